package com.module.function.virusscan.nativef;

/***
 *  云引擎的特征值通过 so 库中的 native 方法获取.
 *
 */
public class AndroidCloudNative {

    static {
        System.loadLibrary("rxaeg");
    }

    /**
     * Implemented in the rxaeg library, which the static block loads when the class is first used.
     */
    public static native String GetApkHash(String apkpath);
}
