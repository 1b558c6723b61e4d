/*
 * Lists action modes for SBPolicyAction, followed by TYPE_MAX.
 */
package com.garrorel.sandbox.sdk.policy;

/**
 * action 处理模式。
 * 
 * 
 */
public enum SBPolicyActionType {

    /**
     * 运行控制。
     * 
     */
    APP_START,

    /**
     * 文件共享。
     * 
     */
    SHARE_FILE,

    TYPE_MAX,

}
