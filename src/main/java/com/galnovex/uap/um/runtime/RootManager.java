/*
 * Checks for root access in two ways. One runs a command through an su shell; the other looks for
 * an su binary in a fixed list of system directories.
 */
package com.galnovex.uap.um.runtime;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;

/**
 * 判断手机是否ROOT
 *
 *
 */
public class RootManager {

	/**
	 * Starts su, writes the command followed by exit, and waits for the shell to end. Any
	 * exception returns false. Otherwise the result is true, and the exit code is not checked.
	 */
	public static boolean RootCommand(String command) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			Log.d("*** DEBUG ***", "ROOT REE" + e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		Log.d("*** DEBUG ***", "Root SUC ");
		return true;
	}
	
	
	/**
	 * Checks each directory in turn for a file named binaryName and stops at the first match. It
	 * returns false if none exists.
	 */
	public static boolean findBinary(String binaryName) 
	{ 
		boolean found = false; 
		if (!found) 
		{ 
			String[] places = 
			{ 
					"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", 
					"/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", 
					"/data/local/" 
			};
			for (String where : places) 
			{ 
				if (new File(where + binaryName).exists()) 
				{ 
					found = true; 
					break; 
				} 
			} 
		} 
		return found; 
	} 
	
	/**
	 * Only checks the listed directories for su; no command is executed.
	 */
	public static boolean isRooted() 
	{ 
		return findBinary("su"); 
	} 
	
}
