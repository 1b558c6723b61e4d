/*
 * Keeps the SDK's global state in static fields and moves it through a status machine. init2 runs
 * only from NOT_INITIALIZED: it checks the verify code through H, stores the key, user and
 * callback, and sets WORKING. It then writes the current-user file and initializes AppSdk and
 * SandboxAppManager. setEnabled switches between WORKING and NOT_ENABLED, exit releases the policy
 * and app managers and returns to NOT_INITIALIZED, and setStatus forces a status after calling
 * exit. Accessors check the status first and record it as the last error code when they refuse.
 */
package com.garrorel.sandboxImpl.core;

import android.content.Context;
import android.os.Environment;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandbox.sdk.Sandbox.Status;
import com.garrorel.sandbox.sdk.SandboxCallback;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandboxImpl.app.SandboxApp;
import com.garrorel.sandboxImpl.app.SandboxAppManager;
import com.garrorel.sandboxImpl.policy.PolicyManagerImpl;
import com.garrorel.sandboxImpl.util.DebugLog;
import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileOutputStream;

public class SandboxImpl {
	
	private static Context appContext = null;
	private static String customKey = null;
	private static String user = null;
    private static SandboxCallback callback = null;

	private static Status status = Status.NOT_INITIALIZED;

	// Unknown status codes are treated as an overdue license.
	public synchronized static int setStatus(int code) {
		// exit runs first, so a WORKING SDK releases its managers before the status is
		// overwritten. Any status left by this call also makes init2 refuse until the status is
		// back to NOT_INITIALIZED.
		exit();
		Status sts = Status.valueOf(code);
		status = (sts == null ? Status.LICENSE_OVERDUE : sts);
		return 0;
	}

