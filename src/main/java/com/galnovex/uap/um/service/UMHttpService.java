/*
 * Sends an HTTP GET or POST described by a UMEventArgs on a background thread and passes the
 * result back through RTHelper. start builds a PostReceiver bound to the calling thread, then a
 * PostRunner that chooses get or post from the method argument. Both request methods return a
 * plain string: the body on status 200, or a small JSON object keyed by umstatuscode when there is
 * no network, another status or an exception. The runner posts that string as a Message, and the
 * receiver runs DefaultHttpCallback, which fills result, statuscode and status and then signals
 * SycnProcessFinesh.
 */
package com.galnovex.uap.um.service;

import android.os.Handler;
import android.os.Message;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.SycnProcessFinesh;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.runtime.UMNetwork;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集成了HTTP访问方法
 * 
 * response处理的时候，直接封装UMEventArgs,使用RTHelper 
 * 
 * @see RTHelper
 * 
 *
 */
public class UMHttpService {
	
	/**
	 * Every error string built here contains this marker key, and DefaultHttpCallback treats any
	 * response that contains it as an error.
	 */
	private static final String STATUSCODE = "umstatuscode";
	private static final String DATA = "data";
	private static final String HEADER = "header";
	private static final String URL = "url";
	
	/**
	 * Runs on the caller's thread, so the PostReceiver Handler attaches to that thread's Looper,
	 * and the activity from jsArgs is the SycnProcessFinesh notified after the callback; the
	 * request itself runs on a new thread.
	 */
	public void start(UMEventArgs jsArgs) {
		
		jsArgs.popBoolean("sync", false);
		PostReceiver prcv = new PostReceiver(new DefaultHttpCallback(jsArgs),jsArgs.getUMActivity());
		Thread sendThread = new Thread(new PostRunner(jsArgs,prcv));
		sendThread.start();
		
	}
	
	/**
	 * 通过get方式发送http请求
	 * 
	 * @param jsArgs
	 *            请求参数，包含发送请求的URL
	 * @return URL所代表远程资源的响应
	 */
	private String get(UMEventArgs jsArgs) {
		String  result="";
		if(!UMNetwork.isAvailable(jsArgs)){
			// No request is made when offline, and the umstatuscode marker makes the callback
			// report this text as an error.
			result="{"+STATUSCODE+":"+"无网络链接"+"}";
		}else{
			String url = jsArgs.getString(URL);
			// The timeout argument is in seconds and defaults to 15, which gives 15000 ms; it
			// bounds only connection setup, not reading the body.
			int timeout = jsArgs.getInt("timeout", 15) * 1000;
			HttpGet httpGet = new HttpGet(url);
			
			setGetClientHeader(jsArgs, httpGet);
			
			try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 相应消息是否正确
					InputStreamReader responseContent = new InputStreamReader(httpResponse.getEntity().getContent());
					BufferedReader responseReader = new BufferedReader(responseContent);
					
					StringBuilder buffer = new StringBuilder();
					// Lines are joined without separators, so a two-line body with a on the first
					// line and b on the second becomes ab.
					String line = responseReader.readLine();
					while (line != null) {
						buffer.append(line);
						line = responseReader.readLine();
					}
					result =  buffer.toString();
				}else{
					// Any status other than 200, for example 404, becomes {umstatuscode:404},
					// which the callback reports as statuscode 404 with an empty result.
					result = "{"+STATUSCODE+":"+httpResponse.getStatusLine().getStatusCode()+"}";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// quote escapes the message and wraps it in JSON quotes so the error string stays
				// parseable; a null message becomes an empty quoted string.
				result = "{"+STATUSCODE+":"+JSONObject.quote(e.getMessage())+"}";
			}
		}
	
