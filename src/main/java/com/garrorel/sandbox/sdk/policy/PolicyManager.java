package com.garrorel.sandbox.sdk.policy;

import java.util.Calendar;
import java.util.List;

/**
 * 
 * 沙箱策略管理（全局配额），针对沙箱内的所有安全域的策略都遵循该类管理给出的配额的约束。
 * 
 */
public abstract class PolicyManager {

    /**
     * Only subclasses can construct it, and Sandbox.getPolicyManager returns the instance.
     * addPolicy and updatePolicy take SandboxPolicy objects, and deletePolicy takes the value from
     * SandboxPolicy.getId. setFenceDetectInterval and setSyncDatetime return booleans, while the
     * other setters return SandboxError codes. setSyncDatetime takes milliseconds since the epoch,
     * like System.currentTimeMillis.
     */
    protected PolicyManager() {
    }

    /**
     * 添加策略。
     * 
     * @param policy
     *            SandboxPolicy 实例
     * @return 错误码
     */
    public abstract int addPolicy(SandboxPolicy policy);

    /**
     * 清空所有策略。
     * 
     * @return 错误码
     */
    public abstract int clearPolicy();

    /**
     * 删除策略。
     * 
     * @param id
     *            策略ID号。
     * @return 错误码
     */
    public abstract int deletePolicy(String id);

    /**
     * 获取最小刷新时间
     * 
     * @return 最小刷新时间
     */
    public abstract int getFencingInterval();

    /**
     * 无经纬度运行标志。
     * 
     * @return 结果 true=标志开启 false=标志关闭。
     */

    public abstract boolean getNoLocation();

    /**
     * 获取所有策略
     * 
     * @return 所有策略列表（SandboxPolicy实例）。
     */
    public abstract List getPolicyList();

    /**
     * 获取实时位置。
     * 
     * @return 实时位置
     */
    public abstract double[] getRealTimePosition();

    /**
     * 从沙箱的安全时间获取当前时间
     * 
     * @return Calendar 实例
     */
    public abstract Calendar getSyncDatetime();

    /**
     * 保存配置。
     * 
     * @return 错误码
     */
    public abstract int saveConfig();

    /**
     * 刷新策略时间间隔。
     * 
     * @param nFenceDetectTime
     *            刷新策略时间间隔
     * @return 是否设置成功
     */
    public abstract boolean setFenceDetectInterval(int nFenceDetectTime);

    /**
     * 取消允许无经纬度验证标志。
     * 
     * @return 错误码
     */
    public abstract int setNoPosition();

    /**
     * 设置实时位置。
     * 
     * @param dLac
     *            实时Lac
     * @param dCi
     *            实时Ci
     * @return 错误码
     */
    public abstract int setRealTimePosition(double dLac, double dCi);

    /**
     * 修改安全时间，沙箱根据安全时间进行策略的安全检查。
     * 
     * @param timeInMills
     *            同java.lang.System.currentTimeMillis
     * @return true修改有效false修改无效
     */
    public abstract boolean setSyncDatetime(long timeInMills);

    /**
     * 更新策略。
     * 
     * @param policy
     *            SandboxPolicy 实例
     * @return 错误码
     */
    public abstract int updatePolicy(SandboxPolicy policy);
}
