/*
 * Runs one request at a time against an app's ISandboxAppService. bindForAction stores the action,
 * callbacks and extra data under a lock and starts the bind, and ActionConnection later reads
 * these shared fields, sends the request and clears pendingAction. Until that happens, any further
 * call is refused with -104.
 */
package com.garrorel.sandboxImpl.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.garrorel.sandbox.sdk.SandboxCallback;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.service.ISandboxAppService;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ActionBinder {
	
	String packageName = null;
	Context context = null;
	// 0 means no action is pending
	int pendingAction = 0;
	String extra = null;
	int extraValue = -1;
	Lock lock = new ReentrantLock();
	SandboxCallback callback = null;
	SandboxCallback callback2 = null;

    ISandboxAppService service = null;
    /**
     * One connection per binder; ActionConnection passes this same object to unbindService.
     */
    ServiceConnection connection = new ActionConnection(this);

	public ActionBinder(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	/**
	 * Returns 0 once binding has started, with the outcome delivered later through the callbacks;
	 * a failed bind gives -2 and an exception gives -3, each also set as SandboxError's last
	 * error.
	 */
	public int bindForAction(int action, SandboxCallback callback, final SandboxCallback callback2,
							 String extra, int index) {
		int ret = -104;
		DebugLog.logError("bindServiceForAction(), " + action + ", app: " + packageName);
		SandboxError.clearLastError();
		lock.lock();
		try {
			if (pendingAction != 0) {
				SandboxError.setLastErrorMsg("Please wait last command callback, " + pendingAction);
				SandboxError.setLastErrorCode(-104);
				ret = -104;
			} else {
				this.callback = callback;
				this.callback2 = callback2;
				Intent intent = new Intent();
				intent.setPackage(packageName);
				// For a package "com.x", the action is "com.x.ISandboxAppService".
				intent.setAction(packageName + ".ISandboxAppService");
				if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
					SandboxError.setLastErrorMsg("Bind to Sandbox App Service error, " + packageName);
					SandboxError.setLastErrorCode(-2);
					ret = -2;
				} else {
					// Set only after bindService succeeds, so a failed bind leaves the binder free
					// for the next call.
					pendingAction = action;
					this.extra = extra;
					this.extraValue = index;
					ret = 0;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DebugLog.logError("Exception: " + ex.getMessage());
			SandboxError.setLastErrorMsg("Exception: " + ex.getMessage());
			SandboxError.setLastErrorCode(-3);
			ret = -3;
		} finally {
			lock.unlock();
		}
		return ret;
	}	
}
