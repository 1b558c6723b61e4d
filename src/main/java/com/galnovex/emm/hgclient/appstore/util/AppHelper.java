/*
 * Holds static helpers for the app store: classifying an app type code, comparing dotted version
 * strings, and unpacking a downloaded zip into an app folder. upZipFile resolves its target folder
 * through getFile and clears out any earlier contents. It then writes each entry beneath that
 * folder and closes the ZipFile when done.
 */
package com.galnovex.emm.hgclient.appstore.util;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.emm.util.LogMa;
import com.galnovex.uap.um.util.FileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class AppHelper {

    private static final String TAG = "AppHelper";

    /**
     * 判断是否为web应用
     */
    public static boolean isWebApp(String type) {
        // Type codes are compared as strings, so a null type throws NullPointerException.
        return type.equals("1") || type.equals("5");
    }

    /**
     * @function:检查后台返回的app版本号验证
     * @return 是否需要更新
     */
    public static boolean checkVersion(String oldVersion,
                                       String newVersion) {
        // Returns true only when newVersion is higher. Parts are compared numerically from left to
        // right. For example, old "1.2" and new "1.10" give true because 10 > 2. Old "1.2" and new
        // "1.2.1" give true because the old version runs out of parts. Old "1.2.1" and new "1.2"
        // give false.
        if (TextUtils.isEmpty(oldVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        String[] newVersionCode = newVersion.split("\\.");
        String[] oldVersionCode = oldVersion.split("\\.");
        // Equal leading parts fall through to the next index. If every part of newVersion matches,
        // the result is false.
        for (int i = 0; i < newVersionCode.length; i++) {
            if (oldVersionCode.length <= i
                    || getValue(newVersionCode[i]) > getValue(oldVersionCode[i])) {
                return true;
            }
            if (getValue(newVersionCode[i]) < getValue(oldVersionCode[i])) {
                return false;
            }
        }
        return false;
    }

    /**
     * A part that is not a number, such as "beta", counts as -1, so it ranks below any numeric
     * part.
     */
    private static int getValue(String number) {
        int result = -1;
        try {
            result = Integer.valueOf(number);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * The target folder comes from the "folderpath" value in hashMap, and the ZipFile is always
     * closed on return. Any IOException reaches the caller as a ZipException that carries the
     * original cause.
     */
    public static void upZipFile(Context context, HashMap<String, String> hashMap,
                                 ZipFile zipFile) throws ZipException {
        String appDirPath = hashMap.get("folderpath");
        if (!TextUtils.isEmpty(appDirPath)) {
            // Every ".." sequence is removed from the folder path before it is resolved.
            appDirPath = appDirPath.replace("..", "");
        }

        // 创建解压目标目录
        File file = getFile(context, appDirPath);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            // An existing folder is deleted and recreated, so files from an earlier unpack do not
            // survive.
            FileHelper.umDeleteDir(appDirPath);
            file.mkdirs();
        }
        // 得到目录中的条目
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        String name;
        ZipEntry entry;
        String targetPath;
        try {
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                name = entry.getName();
                // Entry names are joined with "/" beneath the target folder.
                targetPath = file.getAbsolutePath() + "/" + name;
                // 跳过指向目标目录之外的条目
                if (!new File(targetPath).getCanonicalPath()
                        .startsWith(file.getCanonicalPath() + File.separator)) {
                    // The canonical path must begin with the folder path plus a separator. An
                    // entry such as "../x" that resolves outside the folder is skipped without
                    // being written.
                    continue;
                }
                if (entry.isDirectory()) {

                    LogMa.i(TAG, "正在创建解压目录 - " + name);
                    File efile = new File(targetPath);
                    if (!efile.exists()) {
                        efile.mkdirs();
                    }
                    continue;
                }

                LogMa.i(TAG, "正在创建解压文件 - " + name);

                // Parent folders are created because a file entry can arrive before, or without,
                // its directory entry.
                String file_path = targetPath.substring(0, targetPath.lastIndexOf("/"));
                File file2 = new File(file_path);
                if (!file2.exists()) {
                    file2.mkdirs();
                }

                BufferedOutputStream bos = null;
                BufferedInputStream bi = null;
                try {
                    // 将压缩文件内容写入到这个文件中
                    bos = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath() + "/" + name), 3);
                    // 得到解压文件的输入流
                    bi = new BufferedInputStream(zipFile.getInputStream(entry));
                    // 写入数据
                    byte[] buff = new byte[1024];
                    // The data is copied in 1024-byte chunks until read returns -1 at the end of
                    // the entry.
                    int datas = bi.read(buff);
                    while (datas != -1) {
                        bos.write(buff, 0, datas);
                        datas = bi.read(buff);
                    }
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                    if (bi != null) {
                        bi.close();
                    }
                }
            }
        } catch (IOException e) {
            // Wraps the IOException so callers only need to handle ZipException, while keeping the
            // original as the cause.
            ZipException ze = new ZipException(e.getMessage());
            ze.initCause(e);
            throw ze;
        } finally {
            try {
                // A failure to close the ZipFile is ignored, so it cannot replace an exception
                // already thrown.
                zipFile.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 得到app 子目录文件对象
     *
     * @param path_ 子目录路径
     * @return 文件对象
     */

    public static File getFile(Context context, String path_) {
        // The path is trimmed first. A path starting with "/" is used as given, and any other path
        // is placed under the files directory.
        String path = path_.trim();

        // ---不以/开头表示需要获取私有目录---
        if (!path.startsWith("/")) {
            String base_path = context.getFilesDir().getAbsolutePath();
            // For example, "apps/demo" becomes "<filesDir>/apps/demo".
            if (!base_path.endsWith("/")) {
                base_path = base_path + "/";
            }

            path = base_path + path;
        }

        File path_file = new File(path);
        // Only the parent directories are created here; the returned path itself may still be
        // missing.
        path_file.getParentFile().mkdirs();

        return path_file;
    }
}
