/*
 * An AppSdk implementation that hands out streams for sandbox paths. Reads must first pass
 * H.JniIsFileCanOpen before a CoralFileInputStream is opened. Writes resolve the path with
 * H.JniGetCoralFileName and create any missing parent directories of the resolved path. They then
 * call H.JniCreateFile on the caller's path and open a CoralFileOutputStream on it. init forwards
 * its arguments to H.init and returns 0.
 */
package com.garrorel.sandboxImpl.stream;

import android.content.Context;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandboxImpl.core.log.Logger;
import com.garrorel.sandboxImpl.jni.H;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class SandboxFileSdk extends AppSdk {
    /**
     * Creates each missing ancestor and treats the last segment as the file name. For "/a/b/c.txt"
     * the split gives "", "a", "b", "c.txt", so it checks "/", "//a" and "//a/b". File normalizes
     * these to "/", "/a" and "/a/b".
     */
    private void ensureParentDirs(String path) throws FileNotFoundException{
        String fileName = "";
        String[] files = path.split("/");
        for(int i = 0; i < files.length - 1; i++){
            fileName += "/" + files[i];
            File file = new File(fileName);
            if(!file.exists())
                file.mkdirs();
        }
    }

    @Override
    public InputStream getInputStream(String pathName) throws FileNotFoundException, IllegalAccessException {

        if(pathName == null || pathName.equals(""))
            throw new FileNotFoundException();
        int isFile = H.JniIsFileCanOpen(pathName);
        // Only results 1 and 2 allow opening; any other value throws IllegalAccessException.
        if(isFile == 1 || isFile == 2) {
            return new CoralFileInputStream(pathName);
        }
        throw new IllegalAccessException();
    }

    @Override
    public OutputStream getOutputStream(String pathName, boolean append) throws FileNotFoundException, IllegalAccessException {
        if(pathName == null || pathName.equals(""))
            throw new FileNotFoundException();
        String fullPath = H.JniGetCoralFileName(pathName);
        // Uses the caller's path when no resolved name comes back.
        if(fullPath == null || fullPath.equals(""))
            fullPath = pathName;
        ensureParentDirs(fullPath);
        // Any nonzero result stops here, before a stream is opened.
        if (H.JniCreateFile(pathName) != 0) {
            throw new IllegalAccessException();
        }

        return new CoralFileOutputStream(pathName, append);
    }

    @Override
    public int init(Context context, String appkey, String appid) {
        Logger.info("AppSdkImpl", "AppSdkImpl init");
        H.init(context, appkey, appid);
        return 0;
    }
}
