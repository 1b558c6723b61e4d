package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.policy.AppPolicy;

import java.io.Serializable;
import java.util.List;

/**
 * 沙箱安全策略，由动作、维度和目标应用组成。
 * 
 */
public abstract class SandboxPolicy implements Serializable {
/**
 * Fixed at 1 for Java serialization. Change it only when the serialized form changes incompatibly.
 */
private static final long serialVersionUID = 1L;
    protected SandboxPolicy() {
    }

    /**
     * 添加功能限制处理类型。
     * 
     * 
     * @param action
     *            功能限制类型
     * @return 错误码
     */
    public abstract int addAction(SBPolicyAction action);

    /**
     * 添加影响策略的环境维度。
     * 
     * 
     * @param dimension
     *            维度规则，目前为网络、时间、运行地点限制
     * @return 错误码
     */
    public abstract int addDimension(SBPolicyDimension dimension);

    /**
     * 添加施加动作的应用。
     * 
     * 
     * @param target
     *            应用包名。
     * @return 错误码
     */
    public abstract int addTarget(String target);

    /**
     * 获取功能限制类型的列表。
     * 
     * @return 功能限制类型的列表
     */
    public abstract List getActionList();

    /**
     * 策略的维度列表。
     * 
     * @return 策略的维度列表
     */
    public abstract List getDimensionList();

    /**
     * 获取策略的Id。
     * 
     * @return 策略ID
     */
    public abstract String getId();

    /**
     * 策略涉及的应用列表。
     * 
     * @return 策略涉及的应用列表
     */
    public abstract List getTargetList();

    /**
     * 设置策略的id。
     * 
     * 
     * @param id
     *            策略id.
     */
    public abstract void setId(String id);

    @Override
    public abstract String toString();

    /**
     * 新建策略实例。
     * @return 策略实例
     */
	public static SandboxPolicy newInstance()
	{
		// A policy joins actions (addAction), dimensions (addDimension) and target package names
		// (addTarget). PolicyManager.addPolicy or updatePolicy applies it, and deletePolicy
		// removes it using the value of getId.
		return new AppPolicy();
	}
}
