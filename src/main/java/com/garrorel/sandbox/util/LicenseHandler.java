/*
 * A Handler singleton on the main looper. sendMsg stores a text and posts an empty message, and
 * handleMessage shows the stored text as a long Toast using the context from H.getAppContext().
 * disable passes only negative codes on to SandboxImpl.setStatus.
 */
package com.garrorel.sandbox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.garrorel.sandboxImpl.core.SandboxImpl;
import com.garrorel.sandboxImpl.jni.H;

public class LicenseHandler extends Handler {
	
	private String mMessage;
	private static LicenseHandler mInstance = null;
	
	public LicenseHandler (Looper mainLooper) {
		super(mainLooper);
	}
	
	public void disable(int licenseErrorCode) {
		Log.d("LicenseHandler", "disable: " + licenseErrorCode);

		// Zero and positive codes are only logged.
		if(licenseErrorCode < 0) {
			SandboxImpl.setStatus(licenseErrorCode);
		}
	}
	
	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
        Toast.makeText(H.getAppContext(), mMessage, Toast.LENGTH_LONG).show();
	}
	
	public void sendMsg(int what, String strMsg) {
		mMessage = strMsg;
		if(mInstance != null)
			mInstance.sendEmptyMessage(what);
	}
	
	public static LicenseHandler getInstance(){
		if(null == mInstance) {
			mInstance = new LicenseHandler(Looper.getMainLooper());
		}
		return mInstance;
	}
}
