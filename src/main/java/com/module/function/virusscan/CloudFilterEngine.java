/*
 * Batches hashes of files and packages and sends them to a cloud service for lookup, reporting
 * detections through ICloudScanListener. isVirus stores each hash with its source in mFileList,
 * queues it in CountEngine and makes sure a FetchListThread runs; that thread blocks until 40
 * hashes are queued or finishClouding is called, then sends the batch. Until mUrl is known, a
 * batch first fetches a config XML whose SEARCH element sets it; after that postData2URL runs a
 * CloudRunnable on a two-thread pool that encrypts the request, posts it and maps each response
 * entry back to its source by index. The volatile flags mRunnable, mFinishedStopFlag and
 * mCancleFlag are shared by the caller, the fetch thread, the pool and the HTTP callbacks, and
 * drive the finish and cancel paths. isVirus always returns null; results arrive only through the
 * listener.
 */
package com.module.function.virusscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.module.base.crypt.nativef.CryptNative;
import com.module.base.http.HttpRequest;
import com.module.base.http.HttpRequestListener;
import com.module.base.phoneinfo.PhoneInfo;
import com.module.function.virusscan.nativef.WormFilterNative;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CloudFilterEngine extends BaseFilterEngine{
	private final static String URL_QUERY_CLOUD_URL = "http://cloud.example/mnav.xml";
	private final static String URL_JUDGE_CLOUD_CONNECTION = "http://cloud.example/cloud.html";
	/**
	 * Batch size: the fetch thread waits until this many hashes are queued before sending, unless
	 * finish has been signalled.
	 */
	private final static int LINIT_UP_NUM = 40;
	

	/**
	 * Keys compare by reference, so lookup in dealScanEvent works because a batch holds the same
	 * String instances put here; equal hashes from two calls are two entries.
	 */
	private Map<String, Object> mFileList; // 送云查杀的特征值 -> 其文件或应用
	private ArrayList<ScanVirusInfo> mVirusList;
	private Context mContext;
	private ICloudScanListener mCloudScanListener;
	private HttpRequest mHttpRequest;
	private CountEngine mCountEngine;
	private FetchListThread mSendDataThread;
	private ExecutorService mPool;
	private String mUrl;
	/**
	 * mRunnable keeps the fetch thread looping, mFinishedStopFlag asks it to send what is left and
	 * report FINISHED, and mCancleFlag suppresses further posts and scan events.
	 */
	private volatile boolean mRunnable = false;
	private volatile boolean mFinishedStopFlag = false;
	private volatile boolean mCancleFlag = false;		
	public CloudFilterEngine(Context context) {
		mContext = context;
		mVirusList = new ArrayList<ScanVirusInfo>();
		mFileList = Collections.synchronizedMap(new IdentityHashMap<String, Object>());
	}
	@Override
	public int init() {
		// Must run before isVirus, since prev uses mCountEngine and prevTread reads
		// mSendDataThread. The thread is created here but not started; the first isVirus starts it
		// because it is not yet alive.
		mRunnable = true;
		mHttpRequest = new HttpRequest();
		mCountEngine = new CountEngine(LINIT_UP_NUM);
		mSendDataThread = new FetchListThread(mCountEngine);
		mPool = Executors.newFixedThreadPool(2);
		return 0;
	}

	@Override
	public void release() {
		interruptThread();
	}
	@Override
	public String isVirus(String hash, Object file) {
		// After finishClouding, new hashes are ignored until a FINISHED path sets the flag back to
		// false.
		if(!mFinishedStopFlag) {
			prev(hash,  file);
		}
		return null;
	}
	public void setCloudScanListener(ICloudScanListener listener) {
		this.mCloudScanListener = listener;
	}
	/**
	 * Only a PackageInfo or File source with a non-null hash is queued; the path is only tested
	 * for presence. Other input still reaches prevTread.
	 */
	private void prev(String hash, Object file) {
		String packageName = null;
		if(file instanceof PackageInfo){
			PackageInfo sPackageInfo = (PackageInfo)file;
			packageName = sPackageInfo.applicationInfo.publicSourceDir;
		}else if(file instanceof File){
			File sFile = (File) file;
			packageName = sFile.getPath();
		}
		if(packageName != null && hash != null) {
			mFileList.put(hash, file);
			mCountEngine.add(hash);
		}
		prevTread();
	}
	public void judgeCloudConnection(final ICloudConnectionListener listener) {
		// The body is read as an integer: 1 gives true, any other number or a failed request
		// (state not 0) gives false.
		mHttpRequest.doAsyncPost(URL_JUDGE_CLOUD_CONNECTION, null, new HttpRequestListener() {
			@Override
			public void onHttpEvent(int state, HttpMethod method, int progress, Object data) {
				boolean flag;
				if (state == 0) {
					int connectedState = Integer.parseInt(data.toString().trim());
					if (connectedState == 1) {
						flag = true;
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}
				
				listener.onCloudConnectEvent(flag);
			}
		});
	}
	private void getQueryCloudSampleUrl(final List<String> sFileList) {
		mHttpRequest.doAsyncGet(URL_QUERY_CLOUD_URL, new HttpRequestListener() {
			@Override
			public void onHttpEvent(int state, HttpMethod method, int progress, Object data) {
				// A response goes to the XML parser, which posts the batch. If no data came back
				// after the run stopped, FINISHED is reported here and the shared state reset, so
				// a finish that happens before any URL is known still ends.
				if(data!=null && !mCancleFlag){
					parseXMLWithPull(data.toString(), sFileList);
				} else {
					if(!mRunnable && data == null) {
						mCloudScanListener.onCloudScanEvent(ECloudEvent.FINISHED, null, null);
						mFinishedStopFlag = false;
						mFileList.clear();
						mVirusList.clear();
					}
				}	
			}
		});
	}
	
	/**
	 * The text of SEARCH is kept in mUrl, and the batch is posted when the CONFIG end tag is
	 * reached, so SEARCH must come before it to be used. A document without that end tag posts
	 * nothing; parse errors are printed and dropped.
	 */
	private void parseXMLWithPull(String xmlData, List<String> sFileList) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			String SEARCH = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG: {
					if ("SEARCH".equals(nodeName)) {
						SEARCH = xmlPullParser.nextText();
						mUrl = SEARCH;
					} 
					break;
				}
				case XmlPullParser.END_TAG: {
					if ("CONFIG".equals(nodeName)) {
						postData2URL(sFileList);
					} 
					break;
				}
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts a new fetch thread whenever the current one is not alive, for example after
	 * finishDeal ended the last one, and clears a pending cancel so the new thread can post.
	 */
	private void prevTread() {
		if(mSendDataThread == null || mCountEngine == null || !mRunnable) {
			mRunnable = true;
		}
        if(mSendDataThread.isInterrupted() || !mSendDataThread.isAlive() || mSendDataThread == null){
        	if(mCancleFlag) {
        		mCancleFlag = false;
        	}
        	mSendDataThread = new FetchListThread(mCountEngine);
        	mSendDataThread.start();
        } 
	}
    /**
     * Recreates the pool when CountEngine.get has shut it down at finish. Under a cancel the batch
     * is dropped.
     */
    private synchronized void postData2URL(List<String> sFileList) {
    	if(mPool == null || mPool.isShutdown()) {
    		mPool = Executors.newFixedThreadPool(2);
    	}
		if(!mCancleFlag) {
			CloudRunnable r = new CloudRunnable(sFileList);
			mPool.execute(r);
		} 
	}
	/**
	 * Sends the final batch, removes it from the queue, and stops the fetch thread's loop.
	 */
	private void finishDeal(List<String> sFileList, CountEngine sEngine) {
		postFinishTask(sFileList);
		sEngine.delete();
		mRunnable = false;
	}
	private void postFinishTask(List<String> sFileList) {
		// Spins until every CloudRunnable already submitted has ended; the pool was shut down in
		// CountEngine.get, so it terminates, and postData2URL then makes a new pool for the last
		// batch.
		while (!mPool.isTerminated()) {}
		if(mUrl == null) {
			getQueryCloudSampleUrl(sFileList);
		} else {
			postData2URL(sFileList);
		}
	}
	private void interruptThread() {
		mRunnable = false;
		mCancleFlag = true;
		if(mSendDataThread != null) {
			mSendDataThread.interrupt();
		}
	} 
	/**
	 * Combines the app label, versionName and device IMEI into the uinfo object; returns null when
	 * the package lookup fails.
	 */
	private JSONObject getUinfoStr(Context sContext) {
		JSONObject uiJsonObject = null;
		try {
			PackageManager sPackageManager = sContext.getPackageManager();
			ApplicationInfo sAppInfo = PhoneInfo.getApplicationInfo(sContext, sContext.getPackageName());
			String appName = (String)sPackageManager.getApplicationLabel(sAppInfo);
			String version = sPackageManager.getPackageInfo(sContext.getPackageName(), 0).versionName;
			String imei = PhoneInfo.getIMEI(sContext);
			uiJsonObject = getUifoJSOBJ(appName, version, imei);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uiJsonObject;
	}
	private String getVinfoStr(List<String> sFileList) {
		return sFileList.toString();
	}
	private JSONObject getUifoJSOBJ(String sProname, String sProver, String sImei) throws JSONException{
		JSONObject object = new JSONObject();
		object.put("imei", sImei);
		object.put("prover", sProver);
		object.put("proname", sProname);
		return object;
	}
	private String getRequestStr(JSONObject  sUifo, JSONArray sVinfo) {
		JSONObject object = new JSONObject();
		try {
			object.put("uinfo", sUifo);
			object.put("vinfo", sVinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	/**
	 * Each queued string is parsed as JSON object text; one that fails makes the whole result
	 * null.
	 */
	private JSONArray converseJsonArray(List<String> sList) {
		try {
			JSONArray array = new JSONArray();
			for(String s : sList) {
				JSONObject sObj = new JSONObject(s);
				array.put(sObj);
			}
			return array;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	} 
	
	private List<String> converseApkHashList(List<String> sList) {
		ArrayList<String> fList = new ArrayList<String>();
		String packageName = null;
		long start = System.currentTimeMillis();
		for(Object sData : sList){
			if(sData instanceof PackageInfo){
				PackageInfo sPackageInfo = (PackageInfo)sData;
				packageName = sPackageInfo.applicationInfo.publicSourceDir;
			}else if(sData instanceof File){
				File sFile = (File) sData;
				packageName = sFile.getPath();
			}
			if(packageName != null) {
				String han = WormFilterNative.scanEx2(packageName);
				if(han != null && isUnknown(han)) {
					fList.add(getHashContent(han));
				}
			}
		}
		long deltaTime = System.currentTimeMillis() - start;
		return fList;
	}
	/**
	 * "u" means unknown (true) and "b" gives false; any other type also gives false.
	 */
	private boolean isUnknown(String hash) {
		boolean r = false;
		String type = getHashType(hash);
		if(type.equals("u")) {
			r = true;
		}else if (type.equals("b")){
			r = false;
		}
		return r;
	}
	/**
	 * Takes the single character before "|": "u|abc" gives "u"; without "|" the result is null.
	 */
	private String getHashType(String content) {
		String r = null;
		if(content.contains("|")){
			r = content.substring(0,1);
		}
		return r;
	}
	/**
	 * Skips the type letter and the "|": "u|abc" gives "abc".
	 */
	private String getHashContent(String content) {
		String c = null;
		if(content.contains("|")){
			c = content.substring(2);
		}
		return c;
	}
	private String getCryptStr(String requestStr) {
		return CryptNative.encryptData(requestStr);
	}
	private String getDeCryptStr(String cryptStr) {
		return CryptNative.decryptData(cryptStr); 
	}
	/**
	 * The response array runs parallel to the batch, so entry i answers sList.get(i), and its
	 * pmd5.r picks the handling. If finish was requested and the pool is still open, this batch
	 * closes the run: FINISHED is reported and the queue, virus list and file map are cleared.
	 */
	private String paseResponseJson(String responseStr, List<String> sList) {
		try {
			JSONArray array = new JSONArray(responseStr);
			for(int i = 0; i<array.length(); i++) {
				 JSONObject sObj = array.optJSONObject(i);
				 if(sObj != null)
				 {
					 String r = ((JSONObject)sObj.get("pmd5")).getString("r");
					 dealScanEvent(sObj, r, sList, i);
				 }
			}
			if(mFinishedStopFlag && !mPool.isShutdown()) {
				mFinishedStopFlag = false;
				if(mCloudScanListener!= null) {
					mCloudScanListener.onCloudScanEvent(ECloudEvent.FINISHED, null, null);
				}
				mCountEngine.delete();
				mVirusList.clear();
				mFileList.clear();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	private boolean isSoruceFile(Object obj) {
			boolean r = false;
			if(obj instanceof File) {
				r = true;
			}
		return r;
	}
	/**
	 * r of "null" or "0" takes a name from the sub-checks via ergodic, "100" takes it from pmd5
	 * itself, and "-100" reports nothing. The event type argument is 1 for a PackageInfo source
	 * and 2 for anything else.
	 */
	private void dealScanEvent(JSONObject obj, String rPmd5, List<String> sList, int x) {
		String name = null;
		Object source = mFileList.get(sList.get(x));
		if("null".equals(rPmd5) || "0".equals(rPmd5)) {
			name = ergodic(obj);
			if(name== null || mCloudScanListener == null || mCancleFlag) {
				return;
			}else{
				mCloudScanListener.onCloudScanEvent(ECloudEvent.SCANING, source, buildScanVirusInfo(source instanceof PackageInfo ? 1 : 2, name, source));
			}
		} else if ("-100".equals(rPmd5)) {
		} else if("100".equals(rPmd5)) {
			if(mCloudScanListener != null && !mCancleFlag){
			mCloudScanListener.onCloudScanEvent(ECloudEvent.SCANING, source, buildScanVirusInfo(source instanceof PackageInfo ? 1 : 2, dealR((JSONObject) obj.opt("pmd5")), source));
			}
		}
	}
	/**
	 * Returns a name only when r is "100", and null otherwise so ergodic moves on. An empty n
	 * falls back to the fixed name below.
	 */
	private String dealR(JSONObject obj) {
		String r = obj.optString("r");
		String n = null;
		if("100".equals(r)) {
			n = obj.optString("n");
			if("".equals(n)) {
				n = "a.Adnroid.Rdm.a";
			}
		}
		return n;
	}
	private String dealDEXFN(JSONObject obj) {
		JSONObject sObj = (JSONObject) obj.opt("dexfn");
		return dealR(sObj);
	}
	private String dealDEX7D(JSONObject obj) {
		JSONObject sObj = (JSONObject) obj.opt("dex7d");
		return dealR(sObj);
	}
	private String dealAPPCERT(JSONObject obj) {
		JSONObject sObj = (JSONObject) obj.opt("appcert");
		return dealR(sObj);
	}
	private String dealAPPERM(JSONObject obj) {
		JSONObject sObj = (JSONObject) obj.opt("appperm");
		return dealR(sObj);
	}
	/**
	 * Takes the first non-null name in the order dexfn, dex7d, appcert, appperm; each found one is
	 * computed twice.
	 */
	private String ergodic(JSONObject obj) {
		String name = null;
		name = ((dealDEXFN(obj)!= null)? dealDEXFN(obj) : 
				(dealDEX7D(obj)!= null) ? dealDEX7D(obj) :
					(dealAPPCERT(obj)!= null) ? dealAPPCERT(obj) : 
						(dealAPPERM(obj)!= null) ? dealAPPERM(obj):null);
		return name;
	}
	private ScanVirusInfo buildScanVirusInfo(int sPath, String sName, Object sObj) {
		ScanVirusInfo info = new ScanVirusInfo (sPath, sName, sObj);
		return info;
	}
	/**
	 * Encrypts the JSON {uinfo, vinfo} and appends it to mUrl as the q parameter.
	 */
	private String doUp(List<String> sList) {
		JSONArray vinfo = converseJsonArray(sList);
		JSONObject uinfo = getUinfoStr(mContext);
		String requestStr = getRequestStr(uinfo, vinfo);		
		String code = getCryptStr(requestStr);
		String URL = mUrl + "?q=" + code;
		return URL;
	}
	/**
	 * The flag is set before the notify, so a waiting CountEngine.get wakes, sees it and returns
	 * the partial batch.
	 */
	public synchronized void finishClouding() {
		mFinishedStopFlag = true;
		if(mCountEngine != null ) {
			mCountEngine.finishNotify();
		}
	}	
	public interface ICloudScanListener{
		public void onCloudScanEvent(ECloudEvent state, Object object, Object reconver);
	}
	public enum ECloudEvent{
		SCANING, FINISHED, CANCLED
	}
	public interface ICloudConnectionListener {
		/**
		 * 
		 * @param state true:云可以连接     false：云不能连接
		 */
		void onCloudConnectEvent(boolean state);
	}
	/**
	 * The queue and maps are cleared only when a listener is set.
	 */
	public void cancleClouding() {
		interruptThread();
		if(mCloudScanListener!=null) {
			mCloudScanListener.onCloudScanEvent(ECloudEvent.CANCLED, null, null);
			mCountEngine.delete();
			mFileList.clear();
			mVirusList.clear();
		}
	}
	
	/**
	 * get returns a copy of the first sNum hashes and delete later removes that many, so they must
	 * be paired; hashes added in between stay at the tail. Example: with 45 queued, get returns
	 * the first 40, delete removes them, and 5 remain.
	 */
	private class CountEngine {
		private CopyOnWriteArrayList<String> sQueue = new CopyOnWriteArrayList<String>();
		private Object lock = new Object();
		private final int sNum;
		private int countnum = 0;
		public CountEngine(int sNum) {
			this.sNum = sNum;
		}
		public void add(String fInfo) {
			sQueue.add(fInfo);
			countnum++;
			synchronized (lock) {
				if (sQueue.size() == sNum) {
					lock.notifyAll();
				}
			}
		}
		public List<String> get() throws InterruptedException {
			synchronized(lock) {
				// Waits for a full batch, or for finish, which then returns whatever is queued,
				// possibly none.
				while (sQueue.size() < sNum && !mFinishedStopFlag) {
					lock.wait();   
				}
				if(mFinishedStopFlag) {
					// Shutting the pool down lets postFinishTask wait for the pending posts to
					// terminate.
					mPool.shutdown();
				}
				return (sQueue.size() < sNum ? new  CopyOnWriteArrayList<String>(sQueue.subList(0, sQueue.size()))
				              : new  CopyOnWriteArrayList<String>(sQueue.subList(0, sNum)));
			}
		}
		public void finishNotify() {
			synchronized (lock) {
				if(mFinishedStopFlag) {
					lock.notifyAll();
				}
			}
		}	
		public void delete() { 
			if(sQueue.size() > sNum) {
				sQueue.subList(0, sNum).clear();
			} else {
				sQueue.clear();
			}
		}
	}
	private class FetchListThread extends Thread{
		private CountEngine sEngine;
		public FetchListThread(CountEngine engine) {
			sEngine = engine;
		}
		@Override
		public void run() {
			List<String> list = null;
			while(mRunnable) {
				try {
					list = sEngine.get();
					if(!mFinishedStopFlag){
						if(mUrl == null) {
							getQueryCloudSampleUrl(list);
						} else {
							postData2URL(list);
						}
						sEngine.delete();
					} else {
						finishDeal(list, sEngine);
						break;
					}
				} catch (InterruptedException e) {
					// Restores the interrupt status; the loop exits only when mRunnable is false,
					// which interruptThread sets before interrupting.
					Thread.currentThread().interrupt(); 
				}
			}
		}
	}

	private class CloudRunnable implements Runnable{
		public  List<String> sList;
		public CloudRunnable(List<String> list) {
			sList = list;
		}
		@Override
		public void run() {
			String url = doUp(sList);
			boolean isSuccess = false;
			int sCurrentTryTime = 1;
			// The counter starts at 1 and must stay under 3, so a batch is posted at most twice; a
			// null body counts as a failure.
			while (!isSuccess && sCurrentTryTime < 3 && !mCancleFlag) {
				byte[] data = mHttpRequest.doPost(url, null, null);
				if (data == null) {
					isSuccess = false;
					sCurrentTryTime++;
				} else {
					isSuccess = true;
					String respose = getDeCryptStr(new String(data));
					try {
						if(!mCancleFlag) {
							paseResponseJson(respose, sList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// If the run has already stopped and both tries failed, FINISHED is still reported and
			// the state reset so the listener gets an end event.
			if(!mRunnable && !isSuccess) {
				mCloudScanListener.onCloudScanEvent(ECloudEvent.FINISHED, null, null);
				mFileList.clear();
				mFinishedStopFlag = false;
				mVirusList.clear();
			}
		}	
	}
	/**
	 * "/sdcard/a.apk" gives "apk", "x.tar.gz" gives "gz", and "/x/readme" gives null.
	 */
	private String getFileExtension(String sFileNameOrFilePath){
		String r = sFileNameOrFilePath;
		if(sFileNameOrFilePath.contains(File.separator)){
			r = sFileNameOrFilePath.substring(sFileNameOrFilePath.lastIndexOf(File.separator)+1);
		}
		
		if(r.lastIndexOf(".")!=-1){
			r = r.substring(r.lastIndexOf(".")+1);
		}else{
			r=null;
		}
			
		return r;
	}	
	/**
	 * The comparison is case-sensitive, so "A.APK" returns false.
	 */
	public boolean checkExtensionAPK(String sPath){
		boolean r = false;
		String ext  = getFileExtension(sPath);
		if(!TextUtils.isEmpty(ext)){
			if("apk".equals(ext)){
				r = true;
			}
		}
		return r;
	}
	
	public void test4ApkHash(String sApkPath) {
		String hash = WormFilterNative.scanEx2(sApkPath);
	}
}
