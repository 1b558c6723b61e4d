package com.garrorel.sandbox.sdk;

/**
 * SandboxCallback 定义了沙箱应用程序关键事件的回调处理。
 * <p>
 * 您可以在您的应用程序中定义此接口的实现，以响应沙箱应用程序事件，
 * 实现一个 onEvent 方法即可。
 * </p>
 * 
 * 
 */
public interface SandboxCallback {

    /**
     * App的创建事件。
     * 
     */
    int EVENT_APP_ADDED = 0x00000002;

    /**
     * App自启动事件。
     * 
     */
    int EVENT_APP_AUTOSTART = 0x00000001;

    /**
     * App的删除事件。
     * 
     */
    int EVENT_APP_REMOVED = 0x00000003;

    /**
     * 网络改变事件。
     * 
     */
    int EVENT_NETWORK_CHANGED = 0x00000004;

    /**
     * 读取App私有目录中文件的事件。
     * 
     */
    int EVENT_READ_APP_PRIVATE_DATA = 0x00000007;

    /**
     * 清除App私有目录事件。
     * 
     */
    int EVENT_APP_REMOVE_DATA = 0x00000005;

    /**
     * App停止事件。
     * 
     */
    int EVENT_APP_STOP = 0x00000006;

    /**
     * 写入到App私有目录的事件。
     * 
     */
    int EVENT_WRITE_APP_DATA = 0x00000008;

    /**
     * 事件处理回调接口。
     * 
     * @param pszPackageName
     *            应用的包名
     * @param nEventType
     *            发生事件的类型：
     *            <ul>
     *            <li>沙箱中应用启动<code>SandboxCallback.EVENT_APP_AUTOSTART</code></li>
     *            <li>应用添加到沙箱中<code>SandboxCallback.EVENT_APP_ADDED</code></li>
     *            <li>应用从沙箱中删除<code>SandboxCallback.EVENT_APP_REMOVED</code></li>
     *            <li>网络发生变化<code>SandboxCallback.EVENT_NETWORK_CHANGED</code></li>
     *            <li>应用数据被删除<code>SandboxCallback.EVENT_APP_REMOVE_DATA</code></li>
     *            <li>应用被停止<code>SandboxCallback.EVENT_APP_STOP</code></li>
     *            <li>App私有目录中的文件被读取<code>SandboxCallback.EVENT_READ_APP_PRIVATE_DATA</code></li>
     *            <li>数据写入到App私有目录<code>SandboxCallback.EVENT_WRITE_APP_DATA</code></li>
     *            </ul>
     * @param nErrorCode
     *            错误码
     * @param pszMessage
     *            描述信息
     * 
     */
    void onEvent(String pszPackageName, int nEventType, int nErrorCode, String pszMessage);
}
