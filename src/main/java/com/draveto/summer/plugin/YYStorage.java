/*
 * Stores and reads string key/value pairs for JavaScript in three separate places, each with one
 * write action and one read action. The window-context pair uses this plugin's Cordova
 * preferences, the configure pair uses SharedPreferencesHelper, and the application-context pair
 * uses the YYApplication singleton. Write actions never call callbackContext back. Read actions
 * return the value through success.
 */
package com.draveto.summer.plugin;

import com.draveto.summer.application.YYApplication;
import com.draveto.summer.util.SharedPreferencesHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载插件,负责应用平台的上下文环境维护
 */

public class YYStorage extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        // Unknown actions return false, so Cordova reports them as invalid. Every matched action
        // throws JSONException when args has no object at index 0.
        boolean flag = true;
        if("getApplicationContext".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            String result = getApplicationContext(argumentsObject);
            callbackContext.success(result);
        }else if("writeApplicationContext".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            writeApplicationContext(argumentsObject);
        }else if("writeConfigure".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            writeConfigure(argumentsObject);
        }else if("getConfigure".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            String result = getConfigure(argumentsObject);
            callbackContext.success(result);
        }else if("writeWindowContext".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            writeWindowContext(argumentsObject);
        }  else if("getWindowContext".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            String result = getWindowContext(argumentsObject);
            callbackContext.success(result);
        } else {
            flag = false;
        }

        return flag;
    }
    
    private String getWindowContext(JSONObject args){
    	String key = args.optString("key");
    	CordovaPreferences pf = preferences;
    	// A missing key gives "".
    	return pf.getString(key, "");
    }

    private void writeWindowContext(JSONObject args){
    	String key = args.optString("key");
    	String value = args.optString("value");
    	CordovaPreferences pf = preferences;

    	// The value is set on the preferences object this plugin holds. Nothing here writes it to
    	// disk.
    	pf.set(key, value);
    }

    /**
     * 获取当前应用的运行环境变量
     */
    private String getConfigure(JSONObject args){
        String key = args.optString("key");
        // The "" default is a String, so the cast holds when the key is missing.
        String value = (String)SharedPreferencesHelper.getData(cordova.getActivity(), key, "");
        return value;
    }

    /**
     * 修改当前应用的运行环境变量
     */
    private void writeConfigure(JSONObject args){
        String key = args.optString("key");
        String value = args.optString("value");
        // Missing "key" or "value" fields are stored as "", because optString returns "" for them.
        SharedPreferencesHelper.saveData(cordova.getActivity(), key, value);
    }

    /**
     * 修改当前应用的运行环境变量
     */
    private void writeApplicationContext(JSONObject args){
        YYApplication app = YYApplication.getInstance();
        String key = args.optString("key");
        String value = args.optString("value");
        // The value goes to the process-wide application object, so every plugin that reads
        // YYApplication sees it.
        app.setValue(key, value);
    }

    /**
     * 获取当前应用的运行环境变量
     */
    private String getApplicationContext(JSONObject args){
        YYApplication app = YYApplication.getInstance();
        String key = args.optString("key");
        return app.getValue(key);
    }
}
