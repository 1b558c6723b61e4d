/*
 * Defines the SDK's integer error codes and keeps one process-wide last error as a static code
 * plus an optional message. Setters record a failure, and readers return the code and either the
 * stored message or, when none is stored, the description from the ErrorMessages table. Success is
 * 0 and every failure code is negative.
 */
package com.garrorel.sandbox.sdk;

import android.util.SparseArray;

import com.garrorel.sandboxImpl.util.DebugLog;

/**
 * 沙箱错误类。
 * <p>
 * 你可以通过 SandboxError.getMsg 方法，或者 SandboxError.map 获取错误的详细描述。
 * 或使用 getLastErrorMsg 方法，获取最近一条错误的详细描述。
 * </p>
 * 
 */

public class SandboxError {

    /**
     * 失败
     * 
     */
    public static final int FAILED = -1;

    /**
     * 操作产生错误
     * 
     */
    public static final int ERROR = -2;

    /**
     * 操作产生异常
     * 
     */
    public static final int EXCEPTION = -3;

    /**
     * 参数格式错误
     * 
     */
    public static final int PARAM_ERROR = -4;

    /**
     * 未支持
     * 
     */
    public static final int NOT_SUPPORTED = -5;

    /**
     * 沙箱功能未启用
     * 
     */
    public static final int NOT_ENABLED = -6;

    /**
     * 未查找到
     * 
     */
    public static final int NOT_FOUND = -7;

    /**
     * 未运行
     * 
     */
    public static final int NOT_RUNNING = -8;

    /**
     * 未连接
     * 
     */
    public static final int NOT_CONNECTED = -9;

    /**
     * 不在运行时间段
     * 
     */
    public static final int NOT_IN_RUNTIME = -10;

    /**
     * 不在运行地点
     * 
     */
    public static final int NOT_IN_LOCATION = -11;

    /**
     * 不在指定的 wifi 范围
     * 
     */
    public static final int NOT_WIFI_SSID = -12;

    /**
     * 不是指定的网络类型
     * 
     */
    public static final int NOT_NETWORK_TYPE = -13;

    /**
     * 已经存在
     * 
     */
    public static final int ALREADY_EXIST = -15;

    /**
     * 连接未建立
     * 
     */
    public static final int CONNECTION_FAILED = -16;

    /**
     * 已经连接
     * 
     */
    public static final int ALREADY_CONNECT = -17;

    /**
     * 服务错误
     * 
     */
    public static final int APP_SERVICE_ERROR = -18;

    /**
     * sdk 未初始化
     * 
     */
    public static final int NOT_INITIALIZED = -19;

    /**
     * 验证失败
     * 
     */
    public static final int VERIFICATION_FAILED = -20;

    /**
     * 再一次进行 SandboxSDK初始化
     * 
     */
    public static final int ALREADY_INITIALIZED = -21;

    /**
     * 没有配置
     * 
     */
    public static final int NOT_CONFIGURED = -22;

    /**
     * 服务连接失败
     * 
     */
    public static final int CONNECTION_ERROR = -23;

    /**
     * This code has no ErrorMessages entry, so getMsg(SAVE_ERROR) returns null unless a message
     * was stored explicitly.
     */
    public static final int SAVE_ERROR = -24;

    /**
     * Both have table entries that state the allowed ranges: -180 to 180 for longitude and -90 to
     * 90 for latitude.
     */
    public static final int LONGITUDE_ERROR = -25;
    public static final int LATITUDE_ERROR = -26;

    public static final int DISTANCE_ERROR = -27;

    /**
     * 成功
     * 
     */
    public static final int SUCCESS = 0;

    /**
     * 授权过期
     * 
     */
    public static final int LICENSE_OVERDUE = -29;

    /**
     * 终端数超过
     * 
     */
    public static final int TERMINAL_LIMIT = -30;

    /**
     * root
     * 
     */
    public static final int ROOT_EXIT = -31;

    public static final int ROOT_WARNING = -32;

    /**
     * 策略过多
     * 
     */
    public static final int TOO_MANY_POLICY_ERROR = -103;

    /**
     * is_running
     */
    public static final int IS_RUNNING = -104;

    /**
     * 写文件失败
     */
    public static final int WRITE_FILE_ERROR = -105;

    /**
     * Raw SparseArray filled once when the class loads; getMsg casts its values to String, so any
     * entry added must be a String.
     */
    public static SparseArray map = new ErrorMessages();
    /**
     * Starts as success with an English message, so until a clear or set, getLastErrorMsg returns
     * "Success" rather than the table text for 0.
     */
    private static int mLastErrorCode = SUCCESS;
    private static String mLastErrorMsg = "Success";

    /**
     * 清除最后的错误信息
     * 
     */
    public static void clearLastError() {
        mLastErrorCode = SUCCESS;
        // A null message makes getLastErrorMsg fall back to the table, so after clearing it
        // returns the entry for 0.
        mLastErrorMsg = null;
    }

    /**
     * 获取最后错误码。
     * 
     * @return 错误码
     */
    public static int getLastErrorCode() {
        return mLastErrorCode;
    }

    /**
     * 获取最后错误描述。
     * 
     * @return 错误信息
     */
    public static String getLastErrorMsg() {
        // A stored message wins; for example, after parameterError("appId") this returns
        // "Parameter error, appId", not the table text for -4.
        return mLastErrorMsg != null ? mLastErrorMsg : getMsg(mLastErrorCode);
    }

    /**
     * 获取指定错误码的描述。
     * 
     * @param code
     *            错误码。
     * 
     * @return 错误码描述
     */
    public static String getMsg(int code) {
        // An absent code gives null, since SparseArray.get returns null for missing keys.
        return (String) map.get(code);
    }

    /**
     * 参数错误。
     * 
     * 
     * @param paramName
     *            参数名称。
     */
    public static void parameterError(String paramName) {
        // Sets the message and the code together so they stay paired.
        mLastErrorMsg = "Parameter error, " + paramName;
        mLastErrorCode = PARAM_ERROR;
    }

    /**
     * 设置最后的错误码。
     * 
     * @param code
     *            错误码
     */
    public static void setLastErrorCode(int code) {
        // Leaves the stored message as it is, so an earlier message is still returned with the new
        // code; call clearLastError first to get the table text.
        mLastErrorCode = code;
    }

    /**
     * 设置最后错误消息。
     * 
     * 
     * @param msg
     *            错误消息
     */
    public static void setLastErrorMsg(String msg) {
        // Logs the message, then stores it without changing the code, so set the code separately.
        DebugLog.logError("SandboxSDK, setLastErrorMsg, " + msg);
        mLastErrorMsg = msg;
    }
}
