/*
 * AppPolicy keeps a policy id and three lists (dimensions, actions, target app ids) that are
 * created the first time something is added. The getters return the live list, or null before any
 * add. applyActions asks each dimension match() in insertion order and, based on the results,
 * calls ActionPolicy hooks on every action for each target id that SandboxAppManager resolves to
 * an app. toString flattens the id, dimension details, targets and actions into one
 * comma-separated line. Each public override first calls SandboxError.clearLastError().
 */
package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.sdk.policy.SBPDimensionLocation;
import com.garrorel.sandbox.sdk.policy.SBPDimensionNetwork;
import com.garrorel.sandbox.sdk.policy.SBPDimensionTime;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;
import com.garrorel.sandbox.sdk.policy.SBPRunTime;
import com.garrorel.sandbox.sdk.policy.SBPolicyAction;
import com.garrorel.sandbox.sdk.policy.SBPolicyDimension;
import com.garrorel.sandbox.sdk.policy.SandboxPolicy;
import com.garrorel.sandboxImpl.app.SandboxAppManager;
import com.garrorel.sandboxImpl.app.SandboxApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppPolicy extends SandboxPolicy implements Serializable {
    /**
     * Null until setId is called; toString then renders it as the text "null" through string
     * concatenation.
     */
    String policyId = null;

    private List dimensionList = null;
    private List actionList = null;
    private List targetList = null;

    @Override
    public String getId() {
        SandboxError.clearLastError();
        return policyId;
    }

    @Override
    public void setId(String id) {
        SandboxError.clearLastError();
        this.policyId = id;
    }

    @Override
    public int addDimension(SBPolicyDimension dimension) {
        SandboxError.clearLastError();
        if (null == dimensionList) {
            dimensionList = new ArrayList();
        }
        // Duplicates and nulls are accepted and insertion order is kept; applyActions checks
        // dimensions in this order, so the first dimension that reports 0 decides the result.
        dimensionList.add(dimension);
        // Always returns 0; there is no failure path.
        return 0;
    }

    @Override
    public int addAction(SBPolicyAction action) {
        SandboxError.clearLastError();
        if (null == actionList) {
            actionList = new ArrayList();
        }
        // applyActions casts each element to ActionPolicy, so although the parameter is typed
        // SBPolicyAction, only ActionPolicy instances can be applied.
        actionList.add(action);
        return 0;
    }

    @Override
    public int addTarget(String target) {
        SandboxError.clearLastError();
        if (null == targetList) {
            targetList = new ArrayList();
        }
        // Targets are app ids looked up through SandboxAppManager when actions are applied; ids
        // that resolve to no app are skipped without error.
        targetList.add(target);
        return 0;
    }

    @Override
    public List getDimensionList() {
        SandboxError.clearLastError();
        return dimensionList;
    }

    @Override
    public List getActionList() {
        SandboxError.clearLastError();
        return actionList;
    }

    @Override
    public List getTargetList() {
        SandboxError.clearLastError();
        return targetList;
    }

    // Returns -1 without actions, 0 when a dimension reports 0, otherwise 1
    protected int applyActions() {
        // With no actions the method returns before calling match() on any dimension.
        if (null == actionList) {
            return -1;
        }

        // Starts true, so a policy with no dimensions applies match() to all resolvable targets
        // with level 0.
        boolean dimensionMatch = true;
        // Ends as the getType() of the last dimension that returned neither -1 nor 0, for example
        // types 3 and 5 both returning 1 give level 5.
        int matchLevel = 0;
        if (null != dimensionList) {
            for (Iterator it = dimensionList.iterator(); it.hasNext(); ) {
                SBPolicyDimension subDimension = (SBPolicyDimension) it.next();
                //只要有一个不匹配就不匹配
                int match = subDimension.match();

                // A -1 marks the policy unmatched but the loop continues, so a later dimension
                // returning 0 still runs the notMatch path and returns 0.
                if (-1 == match) {
                    dimensionMatch = false;
                    continue;

                } else if (0 == match) {
                    // Iterates targetList without a null check, so at least one addTarget must
                    // precede this call whenever a dimension returns 0.
                    for (Iterator ait = actionList.iterator(); ait.hasNext(); ) {
                        Object curActObj = ait.next();
                        ActionPolicy action = (ActionPolicy) curActObj;
                        for (Iterator it1 = targetList.iterator(); it1.hasNext(); ) {
                            String curTarget = (String) it1.next();
                            App app = SandboxAppManager.getInstance().getApp(curTarget);
                            if (null != app) {
                                action.notMatch((SandboxApp) app);
                                // The level passed here is this dimension's own type, not the
                                // accumulated matchLevel.
                                action.matchWithLevel((SandboxApp) app, subDimension.getType());
                            }
                        }
                    }
                    // Remaining dimensions are not evaluated after a 0.
                    return 0;
                } else {
                    matchLevel = subDimension.getType();
                }

            }
        }


        // Runs only when no dimension returned -1; with results [1, -1] no action hooks run, yet
        // the method still returns 1.
        if (true == dimensionMatch) {
            for (Iterator ait = actionList.iterator(); ait.hasNext(); ) {
                Object curActObj = ait.next();
                ActionPolicy action = (ActionPolicy) curActObj;
                for (Iterator it1 = targetList.iterator(); it1.hasNext(); ) {
                    String curTarget = (String) it1.next();
                    App app = SandboxAppManager.getInstance().getApp(curTarget);
                    if (null != app) {
                        action.match((SandboxApp) app);
                        action.matchWithLevel((SandboxApp) app, matchLevel);
                    }
                }
            }
        }
        // 1 is returned whether or not any action hook ran.
        return 1;
    }

    @Override
    public String toString() {
        SandboxError.clearLastError();
        String text = "" + policyId;
        if (null != dimensionList) {
            for (Iterator it = dimensionList.iterator(); it.hasNext(); ) {
                Object obj = it.next();
                // The three instanceof checks are independent; a dimension matching none of the
                // three types adds nothing to the text.
                if (obj instanceof SBPDimensionTime) {
                    SBPDimensionTime timeDimension = (SBPDimensionTime) obj;
                    List timeFenList = timeDimension.getTimeFencingList();
                    if (null != timeFenList) {
                        for (Iterator it1 = timeFenList.iterator(); it1.hasNext(); ) {
                            SBPRunTime time = (SBPRunTime) it1.next();
                            text += ", " + time.toString();
                        }
                    }
                }
                if (obj instanceof SBPDimensionLocation) {
                    SBPDimensionLocation locationDi = (SBPDimensionLocation) obj;

                    List locationList = locationDi.getRunLocationList();
                    if (null != locationList) {
                        for (Iterator it1 = locationList.iterator(); it1.hasNext(); ) {
                            SBPRunLocation curTarget = (SBPRunLocation) it1.next();
                            // Each run location is written as labelled latitude, longitude and
                            // distance, joined with ", ".
                            String s = new String(("纬度：" + curTarget.getLatitude()));
                            s += ", 经度：" + curTarget.getLongitude();
                            s += ", 距离：" + curTarget.getDistance();
                            text += ", " + s;
                        }
                    }
                }
                if (obj instanceof SBPDimensionNetwork) {
                    SBPDimensionNetwork networkDi = (SBPDimensionNetwork) obj;
                    text += ", " + networkDi.toString();
                }
            }
        }

        if (null != targetList) {
            for (Iterator it = targetList.iterator(); it.hasNext(); ) {
                String curTarget = (String) it.next();
                text += ", " + curTarget;
            }
        }


        if (null != actionList) {
            for (Iterator it = actionList.iterator(); it.hasNext(); ) {
                SBPolicyAction action = (SBPolicyAction) it.next();
                text += ", " + action.toString();
            }
        }
        return text;
    }

}
