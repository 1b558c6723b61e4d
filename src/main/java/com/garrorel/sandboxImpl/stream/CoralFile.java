/*
 * A File subclass whose exists and delete check the path returned by H.JniGetCoralFileName instead
 * of the path itself. All other File methods keep their inherited behavior.
 */
package com.garrorel.sandboxImpl.stream;

import com.garrorel.sandboxImpl.jni.H;

import java.io.File;

public class CoralFile extends File {
    private String path;
    public CoralFile(String path){
        super(path);
        this.path = path;
    }

    /**
     * Returns true whether or not a file existed at the resolved path. Removal is requested with
     * the unresolved path.
     */
    public boolean delete() {
        String filePath = H.JniGetCoralFileName(path);
        File file = new File(filePath);
        if(file.exists()){
            H.JniRemoveFile(path);
        }
        return true;
    }

    public boolean exists()
    {
        String filePath = H.JniGetCoralFileName(path);
        File file = new File(filePath);
        return file.exists();
    }
}
