/*
 * Runs HTTP requests on a new thread and delivers parsed JSON results to a ServiceCallback through
 * an Android Handler. start builds an HttpRunner, which uses GET when no parameter map is given
 * and POST otherwise, and passes itself to HttpHelper as the HttpCallback. The runner's execute
 * wraps each response in a Message for HttpReceiver. HttpReceiver is bound to the thread that
 * called start; it unwraps or decrypts the JSON envelope, calls execute on code "1" and error
 * otherwise, then signals any SycnProcessFinesh. In sync mode a CountDownLatch holds start until
 * the runner ends, but callbacks still arrive afterwards through that thread's message queue.
 */
package com.galnovex.uap.emm.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.emm.security.UMEncrypt;
import com.galnovex.uap.emm.security.UMProtocolManager;
import com.galnovex.uap.emm.service.SycnProcessFinesh;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 连接助手工具类
 * 
 */
public class ServiceProxy {
	private Context context;

	public ServiceProxy(Context ctx) {
		context = ctx;
	}

	public String start(String url, ServiceCallback callback) {
		return start(url, null, callback);
	}

	public String start(String url, HashMap<String, String> parameter,
			ServiceCallback callback) {
		// Defaults to asynchronous mode with a 15,000 ms timeout.
		return start(url, parameter, callback, false, 15 * 1000);
	}

	/**
	 * 发起网络请求
	 * 
	 * @param url
	 *            请求地址连接
	 * @param parameter
	 *            参数
	 * @param callback
	 *            回调函数
	 * @param isSync
	 *            是否同步
	 * @param timeout
	 *            超时时长 毫秒
	 * @return
	 */
	public String start(String url, HashMap<String, String> parameter,
			ServiceCallback callback, boolean isSync, int timeout) {
		String result = "";
		// The latch exists only in sync mode. The runner counts it down in its finally block, so
		// await returns once run ends, whether or not the request failed.
		CountDownLatch cc = null;
		if (isSync)
			cc = new CountDownLatch(1);
		// Only '>' is percent-encoded, as %3E; every other character in url goes to the runner
		// unchanged.
		try {
			// 更新特殊字符串
			url = url.replace(">", "%3E");
			// 开启线程
			HttpRunner runner = new HttpRunner(url, parameter,
					new HttpReceiver(callback), timeout, cc);
			// 开始线程
			new Thread(runner).start();
			if (cc != null)
				cc.await();
			// "success" means the thread was started (and, in sync mode, has finished). Request
			// failures reach the callback instead, and "error" only reflects an exception here,
			// such as an interrupted await.
			result = "success";
		} catch (Exception e) {
			result = "error";
			Log.e("service", e.getMessage());
		}
		return result;
	}
	
	/**
	 * Feeds a response string straight into handleMessage on the calling thread, skipping both the
	 * network and the message queue.
	 */
	public void TestDemo(String response,  ServiceCallback callback) {
		HttpReceiver hr= new HttpReceiver(callback);
		Message msg = new Message();
		msg.obj=response;
		hr.handleMessage(msg);
	}

	/**
	 * 发起网络请求
	 * 
	 * @param url
	 *            请求地址连接
	 * @param parameter
	 *            参数
	 * @param callback
	 *            回调函数
	 * @param isSync
	 *            是否同步
	 * @param timeout
	 *            超时时长 毫秒
	 * @param spCallBack
	 *            ：数据同步需要的回调
	 * @return
	 */
	public String start(String url, HashMap<String, String> parameter,
			ServiceCallback callback, boolean isSync, int timeout,
			SycnProcessFinesh spCallBack) {
		String result = "";
		CountDownLatch cc = null;
		if (isSync)
			cc = new CountDownLatch(1);
		try {
			// 更新特殊字符串
			url = url.replace(">", "%3E");
			// 开启线程
			HttpRunner runner = new HttpRunner(url, parameter,
					new HttpReceiver(callback, spCallBack), timeout, cc);
			// 开始线程
			new Thread(runner).start();
			if (cc != null)
				cc.await();
			result = "success";
		} catch (Exception e) {
			result = "error";
			Log.e("service", e.getMessage());
			// 如果回调函数不为空，进行回调
			if (spCallBack != null) {
				// Notifies the sync listener when start itself failed, so a process waiting on it
				// still gets a signal.
				spCallBack.sycnProcessFinesh();
			}
		}
		return result;

	}

	/**
	 * 实现了异步调用的网络获取类模型
	 */
	public class HttpRunner implements Runnable, HttpCallback {
		private HttpReceiver mReceiver = null;
		private String mUrl = "";
		private HashMap<String, String> params = null;
		private HttpHelper.HttpMethod method = null;
		private CountDownLatch cdl = null;
		/**
		 * The 5,000 ms default is always replaced by the constructor's timeout.
		 */
		private int mTimeOut = 5 * 1000;

		public HttpRunner(String url, HashMap<String, String> parameter,
				HttpReceiver rec, int timeout, CountDownLatch cc) {
			mReceiver = rec;
			mUrl = url;
			// A null map selects GET; any non-null map, even an empty one, selects POST with
			// params.
			method = (parameter == null ? HttpHelper.HttpMethod.GET : HttpHelper.HttpMethod.POST);
			params = parameter;
			cdl = cc;
			mTimeOut = timeout;
		}

		@Override
		public void execute(String response) {
			if (TextUtils.isEmpty(response))
				Log.i("yyy", "original : received a null object.");
			else
				Log.i("yyy", "original : " + response);
			// Sending the Message moves delivery from this worker thread to the thread whose
			// Looper HttpReceiver was created on.
			Message msg = new Message();
			msg.obj = response;
			mReceiver.sendMessage(msg);
		}

