/*
 * Adapts RSVirusConfigure to the ConfigureEngine base class. Each getConfigureData call clears
 * earlier results, then runs the descriptor fetch with this engine as observer. Entries reported
 * as CONFIGING go into the inherited mConfigure map keyed by flag. Flags reported as SUCCESS are
 * recorded in mConfigState.
 */
package com.module.function.virusscan.upgrade;

import com.module.base.upgrade.BaseUpdateEntry;
import com.module.base.upgrade.ConfigureEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import project.rising.log.RSLog;

public class RSVirusConfigureEngine extends ConfigureEngine implements ConfigureEngine.MConfigureObserver {

    private RSVirusConfigure mVirusConfigure;

    private MConfigureObserver mParentObserver;

    private Map<Object, Boolean> mConfigState = new HashMap<Object, Boolean>();

    public RSVirusConfigureEngine(File tempFoler, MConfigureObserver lis, boolean isBlock) {
        super(lis, isBlock);
        mParentObserver = lis;
        // The parent listener is only the initial observer; getConfigureData swaps in this engine
        // before each fetch.
        mVirusConfigure = new RSVirusConfigure(tempFoler, lis);
        initConfigure(isBlock);
    }

    @Override
    protected boolean getConfigureData() {
        // Reset must come first so entries from a previous fetch do not survive a failed one.
        reset();
        return mVirusConfigure.getConfigEntry(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mConfigState.clear();
    }

    @Override
    public void onConfingureEvent(ConfingureState state, Object type, Object object) {
        switch (state) {
        case CONFIGING:
            RSLog.e("", "===onConfingureEvent1111 " + type);
            // The casts need a String key and a BaseUpdateEntry; RSVirusConfigure sends
            // VIRUSDB_FLAG and an RSVirusUpdateEntry.
            mConfigure.put((String) type, (BaseUpdateEntry) object);
            break;
        case SUCCESS:
            mConfigState.put(type, true);
            break;
        // ERROR falls through to default and records nothing, so the map lacks the flag after a
        // failed fetch.
        case ERROR:
            // Do nothing
        default:
            break;
        }
    }
}
