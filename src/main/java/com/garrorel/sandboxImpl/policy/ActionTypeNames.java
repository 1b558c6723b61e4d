/*
 * Maps the APP_START and SHARE_FILE action types to short string names; ActionPolicy holds one
 * shared instance.
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.policy.SBPolicyActionType;

import java.util.HashMap;

/**
 * Local action type names.
 *
 */
final class ActionTypeNames extends HashMap {
    ActionTypeNames() {
        put(SBPolicyActionType.APP_START, "appStart");
        put(SBPolicyActionType.SHARE_FILE, "shareFile");
    }
}
