package com.module.function.virusscan.upgrade;

/**
 * Callback the native virus updater uses to ask for files and to report each file it applies.
 */
public interface VirusUpdateListener {

    /**
     * on event listener
     * @param event
     *      Get rp file or Update Db.
     * @param result
     * @param response
     *      Get rp file -- rp file
     *      Update Db -- wantfile
     * @return result code passed back to the native updater.
     */
    int onUpdateResult(int event, int result, String response);

}