	/**
	 * Returns 0 on success, otherwise an error code that is also SandboxError's last error; if
	 * already initialized, the current status value is returned.
	 */
	public static int init2(Context context, final String customKey,
							final String userPublicKey,
							final String verifyCode,
							SandboxCallback callback) {
		int ret = -4;
		SandboxError.clearLastError();
		DebugLog.logErrorToFile("init, customKey: " + customKey + ", user: " + userPublicKey);
		try {
			// Any status other than NOT_INITIALIZED blocks initialization, including statuses
			// forced by setStatus.
			if (status != Status.NOT_INITIALIZED) {
				DebugLog.logErrorToFile("Already initialized, mStatus: "
										+ status);
				SandboxError.setLastErrorCode(status.value());
				ret = status.value();	
			} else if (context != null && customKey != null && userPublicKey != null) {
				appContext = context.getApplicationContext();
				int verify = verify(customKey, verifyCode);
				if (verify != 0) {
					ret = SandboxError.getLastErrorCode();
				} else {
				    SandboxImpl.customKey = customKey;
				    SandboxImpl.user = userPublicKey;
				    SandboxImpl.callback = callback;
                    // WORKING is set before the file write and manager setup, so if either fails
                    // the status stays WORKING and init2 refuses again until exit.
                    status = Status.WORKING;

					// Create the private folder
					int start = writeCurrentUser(customKey, userPublicKey);
					if (start != 0) {
						ret = SandboxError.getLastErrorCode();
					} else {
						AppSdk.getInstance().init(appContext, customKey, userPublicKey);
						// For customKey "ABC", this gives "android.intent.category.ABC_LAUNCHER",
						// which SandboxAppManager uses for its launcher.
						String actionLauncher = "android.intent.category." + customKey + "_LAUNCHER";
						int res = SandboxAppManager.getInstance().init(appContext, actionLauncher);
						if (res != 0) {
							ret = SandboxError.getLastErrorCode();
						} else {
							ret = 0;
						}
					}
				}
			} else {
				DebugLog.logErrorToFile("context and customKey and user can't be null.");
				SandboxError.setLastErrorCode(-4);
				SandboxError.setLastErrorMsg("Parameters error.");
				ret = -4;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DebugLog.logErrorToFile("Exception: " + ex.getMessage());
			SandboxError.setLastErrorMsg("Exception: " + ex.getMessage());
			SandboxError.setLastErrorCode(-3);
			ret = -3;
		}
		return ret;
	}

	/**
	 * Builds a folder under external storage from the H.JniEncryptLXB64 form of a fixed name and
	 * of the stored custom key (getCustomKey, already set by init2). It then overwrites the
	 * current_user entry there with the same form of user. Returns 0, or -105 if the write throws;
	 * the mkdirs result is unchecked, so a missing folder surfaces as that write failure.
	 */
	private static int writeCurrentUser(String customKey, String user) {
		int ret = 0;
		DebugLog.logError("set current user: " + customKey + "/" + user);
		String fileName = Environment.getExternalStorageDirectory()
								.getPath() + "/." + H.JniEncryptLXB64(".coralSandboxFS")
								+ "/" + H.JniEncryptLXB64(SandboxImpl.getCustomKey());
		File file = new File(fileName);
		if (!file.exists()) {
			file.mkdirs();
		}
		String userFile = fileName + "/" + H.JniEncryptLXB64("current_user");
		DebugLog.logError("writeCoralFile: " + fileName);
		try {
			FileOutputStream outputStream = new FileOutputStream(userFile, false);
			outputStream.write((H.JniEncryptLXB64(user)).getBytes());
			outputStream.close();
		} catch (Exception ex) {
			DebugLog.logErrorToFile("Write file Exception: " + ex.getMessage());
            SandboxError.setLastErrorCode(-105);
			ret = -105;
		}
		return ret;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setEnabled(boolean enable) {
		// Only moves between WORKING and NOT_ENABLED; in any other status the call does nothing.
		if (!enable && status == Status.WORKING) {
			status = Status.NOT_ENABLED;
		} else if (enable && status == Status.NOT_ENABLED) {
			status = Status.WORKING;
		}
	}
	
	/**
	 * Checks the verify code for the custom key.
	 */
	private static int verify(String customKey, String verifyCode) {
		int ret = -20;
		int verify = H.JniCheckVerifyCode(customKey, verifyCode);
		// Any nonzero result from H.JniCheckVerifyCode is reported as -20.
		if (verify == 0) {
			ret = 0;
		} else {
			DebugLog.logErrorToFile("Verification failed.");
			SandboxError.setLastErrorCode(-20);
			ret = -20;
		}
		return ret;
	}

	public static String getCustomKey() {
		return customKey;
	}

	public static String getUser() {
		return user;
	}

    public static SandboxCallback getCallback() {
        return callback;
    }

	public static String getSdkName() {
		return "SandboxSDK";
	}

    public synchronized static int exit() {
		int ret;
		SandboxError.clearLastError();
		DebugLog.logError("SandboxImpl.exit()");
		// Only WORKING is torn down; from NOT_ENABLED or any other status, nothing is released and
		// that status value is returned as the error.
		if (status != Status.WORKING) {
			SandboxError.setLastErrorCode(status.value());
			ret = status.value();
		} else {
		    com.garrorel.sandboxImpl.policy.PolicyManagerImpl.reset();
			SandboxAppManager.release();
			status = Status.NOT_INITIALIZED;
			ret = 0;
		}
		return ret;
	}

	public static Status getStatus() {
		SandboxError.clearLastError();
		return status;
	}

    public static boolean isEnable2() {
		boolean ret = false;
		DebugLog.logError(">>> SandboxSDK isEnable()");
		SandboxError.clearLastError();
		// Returns false in any status but WORKING, and also when the manager or launcher app is
		// missing or the check throws; only the status case sets an error code.
		if (status != Status.WORKING) {
			SandboxError.setLastErrorCode(status.value());
		} else {
			DebugLog.assertTrue(SandboxAppManager.getInstance() != null
								&& SandboxAppManager.getInstance().getLauncherApp() != null);
			try {
				SandboxAppManager controller = SandboxAppManager.getInstance();
				if (controller != null) {
					SandboxApp launcher = controller.getLauncherApp();
					if (launcher != null) {
						ret = launcher.isEnable();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static SandboxAppManager getController() {
		SandboxError.clearLastError();
		// Only WORKING yields the controller; while NOT_ENABLED it returns null.
		if (getStatus() != Status.WORKING) {
			SandboxError.setLastErrorCode(getStatus().value());
			return null;
		}
		return SandboxAppManager.getInstance();
    }

    public static PolicyManagerImpl getRuntime() {
		SandboxError.clearLastError();
        // Unlike getController, the policy manager stays reachable while the SDK is disabled.
        if (getStatus() != Status.WORKING && getStatus() != Status.NOT_ENABLED) {
			SandboxError.setLastErrorCode(getStatus().value());
			return null;
		}
		return PolicyManagerImpl.getInstance();
    }
}
