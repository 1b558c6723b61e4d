/*
 * Declares the time dimension of a sandbox policy, holding a serializable list of SBPRunTime rules
 * that are added one at a time; instances come from newInstance.
 */
package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.policy.TimeDimension;

import java.io.Serializable;
import java.util.List;

/**
 * 时间函数，时间限制（时间段）。
 * 
 */
public abstract class SBPDimensionTime implements SBPolicyDimension, Serializable {
    private static final long serialVersionUID = 1L;

    protected SBPDimensionTime() {
    }

    /**
     * 新建时间维度实例。
     * @return 时间维度实例
     */
    public static SBPDimensionTime newInstance() {
        // Returns a new TimeDimension on each call, so no instance is shared.
        return new TimeDimension();
    }

    /**
     * 添加时间限制的规则。
     * 
     * @param runTime
     *            时间规则。
     * @return 错误码
     */
    public abstract int addTimeFencing(SBPRunTime runTime);

    /**
     * 时间条件下的规则列表。
     * 
     * @return 时间限制规则集合
     */
    public abstract List getTimeFencingList();
}
