/*
 * Runs HTTP calls off the calling thread and routes their results to a ServiceCallback. start
 * hands an HttpRunner to a new Thread. The runner calls HttpHelper.connect, which calls back into
 * execute, and execute posts the body to an HttpReceiver, a Handler bound to the Looper of the
 * thread that called start. The receiver parses the JSON, decodes it when tagged, calls execute or
 * error on the callback, then signals any SycnProcessFinesh. In sync mode start blocks on a
 * CountDownLatch that the runner releases once connect returns or fails.
 */
package com.galnovex.uap.um.service;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.SycnProcessFinesh;
import com.galnovex.uap.um.log.ULog;
import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;
import com.galnovex.uap.um.service.HttpHelper.HttpMethod;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ServiceProxy {
	private Context context;

	public ServiceProxy(Context context) {
		this.context = context;
	}

	public String start(String url, ServiceCallback c) {
		return start(url, null, c);
	}

	public String start(String url, HashMap<String, String> parameter,
			ServiceCallback c) {
		return start(url, parameter, c, false, 15000);
	}

	/**
	 * Returns "success" once the worker is started, and when isSync is set, after it finishes.
	 * Returns "error" if starting or waiting throws. The request's own outcome arrives only
	 * through the callback. With isSync on a Looper thread, the callback still runs after this
	 * method returns, because the posted message waits for that thread.
	 */
	public String start(String url, HashMap<String, String> parameter,
			ServiceCallback rec, boolean isSync, int timeout) {
		String result = "success";
		CountDownLatch cc = null;
		if (isSync) {
			cc = new CountDownLatch(1);
		}
		try {
			// 对url的内部的非法字符">"进行置换,此字符可以用%3E来替代
			url = url.replace(">", "%3E");
			new Thread(new HttpRunner(url, parameter,
					new HttpReceiver(rec), timeout, cc)).start();
			if (cc != null) {
				cc.await();
			}
		} catch (Exception e) {
			result = "error";
			Log.e("service", e.getMessage());
		}

		return result;
	}

	/**
	 * Feeds a ready response string straight into handleMessage on the current thread, skipping
	 * both the network and the message queue.
	 */
	public void TestDemo(String response, ServiceCallback rec) {
		HttpReceiver tReceiver = new HttpReceiver(rec);
		Message msg = new Message();
		msg.obj = response;
		tReceiver.handleMessage(msg);
	}

	/**
	 * Works like the five-argument start but hands spCallBack to the receiver. When starting fails
	 * no receiver will run, so spCallBack is signalled here instead.
	 */
	public String start(String url, HashMap<String, String> parameter,
			ServiceCallback rec, boolean isSync, int timeout,
			SycnProcessFinesh spCallBack) {
		String result = "success";
		CountDownLatch cc = null;
		if (isSync) {
			cc = new CountDownLatch(1);
		}
		try {
			// 对url的内部的非法字符">"进行置换,此字符可以用%3E来替代
			url = url.replace(">", "%3E");
			new Thread(new HttpRunner(url, parameter, new HttpReceiver(rec,
					spCallBack), timeout, cc)).start();
			if (cc != null) {
				cc.await();
			}
		} catch (Exception e) {
			result = "error";
			Log.e("service", e.getMessage());
			if (spCallBack != null) {
				spCallBack.sycnProcessFinesh();
			}
		}

		return result;
	}

	/**
	 * Worker that performs one request and serves as the HttpCallback for it.
	 */
	public class HttpRunner implements Runnable, HttpCallback {

		private HttpReceiver mReceiver = null;
		private String mUrl = "";
		private HashMap<String, String> params = null;
		private HttpMethod method = null;
		private CountDownLatch cdl = null;
		private int mTimeOut = 5000;

		public HttpRunner(String url, HashMap<String, String> parameter,
				HttpReceiver rec, int timeout, CountDownLatch cc) {
			this.mReceiver = rec;
			this.mUrl = url;
			// A null parameter map means GET; any map, even an empty one, means POST.
			this.method = (parameter == null) ? HttpMethod.GET : HttpMethod.POST;
			this.params = parameter;
			this.cdl = cc;
			this.mTimeOut = timeout;
		}

		@Override
		public void execute(String response) {
			if (TextUtils.isEmpty(response)) {
				ULog.logResponse("original : received a null object.");
			} else {
				ULog.logResponse("original : " + response);
			}
			Message msg = new Message();
			msg.obj = response;
			this.mReceiver.sendMessage(msg);
		}

		@Override
		public void run() {
			HttpHelper helper = new HttpHelper();
			try {
				// GET goes through the three-argument connect, so it uses HttpHelper.SO_TIMEOUT
				// and ignores mTimeOut.
				if (this.method == HttpMethod.GET) {
					helper.connect(this.mUrl, this.method, this);
				} else {
					helper.connect(this.mUrl, this.params, this.method,
							this.mTimeOut, this);
				}

				Log.d("service", "success");
			} catch (Exception e) {
				e.printStackTrace();
				// This fixed body has no "tp", so getJSONData takes its "data" object. Its code
				// "99" is not "1", so the callback gets error("99", msg).
				this.execute("{data:{code:\"99\",msg:\"网络请求异常，请检查。\"}}");
			} finally {
				// Counted down in finally, so a synchronous start always resumes, and only after
				// the message has been posted.
				if (this.cdl != null) {
					this.cdl.countDown();
				}
			}
		}
	}

	public class HttpReceiver extends Handler {

		private ServiceCallback mCallback;
		private SycnProcessFinesh mSpCallBack = null;

		public HttpReceiver(ServiceCallback callback) {
			this.mCallback = callback;
		}

		public HttpReceiver(ServiceCallback callback,
				SycnProcessFinesh spCallBack) {
			this.mCallback = callback;
			mSpCallBack = spCallBack;
		}

		@Override
		public void handleMessage(Message msg) {
			// On an interrupted thread all processing is skipped, so neither the callback nor the
			// finish signal fires.
			if (!Thread.currentThread().isInterrupted()) {
				JSONObject rs;
				try {
					// An empty body, as from a non-200 status, reports error "888".
					if (TextUtils.isEmpty(msg.obj.toString())) {
						if (mSpCallBack != null) {
							mSpCallBack.sycnProcessFinesh();
						}
						if (this.mCallback != null) {
							this.mCallback.error("888",
									"received a null object.");
						}
						return;
					}

					// getJSONData can return null; the next line then throws, and the catch
					// reports error "9999".
					rs = getJSONData(msg.obj.toString());
					String code = rs.optString("code");

					ULog.logResponse("code : " + code);

					if (this.mCallback != null) {
						ULog.logResponse("callback object : "
								+ mCallback.getClass().getName());
						// Code "1" means success: the callback gets "resultctx" when present,
						// otherwise the whole decoded object.
						if (code.equals("1")) {
							JSONObject rsctx = rs.optJSONObject("resultctx");
							if (rsctx == null) {
								ULog.logResponse("callback : " + rs.toString());
								this.mCallback.execute(rs);
							} else {
								ULog.logResponse("callback : "
										+ rsctx.toString());
								this.mCallback.execute(rsctx);
							}
						} else {
							String ttmsg = rs.optString("msg") == null ? ""
									: rs.optString("msg");
							this.mCallback.error(code, ttmsg);
							ULog.logResponse("error : " + ttmsg);
						}
					}
					if (mSpCallBack != null) {
						mSpCallBack.sycnProcessFinesh();
					}
				} catch (Exception e) {
					if (this.mCallback != null) {
						try {
							this.mCallback.error("9999", "无效的返回值.\n" + msg.obj
									+ "\n" + e.getMessage());
						} catch (Error e1) {
							Toast t = new Toast(context);
							TextView tv = new TextView(context);
							tv.setTextSize(25);
							tv.setBackgroundColor(Color.GRAY);
							tv.setText("系统内存不足，无法打开！");
							t.setView(tv);
							t.setDuration(Toast.LENGTH_LONG);
							t.show();
						}
					}
					if (mSpCallBack != null) {
						mSpCallBack.sycnProcessFinesh();
					}
				}
			}
			super.handleMessage(msg);
		}

		/**
		 * Unwraps the response envelope. With a tp other than "none" and a known encryption, the
		 * "data" string is decoded and parsed. Otherwise the "data" object is returned, so
		 * {"data":{"code":"1"}} gives {"code":"1"}. A JSONException from parsing reaches the
		 * caller, while an Error during parsing or decoding yields null.
		 */
		private JSONObject getJSONData(String value) throws Exception {
			JSONObject object;
			try {
				Log.d("getJSON", new StringBuilder().append(value.length())
						.toString());
				Log.d("getJSON",
						new StringBuilder().append(
								Runtime.getRuntime().freeMemory()).toString());
				Log.d("getJSON",
						new StringBuilder().append(
								Runtime.getRuntime().totalMemory()).toString());

				if ("".equals(value)) {
					return new JSONObject();
				}
				object = new JSONObject(value);
			} catch (Error e) {
				Log.d("getJSON", new StringBuilder().append(value.length())
						.toString());
				return null;
			}
			String tp = object.optString("tp");
			if (!Common.isEmpty(tp) && !tp.equalsIgnoreCase("none")) {
				UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
				// With an unknown tp the outer envelope is returned unchanged.
				if (encrypt != null) {
					try {
						object = new JSONObject(encrypt.decode(object
								.optString("data")));
					} catch (Error e) {
						object = null;
					}
				}
			} else {
				object = object.optJSONObject("data");
			}

			return object;
		}
	}
}