		@Override
		public void run() {
			HttpHelper helper = new HttpHelper();
			try {
				// The GET call passes no timeout, so mTimeOut only affects POST.
				if (method == HttpHelper.HttpMethod.GET)
					// 发送get请求
					helper.connect(mUrl, method, this);
				else
					
					// 发送post请求
					helper.connect(mUrl, params, method, mTimeOut, this);
				Log.d("service", "success");
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback uses unquoted keys, which org.json accepts. It has no tp, so
				// getJSONData returns the inner data object, and handleMessage calls error("99",
				// ...) with its msg.
				execute("{data:{code:\"99\",msg:\"网络请求异常，请检查。\"}}");
			} finally {
				if (cdl != null)
					cdl.countDown();
			}
		}
	}

	/**
	 * 异步回调类，实际上未实现异步调用
	 */
	public class HttpReceiver extends Handler {
		private ServiceCallback mCallback = null;

		/**
		 * 传入的函数接口，服务会主动执行这个接口
		 */
		private SycnProcessFinesh mSpCallBack = null;

		/**
		 * 构造函数
		 */
		public HttpReceiver(ServiceCallback callback) {
			mCallback = callback;
		}

		/**
		 * 构造函数2
		 * 
		 * @param callback
		 * @param spCallBack
		 */
		public HttpReceiver(ServiceCallback callback,
				SycnProcessFinesh spCallBack) {
			mCallback = callback;
			mSpCallBack = spCallBack;
		}

		/**
		 * 调用进行数据处理
		 */
		@Override
		public void handleMessage(Message msg) {
			// 数据处理
			if (!Thread.currentThread().isInterrupted()) {
				try {
					// 检查空指针如果是空指针，直接返回错误
					if (TextUtils.isEmpty(msg.obj.toString())) {
						if (mSpCallBack != null) {
							mSpCallBack.sycnProcessFinesh();
						}
						if (mCallback != null)
							mCallback.error("888",
									"received a null object.");
						return;
					}
					// 生成JSON对象
					JSONObject rs = getJSONData(msg.obj.toString());
					// 返回状态
					String code = rs.optString("code");
					Log.i("yyy", "code : " + code);
					if (mCallback != null) {
						Log.i("yyy", "callback object : "
								+ mCallback.getClass().getName());
						if (code.equals("1")) {
							// When a resultctx object is present, it is passed on instead of the
							// whole result.
							JSONObject rsctx = rs.optJSONObject("resultctx");
							if (rsctx == null) {
								Log.i("yyy", "callback : " + rs.toString());
								mCallback.execute(rs);
							} else {
								Log.i("yyy", "callback : " + rsctx.toString());
								mCallback.execute(rsctx);
							}
						} else {
							String ttmsg = rs.optString("msg");
							if (ttmsg == null)
								ttmsg = "";
							mCallback.error(code, ttmsg);
							Log.i("yyy", "error : " + ttmsg);
						}
					}
					// 如果回调函数不为空，进行回调
					if (mSpCallBack != null) {
						mSpCallBack.sycnProcessFinesh();
					}
				} catch (Exception e) {
					if (mCallback != null)
						try {
							// Any exception during parsing or in the callback is reported as code
							// "9999" with the raw response. This includes a null result from
							// getJSONData, which fails at rs.optString.
							mCallback.error(
									"9999",
									"无效的返回值.\n" + msg.obj + "\n" + e.getMessage());
						} catch (Error e2) {
							Toast t = new Toast(context);
							TextView tv = new TextView(context);
							tv.setTextSize(25);
							tv.setBackgroundColor(0xff888888);
							tv.setText("系统内存不足，无法打开！");
							t.setView(tv);
							t.setDuration(Toast.LENGTH_LONG);
							t.show();
						}
					// 如果回调函数不为空，进行回调
					if (mSpCallBack != null) {
						mSpCallBack.sycnProcessFinesh();
					}
				}
			}
			super.handleMessage(msg);
		}

		/**
		 * Returns the object whose "code" handleMessage reads. With no tp or tp "none", that is
		 * the "data" object. Otherwise it is the decrypted "data" string parsed as JSON, or the
		 * whole envelope when no decoder exists. An Error during parsing or decoding gives null,
		 * and a malformed string throws JSONException to the caller.
		 */
		private JSONObject getJSONData(String value) throws Exception {
			JSONObject rs;
			try {
				Log.d("getJSON", "" + value.length());
				Log.d("getJSON", "" + Runtime.getRuntime().freeMemory());
				Log.d("getJSON", "" + Runtime.getRuntime().totalMemory());
				if ("".equals(value)) {
					return new JSONObject();
				}
				// 数据转换
				rs = new JSONObject(value);
			} catch (Error e) {
				Log.d("getJSON", "" + value.length());
				return null;
			}
			JSONObject ret;
			// 取tp数据
			String tp = rs.optString("tp");
			if (TextUtils.isEmpty(tp) || tp.equalsIgnoreCase("none")) {
				// 空，转换data数据
				ret = rs.optJSONObject("data");
			} else {
				// 获取加密算法
				UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
				// The decoder comes from UMProtocolManager, looked up by the tp name.
				if (encrypt != null) {
					// 解密真实数据
					try {
						ret = new JSONObject(encrypt.decode(rs.optString("data")));
					} catch (Error e) {
						ret = null;
					}
				} else {
					// 找不到加密算法时返回原对象
					ret = rs;
				}
			}
			return ret;
		}

	}

}
