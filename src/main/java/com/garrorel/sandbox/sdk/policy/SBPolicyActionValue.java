package com.garrorel.sandbox.sdk.policy;

/**
 * action 处理值。
 * 
 */
public enum SBPolicyActionValue {
    /**
     * 不允许运行。
     * 
     */
    ACTION_DISABLE,

    /**
     * 运行但不允许分享到沙箱外部。
     * 
     */
    ACTION_ENABLE_SANDBOX,

    /**
     * 运行允许分享到沙箱外部。
     * 
     */
    ACTION_ENABLE_GLOBAL,

    /**
     * 没有配置。
     * 
     */
    NOT_CONFIGURED;
}
