/*
 * Wraps one action type and value, plus an optional list of file types for the share-file action,
 * and hands them to a PolicyMatcher. match passes the configured value, matchWithLevel passes a
 * level instead, and notMatch passes the opposite value so the matcher can apply it when the rule
 * does not hold.
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPolicyAction;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionType;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionValue;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sandbox policy action implementation.
 *
 */
public class ActionPolicy extends SBPolicyAction implements Serializable {
    /**
     * One shared map from action type to short name, built by ActionTypeNames.
     */
    public static HashMap actionNames = new ActionTypeNames();

    /**
     * Null until a non-empty list is set; only read for SHARE_FILE.
     */
    private List shareFileTypes = null;
    private SBPolicyActionType type = null;
    private SBPolicyActionValue value = null;

    /**
     * Construction function.
     * @param type action type.
     * @param value action value.
     * @see SBPolicyAction
     */
    public ActionPolicy(SBPolicyActionType type, SBPolicyActionValue value) {
        this.type = type;
        this.value = value;
    }

    protected int match(PolicyMatcher matcher) {
        DebugLog.logError("Policy.match");
        // Only the share-file action carries the file-type list to the matcher.
        if (type.equals(SBPolicyActionType.SHARE_FILE)) {
            return matcher.applyWithFileTypes(type, value, shareFileTypes);
        } else {
            return matcher.apply(type, value);
        }
    }

    protected int matchWithLevel(PolicyMatcher matcher, int level) {
        return matcher.applyLevel(type, level);
    }

    protected int notMatch(PolicyMatcher matcher) {
        DebugLog.logError("Policy.notMatch");
        // Share-file always falls back to ACTION_DISABLE with no type list.
        if (type.equals(SBPolicyActionType.SHARE_FILE)) {
            return matcher.applyNotMatchedWithFileTypes(type, SBPolicyActionValue.ACTION_DISABLE, null);
        } else {
            // Inverts the value: either enable variant maps to ACTION_DISABLE and ACTION_DISABLE
            // maps to ACTION_ENABLE_GLOBAL; other values leave it null.
            SBPolicyActionValue nonMatchValue = null;
            if (value.compareTo(SBPolicyActionValue.ACTION_ENABLE_GLOBAL) == 0 ||
                    value.compareTo(SBPolicyActionValue.ACTION_ENABLE_SANDBOX) == 0) {
                nonMatchValue = SBPolicyActionValue.ACTION_DISABLE;
            } else if (value.compareTo(SBPolicyActionValue.ACTION_DISABLE) == 0) {
                nonMatchValue = SBPolicyActionValue.ACTION_ENABLE_GLOBAL;
            }
            return matcher.applyNotMatched(type, nonMatchValue);
        }
    }

    /**
     * Set share file types for the action policy.
     * @param typeList type list to restrict share file action.
     * @return always return 0 now.
     */
    @Override
    public int setShareFileTypeList(List typeList) {
        // A null or empty list keeps the previous types; otherwise a copy is stored, so later
        // changes to the caller's list do not reach this policy.
        if (typeList != null && typeList.size() > 0)
            shareFileTypes = new ArrayList(typeList);

        return 0;
    }

    /**
     * To string.
     * @return policy description string.
     * @see String
     */
    @Override
    public String toString() {
        // Clears the shared last-error state before building the text.
        SandboxError.clearLastError();
        String description = type + ":" + value;
        if (shareFileTypes != null) {
            String str = ", typelist: " + shareFileTypes;
            description += str;
        }

        return description;
    }
}
