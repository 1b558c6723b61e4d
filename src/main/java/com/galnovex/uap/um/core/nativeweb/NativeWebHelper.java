package com.galnovex.uap.um.core.nativeweb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.UMFile;
import com.galnovex.uap.um.service.ServiceCallback;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.SimpleCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * NativeWeb帮助类
 */
public class NativeWebHelper {
	private static final String TAG = "NativeWebHelper";
	
	public static final String DRAWABLE = "drawable";
	
	// 已开始下载的资源地址
	private static HashSet<String> mDowns = new HashSet<String>();

	// http数据缓存
	private static LruCache<String, String> mHttpDataCahce = new LruCache<String,String>(1024*1024*10);
	
	// 错误状态码标记
	public static final String STATUSCODE = "umstatuscode";

    /**
     * Used by NWWindowActivity.openPage as the page name when the URL carries no '#page' part.
     */
    public static final String START = "nativeweb_auto_start_page";

	private static Handler mHandler = null;

	public static void get(String url, SimpleCallback cback, boolean isCache){
		if (url.startsWith("http://")){
			getHttp(url, cback, isCache);
		} else if (url.startsWith("/")){
			try {
				FileInputStream fs = new FileInputStream(url);
				BufferedReader br = new BufferedReader(new InputStreamReader(fs));
				StringBuffer buff = new StringBuffer();
				while (true){
					String s = br.readLine();
					if (s == null){
						break;
					}
					buff.append(s);
				}
				br.close();
				cback.callback(1, buff.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * A non-empty cached body comes back synchronously with what 1. Otherwise the Handler is
	 * created on the calling thread, which therefore needs a Looper and later receives the
	 * callback, and a worker thread does the GET. The lock covers only the cache check and thread
	 * start, not the download. Successes are cached under the exact URL even when isCache is
	 * false; failures arrive with what -1 and either 'umstatuscode:<code>' or the exception
	 * message.
	 */
	public synchronized static void getHttp(final String httpUrl, final SimpleCallback callback, boolean isCache) {
		String cacheData = "";
		if (isCache){
			cacheData = mHttpDataCahce.get(httpUrl);	
		}
		if (!TextUtils.isEmpty(cacheData)) {
			callback.callback(1, cacheData);
		} else {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (!Thread.currentThread().isInterrupted()) {
						callback.callback(msg.arg1, msg.obj);
					}
					super.handleMessage(msg);
				}
			};
			// 启动线程异步获取网络数据
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpGet httpGet = new HttpGet(httpUrl);
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						// This key sets the time limit for opening the connection, here 2000 ms.
						httpClient.getParams().setParameter(
								"http.connection.timeout", 2000);
						HttpResponse response = httpClient.execute(httpGet);
						if (response.getStatusLine().getStatusCode() == 200) {
							// 获得输入流
							InputStreamReader is = new InputStreamReader(
									response.getEntity().getContent());
							BufferedReader br = new BufferedReader(is);
							StringBuilder sb = new StringBuilder();
							String s = br.readLine();
							while (s != null) {
								sb.append(s);
								s = br.readLine();
							}
							// 结果
							String result = sb.toString();
							// 缓存
							mHttpDataCahce.put(httpUrl, result);
							// 发送消息
							sendSuccessMessage(result);
						} else {
							sendErrorMessage(NativeWebHelper.STATUSCODE + ":"
									+ response.getStatusLine().getStatusCode());
						}
					} catch (Exception e) {
						sendErrorMessage(e.getMessage());
						e.printStackTrace();
					}
				}

				private void sendSuccessMessage(String message) {
					Message msg = new Message();
					msg.obj = message;
					// arg1 carries the callback's what: 1 for success and -1 for failure, matching
					// the what == 1 tests in OpenPageCB1 and OpenPageCB2.
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}

				private void sendErrorMessage(String message) {
					Message msg = new Message();
					msg.obj = message;
					msg.arg1 = -1;
					handler.sendMessage(msg);
				}

			}).start();
		}
	}

	/**
	 * 注册一个NativeWeb页面
	 * @param ctx Activity
	 * @param project json数据
	 * @param autoDownload 自动下载drawable.zip
	 * @param cback 回调 - 下载完成的后动作
	 * @return NativeWebProject
	 */
	public synchronized static NativeWebProject register(UMActivity ctx, JSONObject project, boolean autoDownload, SimpleCallback cback){
		NativeWebProject result = null;
		String appid = project.optString("appid");
		// A known appid returns at once with what 1 and the stored project, so registering the
		// same JSON again neither reparses nor downloads.
		if (nwProjects.containsKey(appid)){
			cback.callback(1 , appid);
			result = nwProjects.get(appid);
		} else {
			result = NativeWebProject.parseJSONObject(project);
			if (result == null) {
				cback.callback(-1 , "加载失败");
			} else {
				nwProjects.put(result.getAppId(), result);
				if (autoDownload){
					File file = ThirdControl.getFile(ctx, result.getAppId());
					// An existing folder from ThirdControl.getFile means the resources are already
					// unpacked, so success is reported right away.
					if (file.exists()){
						cback.callback(1 , result.getAppId());
					} else {
						String fileurl = result.getResource();
						if (TextUtils.isEmpty(fileurl)){
							Log.d("NWWindowActivity", "resource url is null.");
						}
						// Only the first request for a resource URL starts a download; a second
						// caller while it is still running gets what 1 at once, before the archive
						// is unpacked.
						if(!mDowns.contains(fileurl)) {
							mDowns.add(fileurl);
							downloadImages(ctx, fileurl, result.getAppId(), cback);	
						} else {
							cback.callback(1 , result.getAppId());
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Downloads the archive as 'drawable.zip' with overwrite on, only when the appid folder is
	 * missing; DownloadCallback gets the URL so a failure can clear it from mDowns. When the
	 * folder exists, nothing happens and cback is not called.
	 */
	public synchronized static void downloadImages(UMActivity ctx, String url, String appid, SimpleCallback cback) {
		File file = ThirdControl.getFile(ctx, appid);
		if (!file.exists()) {
			Log.d(TAG, "download resource - " + appid);
			UMEventArgs args = UMEventArgs.obtain(ctx);
			args.put("url", url);
			args.put("override", Boolean.valueOf(true));
			DownloadCallback dcb = new DownloadCallback(ctx, appid, cback);
			dcb.url = url;
			args.put("callback_object", dcb);
			args.put("filename", "drawable.zip");
			UMFile.download(args);
		}
	}
	
	public static void displayNativeWebImage(ImageView image, String value, Context context){
		BitmapUtil.displayRelativePathImage(image, value, context);
	}

	
	/**
	 * Absolute paths become a File directly; any other name is lowercased, trimmed and reduced by
	 * getResourceName, e.g. 'Img/Logo.PNG' becomes 'logo', then looked up in the project folder's
	 * map, giving null when absent.
	 */
	public static File getFile(Context ctx, String path){
		File result = null;
		if (path.startsWith("/")) {
			result = new File(path);
		} else {
			// 初始化资源
			loadDrawableResource(ctx);

			String key = path.toLowerCase().trim();
			key = getResourceName(key);
			if (drawables.containsKey(key)) {
				result = drawables.get(key);
			}
		}
		return result;
	}
	
	/**
	 * Parsed projects keyed by appid: register and addProject add, DownloadCallback.error removes,
	 * getProject and isNativeWebView read.
	 */
	static HashMap<String, NativeWebProject> nwProjects = new HashMap<String, NativeWebProject>();
	static class DownloadCallback implements ServiceCallback{
		UMActivity ctx = null;
		private String appid = "";
		private String url = null;
		private SimpleCallback callback = null;
		
		
		public DownloadCallback(UMActivity _ctx, String _appid, SimpleCallback cback){
			ctx = _ctx;
			appid = _appid;
			callback = cback;
		}

		@Override
		public void execute(JSONObject response) {
			// Responses with fileSize are progress reports; only the final one unzips savePath
			// into the appid folder and reports success with the appid.
			if (response.has("fileSize")) // 下载进度，未完成
				return;
			ctx.DismissSpinner();
			UMEventArgs args = UMEventArgs.obtain(ctx);
			args.put("path", response.optString("savePath"));
			args.put("folderpath", appid);
			UMFile.upZipFile(args);
			callback.callback(1, appid);
		}

		@Override
		public void error(final String code, final String message) {
			// Forgetting the URL and the project lets a later register parse and download again.
			// The message box goes through runOnUiThread, while the callback below runs on the
			// calling thread.
			if (url != null) {
				mDowns.remove(url);
			}
			nwProjects.remove(appid);
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ctx.DismissSpinner();
					ctx.showMessage("error", code + "-" + message, 300, 300);
				}
			});
			callback.callback(-1, code + "-" + message);
		}
	}
	public static void clearDrawableResource(Context ctx){
		// Replaces the HTTP cache with an empty one of the same size limit, forgets started
		// downloads and drops the drawable map so the next getFile rebuilds it for the current
		// PROJECT_NAME.
		mHttpDataCahce = new LruCache<String,String>(10485760);
		mDowns.clear();
		drawables = null;
	}	

	private static void loadDrawableResource(Context ctx) {
		// Builds the map once after each reset: every entry in <filesDir>/<PROJECT_NAME>/ is keyed
		// by its name without extension, so 'logo.png' and 'logo.9.png' both become 'logo' and the
		// later-listed file wins.
		if (drawables == null){
			drawables = new HashMap<String, File>();
			synchronized(drawables){
				String root = ctx.getFilesDir().getAbsolutePath();
				if (!root.endsWith("/")){
					root = root +"/";
				}
				File base = new File(root + NativeWebProject.PROJECT_NAME + "/");
				if (base.exists() && base.isDirectory()) {
					File[] items = base.listFiles();
					for (int i = 0; i < items.length; i++) {
						File item = items[i];
						drawables.put(getResourceName(item.getName()), item);
					}
				}
			}
		}
	}

	// 取最后一段路径并去掉扩展名
	private static String getResourceName(String name){
		// Only slashes and dots after the first character count: 'a/b/c.d.e' gives 'c', '.hidden'
		// stays '.hidden', and '/x/y.png' gives '/x/y' because a leading slash stops the segment
		// loop.
		String result = name;
		int pos = result.indexOf("/");
		while (pos > 0) {
			result = result.substring(pos + 1, result.length());
			pos = result.indexOf("/");
		}
		pos = result.indexOf(".");
		while (pos > 0){
			result = result.substring(0, pos);
			pos = result.indexOf(".");
		}
		return result;
	}
	/**
	 * Null means not loaded yet; loadDrawableResource fills it and clearDrawableResource resets
	 * it.
	 */
	private static HashMap<String, File> drawables = null;

	/**
	 * 通过appid获取NativeWeb工程
	 */
	public static NativeWebProject getProject(String appid) {
		return nwProjects.get(appid);
	}
	
	/**
	 * 清除所有NativeWeb工程
	 */
	public static void clearProject() {
		nwProjects.clear();
	}
	
	/**
	 * 添加工程
	 */
	public static void addProject(String appid, NativeWebProject project) {
		nwProjects.put(appid, project);
	}

	/**
	 * 查找包含该页面的NativeWeb工程，返回其appid，找不到时返回null
	 */
	public static String isNativeWebView(String viewid) {
		// Scans projects in HashMap order and returns the appid of the first one that defines the
		// page, so when several projects share a page id, which one wins is not fixed.
		String appid = null;
		Collection<NativeWebProject> collection = nwProjects.values();
		for(NativeWebProject project: collection){
			NativeWebViewDefine view = project.getView(viewid);
			if (view != null) {
				appid= project.getAppId();
				break;
			}
		}
		return appid;
	}
}
