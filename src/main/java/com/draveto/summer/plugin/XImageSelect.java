/*
 * Opens the album activity with a "max" limit and, when it returns with the expected request and
 * result codes, sends back the image paths held in Bimp.tempSelectBitmap as a JSON array. The
 * callback from the latest execute call is stored in a field and kept alive, so the result is
 * delivered to that caller.
 */
package com.draveto.summer.plugin;

import android.content.Intent;
import android.util.Log;

import com.draveto.summer.control.imageselects.activity.AlbumActivity;
import com.draveto.summer.control.imageselects.util.Bimp;
import com.draveto.summer.control.imageselects.util.ImageItem;
import com.draveto.summer.control.imageselects.util.Res;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选取图片
 */
public class XImageSelect extends CordovaPlugin{
	private static final int IMAGE_SELECT = 0x861E; // 7898654 的低16位：FragmentActivity 只收16位的请求码
	public CallbackContext callbackContext;

	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
		// Each execute replaces the stored callback, so only the latest caller receives the
		// selection.
		this.callbackContext = callbackContext;
        boolean handled = true;
        if ("imageSelect".equals(action)) {
        	imageSelect(args.getJSONObject(0));
        } else {
            handled = false;
        }
        return handled;
		
	}


	private String imageSelect(JSONObject jsonObject) {
		// Res is initialised with the activity before the album activity starts.
		Res.init(cordova.getActivity());
		Intent intent = new Intent(cordova.getActivity(), AlbumActivity.class);
		intent.putExtra("max", jsonObject.optString("max"));
		cordova.startActivityForResult(this, intent, IMAGE_SELECT);
		return "";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Both codes must match; cancelling or any other result code sends nothing, leaving the
		// callback unanswered.
		if((9090321 == resultCode) && (IMAGE_SELECT == requestCode)){
            JSONArray json = new JSONArray();
            for(ImageItem img : Bimp.tempSelectBitmap){
            	json.put(img.imagePath);
            }
			Log.d("XImageSelect","json: " + json.toString());
			PluginResult result = new PluginResult(PluginResult.Status.OK, json);
			// The callback stays open, so a later selection can be delivered through it as well.
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);	
		}
	}

}
