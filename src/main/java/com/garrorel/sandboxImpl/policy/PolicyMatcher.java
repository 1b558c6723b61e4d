/*
 * Callback contract driven by ActionPolicy: the apply methods receive a matched rule's type and
 * value, with file types for share-file, and the NotMatched variants receive the value to use when
 * the rule fails.
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.policy.SBPolicyActionType;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionValue;

import java.util.List;

public interface PolicyMatcher {
	int applyWithFileTypes(SBPolicyActionType type, SBPolicyActionValue value, List shareFileTypes);

	int apply(SBPolicyActionType type, SBPolicyActionValue value);

	int applyLevel(SBPolicyActionType type, int value);

	int applyNotMatchedWithFileTypes(SBPolicyActionType type, SBPolicyActionValue nonMatchedValue, List shareFileTypes);

	int applyNotMatched(SBPolicyActionType type, SBPolicyActionValue nonMatchedValue);
}
