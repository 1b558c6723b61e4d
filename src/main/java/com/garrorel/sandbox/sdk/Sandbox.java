package com.garrorel.sandbox.sdk;

import android.content.Context;

import com.garrorel.sandbox.sdk.app.AppManager;
import com.garrorel.sandbox.sdk.policy.PolicyManager;
import com.garrorel.sandboxImpl.core.SandboxImpl;

/**
 * Sandbox 是 Android 下为 App 开发者提供的一个辅助工具基类。
 * 
 * <br>
 * <p>
 * 开发者可以使用 Sandbox 完成以下功能：
 * <ul>
 * <li>1.管理Sandbox实例 （获取SDK版本，初始化，退出，获取当前运行状态）</li>
 * <li>2.获取沙箱应用管理</li>
 * <li>3.获取环境策略管理</li>
 * <li>4.获取最后错误码及错误描述</li>
 * </ul>
 * </p>
 */

public abstract class Sandbox {

    /**
     * 初始化 Sandbox，请在您的应用程序中实现
     * SandboxCallback 接口，以接收沙箱应用事件通知。
     *
     * 
     * @param context
     *            应用程序上下文对象
     * @param appId
     *            Sandbox AppID码
     * @param appKey
     *            Sandbox AppKey码
     * @param authorize
     *            厂商授权码
     * @param callback
     *            事件处理回调接口
     * @return 错误码
     */
    public static int init(Context context, String appId, String appKey, String authorize, SandboxCallback callback) {
        return SandboxImpl.init2(context, appId, appKey, authorize, callback);
    }

    /**
     * 当前sdk是否可用。
     * @return 可用返回 <code>true</code>，否则返回 <code>false</code>
     */
    public static boolean isEnable() {
        return SandboxImpl.isEnable2();
    }

    /**
     * sdk当前状态。
     * <ul>
     * <li>已经初始化<code>Status.WORKING</code></li>
     * <li>sdk 未开启<code>Status.NOT_ENABLED</code></li>
     * <li>未初始化<code>Status.NOT_INITIALIZED</code></li>
     * <li>License过期<code>Status.LICENSE_OVERDUE</code></li>
     * <li>超过最大终端数<code>Status.TERMINAL_LIMIT</code></li>
     * </ul>
     * 
     * @return sdk当前状态
     * 
     */
    public static Status getStatus() {
        return SandboxImpl.getStatus();
    }

    /**
     * 退出 Sandbox SDK。
     * <p>
     * 如果不再使用 Sandbox SDK， 可以调用本方法退出 sdk。
     * </p>
     * 
     * @return 错误码
     */
    public static int exit() {
        return SandboxImpl.exit();
    }

    /**
     * 获取版本号。
     * @return sdk 版本号
     */
    public static String getSDKVersionCode() {
        // Clears the last error even though this call cannot fail. Afterwards getLastErrorCode
        // returns 0 and getLastErrorMessage returns the table text for 0.
        SandboxError.clearLastError();
        final String versionCode = "2.0.0.160801";
        return versionCode;
    }

    /**
     * 获取最后错误码。
     * 
     * @return 错误码
     */
    public static int getLastErrorCode() {
        return SandboxError.getLastErrorCode();
    }

    /**
     * 获取最后错误描述。
     * @return 错误信息
     */
    public static String getLastErrorMessage() {
        return SandboxError.getLastErrorMsg();
    }

    /**
     * 获取沙箱管理。
     * 
     * 
     * @return AppManager应用管理
     */
    public static AppManager getAppManager() {
        return SandboxImpl.getController();
    }

    /**
     *获取环境策略管理。
     * 
     * @return PolicyManager 环境策略管理
     */
    public static PolicyManager getPolicyManager() {
        return SandboxImpl.getRuntime();
    }

    /**
     * sdk当前状态。
     * <ul>
     * <li>已经初始化<code>Status.WORKING</code></li>
     * <li>sdk 未开启<code>Status.NOT_ENABLED</code></li>
     * <li>未初始化<code>Status.NOT_INITIALIZED</code></li>
     * <li>License过期<code>Status.LICENSE_OVERDUE</code></li>
     * <li>超过最大终端数<code>Status.TERMINAL_LIMIT</code></li>
     * </ul>
     * 
     * 
     */
    public static enum Status {
        /**
         * Each value equals the SandboxError code of the same meaning: -6, -19, -29 and -30.
         * Change them together with the cases in valueOf.
         */
        WORKING(0), NOT_INITIALIZED(-19), NOT_ENABLED(-6), LICENSE_OVERDUE(-29), TERMINAL_LIMIT(-30);
        private int value = 0;

        private Status(int value) {
            this.value = value;
        }

        /**
         * Maps an error code back to a Status. Any code other than the five listed, for example
         * -1, gives null, so callers must check for it. This overloads the enum's own
         * valueOf(String) rather than replacing it.
         */
        public static Status valueOf(int value) {
            switch (value) {
            case 0:
                return Status.WORKING;
            case -6:
                return Status.NOT_ENABLED;
            case -19:
                return Status.NOT_INITIALIZED;
            case -29:
                return Status.LICENSE_OVERDUE;
            case -30:
                return Status.TERMINAL_LIMIT;
            default:
                return null;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
