/*
 * Bridges Java to the native library "as", which handles file I/O and encryption and hands out
 * FileDescriptors. Callers go through init first: it stores the Context that getAppContext and the
 * license thread read, gathers device and storage details, passes them with the user name and key
 * to JniMain, and starts a LicenseUpdateThread. The native calls are static and need no instance;
 * read, write and close take the FileDescriptor that JniOpenFile returns.
 */
package com.garrorel.sandboxImpl.jni;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.FileDescriptor;

/**
 * Conduit
 * 负责文件I/O，加解密等
 * 同时产出文件临时描述符（FileDescriptor)
 */
public class H {

	/**
	 * Single shared instance, created only on the first init call.
	 */
	private static H instance = null;

	/**
	 * Set once, alongside instance; LicenseUpdateThread reads it directly through package access.
	 */
	static Context context = null;
	
	public static Context getAppContext(){
		return context;
	}
	
	/**
	 * Synchronized so two threads cannot both see instance as null and run JniMain twice; later
	 * calls return the existing instance without repeating setup.
	 */
	public static synchronized H init(Context ctx, String custkey, String userName) {
		if (instance == null) {
			instance = new H();
			context = ctx;
			// The key itself is never logged, only whether it is null.
			DebugLog.logError("customKey: " + (custkey == null ? "null" : "***"));
			DebugLog.logError("username: " + userName);
			DebugLog.logError("ctx: " + ctx);
			
			String deviceID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			String verifyCode = "1234";
			String packageName = ctx.getPackageName();
			String sdcardDir = Environment.getExternalStorageDirectory().toString();
			
			DebugLog.logError("device id: " + deviceID);
			DebugLog.logError("package name: " + packageName);
			DebugLog.logError("sdcardDir: " + sdcardDir);
			
			int retval = JniMain(deviceID, packageName, verifyCode, sdcardDir, userName, custkey, 0);
			// A negative JniMain result ends the whole process with that value as the exit status,
			// so init never returns after a failed setup.
			if (retval < 0) {
				DebugLog.logErrorToFile("JniMain error, " + retval);
				System.exit(retval);
			}
			
			// License update runs on its own thread, so init returns without waiting for it.
			new LicenseUpdateThread().start();
		} else {
			if (!userName.equals(userName)) {
				DebugLog.logError("H.updateUsername, " + userName);
				JniUpdateUser(userName, custkey);
			}
		}
		return instance;
	}
	
	public static native int JniUpdateLicense(Context ctx);

	public native static int JniUpdateUser(String name, String custkey);
	
	public native static int JniMain(String deviceID, String packageName, String verifyCode, String sdcardDir, 
			String username, String custkey, int iomode);
	
	public native static int JniCreateFile(String pathName);
	
	public native static int JniRemoveFile(String pathName);
	
	public native static String JniPathUmount(String pkgName, String umountDir);
	
	public native static int JniGetFileSize(String pathName);
	
	public native static int JniIsFileCanOpen(String pathName);
	
	public native static int JniDeleteSandboxFiles();
	
	public native static FileDescriptor JniOpenFile(String pathName, int fileMode);
	
	public native static int JniReadFile(FileDescriptor fd, byte[] buffer, int offset, int length);
	
	public native static int JniWriteFile(FileDescriptor fd, byte[] buffer, int offset, int length);
	
	public native static int JniCloseFile(FileDescriptor fd);
	
	public native static int JniDecryptString(byte[] src, byte[] dst, int inSize);
	
	public native static String JniGetCoralFileName(String sandboxFile);
	
	public native static String JniEncryptLXB64(String content);
	
	public native static int JniCheckVerifyCode(String deviceID, String verifyCode);
	
	public native static int JniLogger(int loggerLevel, String className, String logInfo);
	
	static{
		// Runs when the class is first initialized, before any native method here can be called.
		System.loadLibrary("as");
	}
}
