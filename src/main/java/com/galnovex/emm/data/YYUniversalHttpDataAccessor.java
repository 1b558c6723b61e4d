/*
 * Sends GET or POST requests through xUtils and hands the parsed JSON reply to a YYUDACallback.
 * The target URL is worked out again on every request: a non-empty value from setUrl wins,
 * otherwise the "url" entry of the configuration's "args" object is used. String and File values
 * from the caller's map become body parameters. SimpleResult turns the raw reply into a JSONObject
 * and maps parse failures, timeouts and other transport errors to fixed Chinese messages passed to
 * callback.onError.
 */
package com.galnovex.emm.data;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A generalized data access class for http-request specified in configure file.
 *
 */
public class YYUniversalHttpDataAccessor extends YYUniversalDataAccessor {

    public static final String KEY_URL = "url";

    private JSONObject mRequestConfigure = null;
    private String url;
    /**
     * The configured URL goes through YYUDARequest.urlReplace before use. This branch needs the
     * configuration to contain an "args" object, because optJSONObject returns null when it is
     * absent.
     */
    private String getURL(){
    	String mUrl="";
    	if(!TextUtils.isEmpty(url)){
    		mUrl=url;
    	}else{
			mUrl = YYUDARequest.urlReplace(mRequestConfigure.optJSONObject("args").optString(KEY_URL));
			
    	}
    	return mUrl;
    }
    /**
     * 设置请求的URL地址，设置后请求时直接使用该地址，不再读取配置中的地址。
     *
     * @param  url 资源的url地址
     */
    @Override
    public void setUrl(String url){
    	this.url=url;
    }
    
    protected YYUniversalHttpDataAccessor(Activity ctx, String requestName, JSONObject requestConfigure) {
        super(ctx, requestName, "");
        mRequestConfigure = requestConfigure;
    }

    public String TAG = "YYUniversalHttpDataAccessor";

    @Override
    public void get(HashMap<String, ?> params, YYUDACallback callback) {
        // get and post build the same parameters and differ only in the HTTP method xUtils uses.
        x.http().get(getRequestParams(params), new SimpleResult(callback));
    }

    @Override
    public void post(HashMap<String, ?> params, YYUDACallback callback) {
        x.http().post(getRequestParams(params), new SimpleResult(callback));
    }

    @NonNull
    private RequestParams getRequestParams(HashMap<String, ?> params) {
    	RequestParams result = new RequestParams(getURL());
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) {
                result.addBodyParameter(key, (String) params.get(key));
            }
            if (params.get(key) instanceof File) {
                result.addBodyParameter(key, (File) params.get(key));
            }
        }
        return result;
    }

    private static class SimpleResult implements Callback.CommonCallback<String> {

        private YYUDACallback callback = null;

        public SimpleResult(YYUDACallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            try {
                // The reply must be a JSON object; a JSON array or plain text lands in the catch
                // and is reported as a connection error.
                callback.onResult(new JSONObject(result));
            } catch (JSONException e) {
                Log.d("yyhttpResult", e.getMessage());
                callback.onError("服务器连接异常");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The exact class name is compared, so only SocketTimeoutException itself, not a
            // subclass, gets the timeout message.
            if(ex.getClass().getName().equals("java.net.SocketTimeoutException")){
                callback.onError("服务器链接超时");
            }else {
                Log.d("yyhttpResult", ex.getMessage());
                callback.onError("服务器连接失败");
            }

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
