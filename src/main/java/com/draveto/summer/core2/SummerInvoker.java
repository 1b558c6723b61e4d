package com.draveto.summer.core2;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 打开、关闭窗口
 */
public interface SummerInvoker {
	void openWindow(JSONObject params, CallbackContext callback);

	void closeWindow(JSONObject params, CallbackContext callback);
}
