package com.garrorel.sandbox.sdk.app;

import android.graphics.drawable.Drawable;

import com.garrorel.sandbox.sdk.SandboxCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 应用类。
 * 
 */
public abstract class App {

    /**
     * Only subclasses can construct an App. Callers get instances from AppManager.getApp or
     * getAppList. Methods returning int report a SandboxError code, where 0 means success.
     * readAppFile and writeAppFile take paths inside the private directory, and isEnable,
     * isRunning and getShareFile return plain flags.
     */
    protected App() {
    }

    /**
     * 将私有目录中指定文件拷贝出来。
     * 
     * @param fileName
     *            文件路径
     * @param callback
     *            事件处理回调接口
     * 
     * @return 错误码
     */
    public abstract int exportAppPrivateFile(String fileName, SandboxCallback callback);

    /**
     * 获取应用图标。
     * 
     * @return 图标
     */
    public abstract Drawable getIcon();

    /**
     * 应用的包名。
     * 
     * @return 包名
     */
    public abstract String getPackageName();

    /**
     *沙箱应用创建的文件列表。
     * @param shareType
     *            沙箱应用创建文件的类型
     * @return 文件列表
     */
    public abstract List getCreatedListFiles(int shareType);

    /**
     * 获取应用的激活状态。
     * 
     * @return true 已经激活，false 没有激活
     */
    public abstract boolean isEnable();

    /**
     * 应用是否正在运行。
     * 
     * @return true 正在运行，false 未运行
     * 
     */
    public abstract boolean isRunning();

    /**
     * 获取共享目录的开启状态。
     * @return true开启共享目录，false 关闭共享目录
     */
    public abstract boolean getShareFile();

    /**
     * 以只读方式读取 App 私有目录文件。
     * 
     * @param pszFileName
     *            私有目录下文件，比如：/files/VALIDATION.mp4。
     * @return 文件输入流
     */
    public abstract InputStream readAppFile(String pszFileName);

    /**
     * 移除App私有目录的数据。
     * 
     * @param callback
     *            事件处理回调接口
     * @return 错误码
     */
    public abstract int removeData(SandboxCallback callback);

    /**
     * 启动应用。
     * 
     * @return 错误码
     */
    public abstract int start();

    /**
     * 以写方式打开App私有目录文件。
     * 
     * @param pszFileName
     *            私有目录文件路径，比如：/files/VALIDATION.mp4。
     * @return 文件输出流
     */
    public abstract OutputStream writeAppFile(String pszFileName);

    /**
     * 停止应用。
     * 
     * @param callback
     *            事件处理回调接口
     * @return 错误码
     */
    public abstract int stop(SandboxCallback callback);
}
