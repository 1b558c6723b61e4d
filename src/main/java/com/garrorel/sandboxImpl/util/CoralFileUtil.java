/*
 * Static helpers for the sandbox's on-disk area. writeCoralFile and readCoralFile move whole files
 * through AppSdk streams, getCoralBaseDir builds and caches a directory under external storage,
 * and resolveSandboxActivity finds a package's activity by intent category. getCreatedFiles lists
 * the contents of an app's "files" directory after passing each file through H's JNI routines.
 * Failures are logged through DebugLog and reported as -1 or null instead of being thrown.
 */
package com.garrorel.sandboxImpl.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandboxImpl.core.SandboxImpl;
import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CoralFileUtil {

    /**
     * Filled on the first getCoralBaseDir call and never refreshed, so a later change of the
     * custom key is not reflected.
     */
    private static String cachedBaseDir = null;

    public static synchronized int writeCoralFile(String dir, String baseName, byte[] verByte) {
        int retval = 0;
        // For example, dir "/a" and baseName "v.txt" give "/a/v.txt".
        String fullFileName = dir + "/" + baseName;
        DebugLog.logError("writeCoralFile: " + fullFileName);

        try {
            AppSdk sdkInstance = AppSdk.getInstance();
            OutputStream stream = sdkInstance.getOutputStream(fullFileName, false);
            // A null stream is treated like an exception: it is logged and -1 is returned.
            if (stream != null) {
                stream.write(verByte);
                stream.close();

            } else {
                DebugLog.logError("Write share file info Exception: null" );
                retval = -1;
            }


        } catch (Exception e) {
            DebugLog.logError("Write share file info Exception: " + e.getMessage());
            retval = -1;
        }

        // 0 on success, -1 on any failure.
        return retval;
    }

    public static synchronized String readCoralFile(String fullFileName) {
        String curVer = null;

        try {
            byte[] buffer = null;

                AppSdk sdkInstance = AppSdk.getInstance();
                InputStream stream = sdkInstance.getInputStream(fullFileName);
                // available() is used as the file length and the content is read with a single
                // read call; a size of 0 yields null, as an exception does.
                int size = stream.available();
                if (size > 0) {
                    buffer = new byte[size];
                    stream.read(buffer);
                    stream.close();
                    // The bytes are decoded as UTF-8.
                    curVer = new String(buffer, "UTF-8");
                } else {
                    DebugLog.logError("Read coral file Exception: " + "null");
                    curVer = null;
                }


        } catch (Exception e) {
            DebugLog.logError("Read coral file Exception: " + e.getMessage());
            curVer = null;
        }

        return curVer;
    }

    public static String getCoralBaseDir() {

        if (cachedBaseDir == null) {
            // The result is external storage + "/.coralSandboxFS/" + custom key, fixed after the
            // first call.
            cachedBaseDir = Environment.getExternalStorageDirectory() + "/.coralSandboxFS" + "/" + SandboxImpl.getCustomKey();
        }

        return cachedBaseDir;
    }

    public static ResolveInfo resolveSandboxActivity(PackageManager pm, String packageName, String catetory) {
        // Queries ACTION_MAIN activities in the given category with flags 0 and returns the first
        // one whose package equals packageName, or null; packageName must not be null.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(catetory);
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (apps == null) {
            return null;
        }

        int N = apps.size();
        for (int i = 0; i < N; i++) {
            ResolveInfo info = apps.get(i);
            if (packageName.equals(info.activityInfo.packageName)) {
                return info;
            }
        }

        return null;
    }

    public static List getCreatedFiles(String appId, int flag) {

        DebugLog.logError("getCreateFiles, packageName: " + appId + ", type: " + flag);
        List files = new ArrayList();
        // Each path segment (directory name, custom key, user, app id and "files") is passed
        // through H.JniEncryptLXB64 separately, and the first segment gets a leading "." added.
        String AppDir = Environment.getExternalStorageDirectory().getPath() + "/." + H.JniEncryptLXB64(".coralSandboxFS") + "/" + H.JniEncryptLXB64(SandboxImpl.getCustomKey()) + "/" + H.JniEncryptLXB64(SandboxImpl.getUser())+ "/" + H.JniEncryptLXB64(appId)+"/" + H.JniEncryptLXB64("files");
        DebugLog.logError("coralPath: " + AppDir);
        File file = null;

        file = new File(AppDir);
        if (file.isDirectory()) {
            DebugLog.logError("is dir, " + AppDir);

            File[] tempList = file.listFiles();
            DebugLog.logError("files length: " + tempList.length);

            for (int i = 0; i < tempList.length; i++) {


                if (tempList[i].isFile()) {
                    try {
                        // Only regular files are read; subdirectories and names ending in ".enc"
                        // are skipped.
                        if (!(tempList[i].getName().endsWith(".enc"))) {
                        FileInputStream fin = null;
                        fin = new FileInputStream(tempList[i]);
                        byte buf[] = new byte[fin.available()];
                        fin.read(buf);
                        fin.close();
                        // buf is passed as both source and destination, and the result is then
                        // decoded with the platform default charset.
                        H.JniDecryptString(buf, buf, buf.length);
                        String decryptString = new String(buf);
                        String newStr = H.JniPathUmount(decryptString, appId);

                        // When JniPathUmount returns null, the decoded text itself is kept.
                        if (null == newStr) {
                            newStr = decryptString;
                        }

                        if (flag == 1) {
                            files.add(newStr);
                        } else {

                            // With any flag other than 1, entries whose decoded text starts with
                            // "/data/data/<appId>" or "/data/user/<appId>" are dropped; for appId
                            // "com.x", "/data/data/com.x/f" is excluded. The test uses the decoded
                            // text, but the value added is newStr.
                            if (decryptString.startsWith("/data/data/" + appId) || decryptString.startsWith("/data/user/" + appId)) {

                            } else {
                                files.add(newStr);
                            }
                        }
                      }
                    } catch (Exception e) {
                        // A failing file is logged and skipped, and the loop continues with the
                        // next file.
                        DebugLog.logError("Read coral file Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }

        return files;
    }



}
