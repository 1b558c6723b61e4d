package com.garrorel.sandbox.sdk.policy;

/**
 * match 函数接口，是对沙箱环境的匹配验证接口。
 * <p>
 * SDK 提供了 {@link SBPDimensionNetwork}，{@link SBPDimensionTime}，{@link SBPDimensionLocation} 三种维度。
 * </p>
 * 
 * 
 */
public interface SBPolicyDimension {

    /**
     * Type code of the dimension. Its values are not defined in this interface.
     */
    int getType();

    /**
     * 与当前环境信息进行匹配。
     * 
     * @return 匹配结果
     */
    int match();
}