		return result;
	}

	/**
	 * 通过POST方式发送http请求
	 * 
	 * @param jsArgs
	 *            请求参数，包含发送请求的URL和POST方式发送的HTTP请求的参数
	 * @return URL所代表远程资源的响应
	 */
	private String post(UMEventArgs jsArgs) {
		String  result="";
		if(!UMNetwork.isAvailable(jsArgs)){
			result="{"+STATUSCODE+":"+"无网络链接"+"}";
		}else{
			
			// 组装参数列表
			List<NameValuePair> postParameter = new ArrayList<NameValuePair>();
			// Each key of the data object is sent as a form field, with its value converted to a
			// string; with no data object, an empty UTF-8 form body is sent.
			JSONObject data = jsArgs.getJSONObject(DATA);
			if(data == null){
				data = new JSONObject();
			}
			if(data!=null){
				Iterator<String> iter =data.keys();
				while(iter.hasNext()){ 
					String key=(String)iter.next();
					try {
						String value = data.getString(key);
						postParameter.add(new BasicNameValuePair(key, value));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} 
				
			}
			String url = jsArgs.getString(URL);

			HttpPost httpPost = new HttpPost(url);
			setPostClientHeader(jsArgs, httpPost);
			
			int timeout = jsArgs.getInt("timeout", 15) * 1000;

			try {
				// 设置请求实体
				httpPost.setEntity(new UrlEncodedFormEntity(postParameter, "UTF-8"));
				
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
				// 获得响应信息
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Status checking and body reading work the same way as in get.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 相应消息是否正确
					InputStreamReader responseContent = new InputStreamReader(httpResponse.getEntity().getContent());
					BufferedReader responseReader = new BufferedReader(responseContent);
					
					StringBuilder buffer = new StringBuilder();
					String line = responseReader.readLine();
					while (line != null) {
						buffer.append(line);
						line = responseReader.readLine();
					}
					result =  buffer.toString();
				}else{
					result = "{"+STATUSCODE+":"+httpResponse.getStatusLine().getStatusCode()+"}";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "{"+STATUSCODE+":"+JSONObject.quote(e.getMessage())+"}";
			}
			
	   
		}
		return result;
	}
	
	/**
	 * Copies every key of the header object onto the request with addHeader, which adds headers
	 * alongside any existing ones of the same name instead of replacing them; with no header
	 * object, nothing is added.
	 */
	public void setPostClientHeader(UMEventArgs jsArgs,HttpPost httpPost ) {
		
		JSONObject header = jsArgs.getJSONObject(HEADER);
		if(header == null){
			header = new JSONObject();
		}
		if(header!=null){
			Iterator<String> iter =header.keys();
			while(iter.hasNext()){ 
				String key=(String)iter.next();
				try {
					String value = header.getString(key);
					httpPost.addHeader(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} 
			
		}
		
	}
	
	/**
	 * Copies headers onto a GET request the same way setPostClientHeader does for POST.
	 */
	public void setGetClientHeader(UMEventArgs jsArgs,HttpGet httpGet ) {
		
		JSONObject header = jsArgs.getJSONObject(HEADER);
		if(header == null){
			header = new JSONObject();
		}
		if(header!=null){
			Iterator<String> iter =header.keys();
			while(iter.hasNext()){ 
				String key=(String)iter.next();
				try {
					String value = header.getString(key);
					httpGet.addHeader(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} 
			
		}
		
	}

	/**
	 * 默认HTTP回调，处理错误码和成功结果
	 *
	 */
	private class DefaultHttpCallback implements HttpCallback{
		private UMEventArgs mArgs = null;
		public DefaultHttpCallback(UMEventArgs args){
			mArgs = args;
		}
		@Override
		public void execute(String response) {
			mArgs.getUMActivity();
			// Results are written into the request's own arguments object, and that object is what
			// execCallBack receives.
			UMEventArgs pageResource = mArgs;
			// A response that contains the umstatuscode text anywhere is taken as an error, even a
			// 200 body; otherwise the raw body becomes result, with statuscode 200 and status
			// success.
			if(response.contains(STATUSCODE)){
				JSONObject jsStatus=null;
				try {
					// If the error text fails to parse, statuscode and status stay unset, but
					// result is still cleared.
					jsStatus = new JSONObject(response);
					pageResource.put("statuscode", jsStatus.get(STATUSCODE));
					pageResource.put("status", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pageResource.put("result","");
			}else{
				pageResource.put("result",response);
				pageResource.put("statuscode", "200");
				pageResource.put("status", "success");
			}
			RTHelper.execCallBack(pageResource);
		}
	}
	
	/**
	 * This Handler receives the runner's response on the thread that created it, so the callbacks
	 * run there and not on the network thread.
	 */
	public class PostReceiver extends Handler {
		private DefaultHttpCallback mCallback;
		private SycnProcessFinesh mSpCallBack;
		public PostReceiver(DefaultHttpCallback aCallback){
			this.mCallback = aCallback;
		}
		public PostReceiver(DefaultHttpCallback aCallback,SycnProcessFinesh aSpCallBack){
			this.mCallback = aCallback;
			this.mSpCallBack = aSpCallBack;
		}
		public void handleMessage(Message msg) {
			// An interrupted handler thread skips both the callback and the finish signal.
			if (!Thread.currentThread().isInterrupted()) {				
				
				try {
					if(this.mCallback!=null){
						mCallback.execute(msg.obj.toString());
					}
					if(this.mSpCallBack!=null){
						mSpCallBack.sycnProcessFinesh();
					}
					
				} catch (Exception e) {
					// If the callback throws, SycnProcessFinesh is still notified, so the finish
					// signal is sent either way.
					if(this.mSpCallBack!=null){
						mSpCallBack.sycnProcessFinesh();
					}
				}
				
			}
			super.handleMessage(msg);

		}
	};
	
	/**
	 * Runs on the worker thread started by start, and as the HttpCallback it forwards the response
	 * string to the PostReceiver.
	 */
	public class PostRunner implements Runnable,HttpCallback{
		private UMEventArgs args = null;
		private PostReceiver postReceiver = null;
		
		/**
		 * This constructor leaves args and the receiver null, while run needs both from the
		 * two-argument constructor.
		 */
		public PostRunner(){
			
		}
		public PostRunner(UMEventArgs args,PostReceiver postReceiver){
			this.args = args;
			this.postReceiver = postReceiver;
		}
		public void execute(String response) {			
			// A new Message carrying the string is queued on the receiver, which moves the result
			// to the receiver's thread.
			Message msg = new Message();  
			msg.obj = response;  
			postReceiver.sendMessage(msg);  
			
		}
		@Override
		public void run() {
			String rtnResult = "";
			// Only the exact lowercase value post sends a POST; any other value, or none, sends a
			// GET.
			if("post".equals(args.getString("method"))){
				rtnResult = post(args);
			}else{
				rtnResult = get(args);
			}
			execute(rtnResult);
		}
		
	}
	
}
