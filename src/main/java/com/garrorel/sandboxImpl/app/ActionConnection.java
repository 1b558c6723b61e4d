/*
 * Completes the request that ActionBinder queued. On connect, it holds ActionBinder's lock, wraps
 * the binder as an ISandboxAppService, sends pendingAction with its inputs and reports the return
 * code to both callbacks. It then clears the action and unbinds straight away, so each bind
 * carries at most one request. All state lives in the owning ActionBinder.
 */
package com.garrorel.sandboxImpl.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.service.ISandboxAppService;
import com.garrorel.sandboxImpl.util.DebugLog;
import com.garrorel.sandboxImpl.jni.H;

import java.util.ArrayList;
import java.util.List;

class ActionConnection implements ServiceConnection {

    final ActionBinder owner;
	
	ActionConnection(ActionBinder binder) {
        owner = binder;
    }

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        owner.lock.lock();
		DebugLog.logError("SandboxSDK, onServiceConnected()");
        List<String> outList = null;
		int ret = -3;
		owner.service = ISandboxAppService.Stub.asInterface(service);
		if (owner.pendingAction != 0) {
			outList = new ArrayList<String>();
			List<String> inList = new ArrayList<String>();
			String sessionId = "key";
			try {
				// Actions 8 and 7 pass the extra string and its value to the service
				if ((8 == owner.pendingAction
					|| 7 == owner.pendingAction)
					&& owner.extra != null) {
					inList.add(owner.extra);
					inList.add(String.valueOf(owner.extraValue));
				}
				
				ret = owner.service.request(sessionId, owner.pendingAction, inList, outList);
			} catch (DeadObjectException e) {
                // A DeadObjectException during the call is reported as success, ret 0, and sets no
                // last error.
                DebugLog.logError("Exception0: " + e.getMessage());
                ret = 0;
            } catch (Exception ex) {
				DebugLog.logError("Exception1: " + ex.getMessage());
				SandboxError.setLastErrorMsg("Exception: " + ex.getMessage());
				SandboxError.setLastErrorCode(-3);
				ret = -3;
            }

			if (owner.callback != null) {
				DebugLog.logError("mCallback.onEvent package: " + owner.packageName + " , mAction: " + owner.pendingAction);
				String msg = SandboxError.getMsg(ret);
				// Only on success, action 7 reports its extra string as the message in place of
				// the text for code 0.
				if (ret == 0) {
					if (7 == owner.pendingAction) {
						msg = owner.extra;
					}
				}
				// For action 8, extra goes to H.JniRemoveFile whatever ret is, then extra and
				// extraValue are reset; this step runs only when callback is set.
				if (8 == owner.pendingAction) {
                    H.JniRemoveFile(owner.extra);
					owner.extra = null;
                    owner.extraValue = -1;
				}
				owner.callback.onEvent(owner.packageName, owner.pendingAction, ret, msg);
			}

            if (owner.callback2 != null) {
                DebugLog.logError("mCallback2.onEvent package: " + owner.packageName + " , mAction: " + owner.pendingAction);
                // callback2 always gets the generic text for ret, so for action 7 it never sees
                // the extra string.
                owner.callback2.onEvent(owner.packageName, owner.pendingAction, ret, SandboxError.getMsg(ret));
            }
			// Clearing this lets ActionBinder.bindForAction accept the next request.
			owner.pendingAction = 0;
		}
        // Every connection is unbound and its proxy dropped, whether or not an action was pending;
        // unbind errors are printed and otherwise ignored.
        try {
            owner.context.unbindService(owner.connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.service = null;
        owner.lock.unlock();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
        owner.lock.lock();
		DebugLog.logError("SandboxSDK, onServiceDisconnected()");
        // Only the proxy is cleared; pendingAction and the callbacks stay as they are.
        owner.service = null;
		owner.lock.unlock();
	}
}
