/*
 * Keeps one effective action value per action type, merging repeated updates so that a value with
 * a lower enum ordinal, which the code treats as stricter, replaces a higher one. Explicit values
 * and defaults sit in separate arrays with their own configured flags, and valueAt prefers the
 * explicit value over the default. A single exemption list serves every type and is reshaped by
 * the exemption-aware updates; shareFileDescriptor turns it and the share-file value into a
 * compact string.
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.policy.SBPolicyActionType;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionValue;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PolicyTable {
	/**
	 * Indexed by SBPolicyActionType ordinal; NOT_CONFIGURED marks a slot with no explicit value.
	 */
	private SBPolicyActionValue[] actionValues = null;
	private SBPolicyActionValue[] defaultValues = null;
	/**
	 * Set on the first update of a type, so later updates merge instead of overwrite.
	 */
	private boolean[] configured = null;
	private boolean[] defaultConfigured = null;

	/**
	 * One list for the whole table, not per type; returned live by getExemptions.
	 */
	private List exemptions = null;
	
	public PolicyTable() {
		// Sized by TYPE_MAX's ordinal, so each real type's ordinal is a valid index and TYPE_MAX
		// itself is not.
		actionValues = new SBPolicyActionValue[SBPolicyActionType.TYPE_MAX.ordinal()];
		defaultValues = new SBPolicyActionValue[SBPolicyActionType.TYPE_MAX.ordinal()];
		configured = new boolean[SBPolicyActionType.TYPE_MAX.ordinal()];
		defaultConfigured = new boolean[SBPolicyActionType.TYPE_MAX.ordinal()];
		
		for (int i = 0; i < SBPolicyActionType.TYPE_MAX.ordinal(); ++i) {
			actionValues[i] = SBPolicyActionValue.NOT_CONFIGURED;
			defaultValues[i] = SBPolicyActionValue.NOT_CONFIGURED;
			configured[i] = false;
			defaultConfigured[i] = false;
		}
		
		exemptions = new ArrayList();
	}

	/**
	 * The first call for a type stores the value outright; later calls can only lower it. Example:
	 * stored ordinal 2 with new ordinal 1 is replaced, while new ordinal 3 is ignored.
	 */
	public int update(SBPolicyActionType type, SBPolicyActionValue value) {
		if (configured[type.ordinal()] == true) { // configured, check whether the new comes action value if stricter than the one in the table.
			if (actionValues[type.ordinal()].compareTo(value) > 0) {// the newly  value is stricter, update
				actionValues[type.ordinal()] = value;
			}
		} else { // not configured, update directly.
			configured[type.ordinal()] = true;
			if (actionValues[type.ordinal()].compareTo(value) != 0) {
				actionValues[type.ordinal()] = value;
			}
		}
		return 0;
	}

	/**
	 * Merges value and exemptions for a type; which branch runs depends on how the new value
	 * compares with the stored one in enum order.
	 */
	public int updateWithExemptions(SBPolicyActionType type, SBPolicyActionValue value, List exemptions) {
		if (configured[type.ordinal()] == true) { // present an action value for this type
			int result = actionValues[type.ordinal()].compareTo(value);
			if (result == 0) { // action value of newly coming one and in-table is the same
				// Same value, disabled: an empty incoming list clears the exemptions, and a
				// non-empty one is appended only if the table already holds some.
				if (value.equals(SBPolicyActionValue.ACTION_DISABLE)) { // disabled
					if (exemptions == null || exemptions.size() == 0) {
						this.exemptions.clear();
					} else if (this.exemptions.size() > 0) {
						this.exemptions.addAll(exemptions);
					}
				} else { // enabled
					// Same value, enabled: incoming exemptions are appended, duplicates included.
					if (exemptions != null)
						this.exemptions.addAll(exemptions);
				}
			} else if (result > 0) {// newly coming action value is stricter.
				// Stricter incoming value: with no exemptions it takes over and clears the list;
				// with exemptions it either narrows an existing list and keeps the old value, or,
				// when the list is empty, takes over along with its exemptions.
				if (exemptions == null || exemptions.size() == 0) {
					this.actionValues[type.ordinal()] = value;
					this.exemptions.clear();
				} else {
					if (this.exemptions.size() > 0) {
						this.exemptions.removeAll(exemptions);
					} else { // nothing in the exemptions set before.
						this.actionValues[type.ordinal()] = value;
						this.exemptions.addAll(exemptions);
					}
				}
			} else {
				// A looser incoming value only wins when both sides carry exemptions: the incoming
				// list minus the table's entries becomes the new list, and removeAll changes the
				// caller's list in place.
				if (this.exemptions.size() > 0 && exemptions != null && exemptions.size() > 0) { // the one in the table is stricter.
					exemptions.removeAll(this.exemptions);
					this.exemptions.clear();
					this.exemptions.addAll(exemptions);
					this.actionValues[type.ordinal()] = value;
				}
			}
		} else {
			// First update for the type: the value and any exemptions are taken as given.
			configured[type.ordinal()] = true;
			actionValues[type.ordinal()] = value;
			if (exemptions != null)
				this.exemptions.addAll(exemptions);
		}

		return 0;
	}

	public int updateShareFile(SBPolicyActionValue valueCommon, List exceptionsCommon, boolean setForAll) {
		// A disabled common value is ignored unless setForAll is true.
		if (valueCommon == SBPolicyActionValue.ACTION_DISABLE && !setForAll)
			return 0;

		// Compares against valueAt, so a default value counts when no explicit one is set.
		SBPolicyActionValue localAction = valueAt(SBPolicyActionType.SHARE_FILE.ordinal());
		DebugLog.logError("setCommonShareFile: value: " + valueCommon.ordinal() + ", localAction: " + localAction.ordinal());

		int result = localAction.compareTo(valueCommon);
		if (result == 0) { // action value of newly coming one and in-table is same.
			if (valueCommon.equals(SBPolicyActionValue.ACTION_DISABLE)) { // disabled
				if (exceptionsCommon == null || exceptionsCommon.size() == 0) {
					this.exemptions.clear();
				} else if (this.exemptions.size() > 0) {
					this.exemptions.addAll(exceptionsCommon);
				}
			} else { // enabled
				if (exceptionsCommon != null && exceptionsCommon.size() >= 0) {
					// Removing before adding keeps each incoming entry once: table [a,b] with
					// incoming [b,c] becomes [a,b,c].
					this.exemptions.removeAll(exceptionsCommon);
					this.exemptions.addAll(exceptionsCommon);
				}
			}
		} else if (result > 0) {// newly coming action value is stricter.
			if (exceptionsCommon == null || exceptionsCommon.size() == 0) {
				this.exemptions.clear();
				this.actionValues[SBPolicyActionType.SHARE_FILE.ordinal()] = valueCommon;
			} else {// has exemption.
				if (this.exemptions.size() > 0) {
					this.exemptions.removeAll(exceptionsCommon);
				} else { // nothing in the exemptions set before.
					this.actionValues[SBPolicyActionType.SHARE_FILE.ordinal()] = valueCommon;
					this.exemptions.addAll(exceptionsCommon);
				}
			}
		} else {
			if (this.exemptions.size() > 0 && exceptionsCommon != null && exceptionsCommon.size() > 0) { // the one in the table is stricter.
				exceptionsCommon.removeAll(this.exemptions);
				this.exemptions.clear();
				this.exemptions.addAll(exceptionsCommon);
				this.actionValues[SBPolicyActionType.SHARE_FILE.ordinal()] = valueCommon;
			}
		}

		return 0;
	}

	/**
	 * Explicit value first, then default, else NOT_CONFIGURED; the index must be a type ordinal
	 * below TYPE_MAX.
	 */
	public SBPolicyActionValue valueAt(int actionType) {
		if (actionValues[actionType] != SBPolicyActionValue.NOT_CONFIGURED)
			return actionValues[actionType];
		else if (defaultValues[actionType] != SBPolicyActionValue.NOT_CONFIGURED)
			return defaultValues[actionType];
		else
			return SBPolicyActionValue.NOT_CONFIGURED;
	}
	
	public SBPolicyActionValue valueFor(SBPolicyActionType type) {
		return valueAt(type.ordinal());
	}

	/**
	 * Returns the table's own list, so changes made through it show up in the table.
	 */
	public List getExemptions() {
		return exemptions;
	}

	public int updateDefault(SBPolicyActionType type, SBPolicyActionValue value) {
		if (defaultConfigured[type.ordinal()] == true) {
			if (defaultValues[type.ordinal()].compareTo(value) > 0) {
				defaultValues[type.ordinal()] = value;
			}
		} else {
			defaultConfigured[type.ordinal()] = true;

			if (defaultValues[type.ordinal()].compareTo(value) != 0) {
				defaultValues[type.ordinal()] = value;
			}
		}
		return 0;
	}

	public int updateDefaultWithExemptions(SBPolicyActionType type, SBPolicyActionValue value, List exemptions) {
		if (defaultConfigured[type.ordinal()] == true) {
			if (defaultValues[type.ordinal()].compareTo(value) > 0) {
				defaultValues[type.ordinal()] = value;
			}
		} else {
			defaultConfigured[type.ordinal()] = true;

			if (defaultValues[type.ordinal()].compareTo(value) != 0) {
				defaultValues[type.ordinal()] = value;
			}
		}

		// Every default update with exemptions clears the shared exemption list.
		this.exemptions.clear();

		return 0;
	}
	
	/**
	 * Joins exemptions with commas and prefixes 0 for a disabled share-file value, otherwise 1.
	 * Example: disabled with [a,b] gives "0|a,b"; enabled with none gives "1".
	 */
	public String shareFileDescriptor() {
		String exemptionsString;
		
		// set up the string for exemptions
		if (exemptions == null) {
			exemptionsString = null;
		} else {
			exemptionsString = "";
			for (int i=0; i<exemptions.size(); ++i) {
				exemptionsString += (String)(exemptions.get(i));
				if (i != exemptions.size()-1)
					exemptionsString += ",";
			}
		
			// append action value.
			if (valueFor(SBPolicyActionType.SHARE_FILE) == SBPolicyActionValue.ACTION_DISABLE) {
				exemptionsString = exemptionsString.equals("") ? "0": "0|" + exemptionsString;
			} else {
				exemptionsString = exemptionsString.equals("") ? "1": "1|" + exemptionsString;
			}
		}
		
		return exemptionsString;
	}
	
	/**
	 * Returns false only when there is no explicit value but a default exists; with neither, it
	 * still returns true.
	 */
	public boolean isConfigured(int actionType) {
		if (actionValues[actionType] == SBPolicyActionValue.NOT_CONFIGURED &&
				defaultValues[actionType] != SBPolicyActionValue.NOT_CONFIGURED) {
			return false;
		} else {
			return true;
		}
	}	
}
