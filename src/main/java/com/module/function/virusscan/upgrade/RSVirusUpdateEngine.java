/*
 * Drives the virus database update. The constructor stores the temp folder and target database
 * file, then creates an RSVirusConfigureEngine that fetches the update descriptor. checkUpdate
 * looks up the entry stored under VIRUSDB_FLAG and asks it whether an update is needed. update
 * passes the current folder and database file to that entry, then updates that one flag.
 */
package com.module.function.virusscan.upgrade;

import android.content.Context;

import com.module.base.upgrade.BaseUpdateEntry;
import com.module.base.upgrade.ConfigureEngine;
import com.module.base.upgrade.UpdateEngine;
import com.module.base.upgrade.UpdateException;

import java.io.File;

import project.rising.log.RSLog;

public class RSVirusUpdateEngine extends UpdateEngine implements ConfigureEngine.MConfigureObserver {

    private File mTempFolder;
    
    private File mDbFile;

    /**
     * Creates the engine and initializes its configure.
     * 
     * @throws UpdateException.ConfigureErrorException
     *             while get configure error
     */
    public RSVirusUpdateEngine(File tempFoler, File dbFile, UpdateEngine.MUpdateListener lis, boolean isBlock)
            throws UpdateException.ConfigureErrorException {
        super(lis, isBlock);
        // Both fields must be set before initializeConfigure, which hands mTempFolder to the
        // configure engine.
        mTempFolder = tempFoler;
        mDbFile = dbFile;
        // The context argument is ignored by this override, so null is accepted.
        initializeConfigure(null, isBlock);
    }

    public void setUpdateListener(UpdateEngine.MUpdateListener lis) {
        mListener = lis;
    }

    @Override
    protected String getTemporaryFile() {
        return null;
    }

    @Override
    public boolean initializeConfigure(Context context, boolean isBlock) {
        // This engine is passed as the listener, making it the configure engine's parent observer.
        mConfigEngine = new RSVirusConfigureEngine(mTempFolder, this, isBlock);
        return true;
    }

    @Override
    public String getUpdateDescription() {
        return null;
    }

    public boolean checkUpdate(String checkFlag) {
        // The entry is present only after a fetch whose descriptor and config download both
        // succeeded.
        BaseUpdateEntry entry = (BaseUpdateEntry) mConfigEngine.getConfigure().get(RSVirusConfigure.VIRUSDB_FLAG);

        RSLog.e("", "===onConfingureEvent2222 " + entry);
        if (null == entry) {
            return false;
        }
        // The decision rests with the entry's needUpdate for the given flag.
        return entry.needUpdate(checkFlag);
    }

    public void update() {
        BaseUpdateEntry entry = (BaseUpdateEntry) mConfigEngine.getConfigure().get(RSVirusConfigure.VIRUSDB_FLAG);
        // Folder and database path are applied at update time, so later setTempFolder and
        // setDestFile calls take effect here.
        if (entry instanceof RSVirusUpdateEntry) {
            RSVirusUpdateEntry rsEntry = (RSVirusUpdateEntry) entry;
            rsEntry.setTempFolder(mTempFolder);
            rsEntry.setVirusDbPath(mDbFile);
        }
        updateEntry(new String[]{RSVirusConfigure.VIRUSDB_FLAG});
    }
    
    /**
     * Affects only later update calls; the configure engine keeps the folder it was built with.
     */
    public void setTempFolder(File tempFolder) {
        mTempFolder = tempFolder;
    }
    
    /**
     * The new destination is applied on the next update call.
     */
    public void setDestFile(File dest) {
        mDbFile = dest;
    }
}
