package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.policy.ActionPolicy;

import java.io.Serializable;
import java.util.List;

/**
 * action 处理函数规则。
 * 
 * 
 */
public abstract class SBPolicyAction implements Serializable {
    private static final long serialVersionUID = 1L;

    protected SBPolicyAction() {
    }

    /**
     * 新建 action 实例。
     * 
     * @param actionType
     *            处理模式
     * @param actionValue
     *            处理值
     * @return action 实例
     */
    public static SBPolicyAction newInstance(SBPolicyActionType actionType, SBPolicyActionValue actionValue) {
        // actionType chooses what is controlled: APP_START or SHARE_FILE. actionValue chooses the
        // outcome, from ACTION_DISABLE to ACTION_ENABLE_GLOBAL, or NOT_CONFIGURED.
        return new ActionPolicy(actionType, actionValue);
    }

    /**
     * 设置共享文件类型列表。
     * 
     * 
     * @param list
     *            文件类型列表
     * @return 错误码
     */
    public abstract int setShareFileTypeList(List list);

    @Override
    public abstract String toString();
}
