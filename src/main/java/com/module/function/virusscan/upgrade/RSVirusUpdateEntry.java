/*
 * Applies a virus-database update through WormFilterNative and feeds it the files it asks for.
 * update() registers this object as the native listener, then passes the database folder, the
 * configuration file path held in the inherited mName, and the cfg/rp folder under the temp folder
 * to WormFilterNative.update. Progress reaches onUpdateResult. GET_RP_FILE steps download the
 * named file from the dat path under mEntryUrl into that same folder and record it in
 * mUpdateFileMap. UPDATE_DB steps remove applied names and report applied-of-total progress. On a
 * zero result a rsvd.dat.tmp in the temp folder replaces the database file, and the listener gets
 * a finished or error event.
 */
package com.module.function.virusscan.upgrade;

import com.module.base.filemanager.FileEngine;
import com.module.base.http.HttpRequest;
import com.module.base.http.HttpRequestListener;
import com.module.base.upgrade.BaseUpdateEntry;
import com.module.base.upgrade.UpdateEngine;
import com.module.base.upgrade.UpdateEngine.MUpdateListener.UpdateState;
import com.module.function.virusscan.VlandrverModel;
import com.module.function.virusscan.nativef.WormFilterNative;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import project.rising.log.RSLog;

public class RSVirusUpdateEntry extends BaseUpdateEntry implements VirusUpdateListener {

    private static String VlandrverUrlInner = "http://192.168.20.89/viruslib/vlandrver.xml";
    private static String VlandrverUrlPublic = "http://update-server.example/viruslib/vlandrver.xml";

    private VlandrverModel mVlandConfigure;
    private static final int VIRUS_START_YEAR = 1988;

    private static String Suffix_File_Name = ".cfg";
    private static String Cfg_Path = "cfg";
    private static String Cfg_FileName = "vlandr.cfg";
    private static String Rp_FilePath = "rp";

    private static String Virus_Db = "rsvd.dat";

    private File mConfigureFile; // configure file.
    private File mDbFile;   //rsvd.dat file; worm file;
    private File mTempFolder;   //folder
    private String mUpgradeVersion;
    private UpdateEngine.MUpdateListener mListener;
    private HttpRequest mHttpRequest;
    private int mTotalFileCount = 0;

    /**
     * Keys are file names from GET_RP_FILE steps whose download succeeded; a repeated name
     * overwrites its entry, so mTotalFileCount, taken from the map size, counts each file once.
     */
    private Map<String, Boolean> mUpdateFileMap;

    /**
     * Leaves the database file, temp folder and HttpRequest null, so update() returns false until
     * both setters are called, and DownloadFile creates the HttpRequest on first use.
     */
    public RSVirusUpdateEntry() {
        mUpdateFileMap = new HashMap<String, Boolean>();
    }

    public RSVirusUpdateEntry(File dbFile, File tempFolder) throws Exception {
        mHttpRequest = new HttpRequest();
        RSLog.e("", "===onConfingureEvent4444 " + mHttpRequest);
        mDbFile = dbFile;
        mTempFolder = tempFolder;
        mUpdateFileMap = new HashMap<String, Boolean>();
    }

    public void setVirusDbPath(File filePath) {
        mDbFile = filePath;
    }

    public void setTempFolder(File tempFolder) {
        mTempFolder = tempFolder;
    }

    @Override
    public boolean needUpdate(String localVersion) {
        // Compares as Strings, so the result is true only when the inherited mVersion sorts after
        // localVersion, e.g. "2.5" against "2.4" gives true.
        return (mVersion.compareTo(localVersion) > 0);
    }

    /**
     * Creates tempFolder/cfg through FileEngine.createDir and returns null when that call reports
     * failure.
     */
    private File getCacheFolder() {
        String folderPath = mTempFolder + File.separator + Cfg_Path;
        File folder = null;
        boolean result = false;
        result = FileEngine.createDir(folderPath);
        if (result) folder = new File(folderPath);
        return folder;
    }

    /**
     * Same as getCacheFolder but for tempFolder/rp directly, not the cfg/rp folder handed to the
     * native update.
     */
    private File getRpFolder() {
        String folderPath = mTempFolder + File.separator + Rp_FilePath;
        File folder = null;
        boolean result = false;
        result = FileEngine.createDir(folderPath);
        if (result) folder = new File(folderPath);
        return folder;
    }

    @Override
    public boolean update(UpdateEngine.MUpdateListener listener) {
        // Per-run state is reset first so counts and file names from an earlier run do not leak
        // into this run's progress.
        mTotalFileCount = 0;
        mListener = listener;
        mUpdateFileMap.clear();
        if (mTempFolder == null || mDbFile == null) {
            return false;
        }
        // The -100 placeholder stays when the native update is skipped, so the method then returns
        // false without notifying the listener.
        int bRes = -100;

        //===set listener
        WormFilterNative.setListener(this);

        //===init
        File configure = new File(mName);
        File cache = getCacheFolder();

        if (configure.exists() && cache.exists() && null != mDbFile) {
            // The third argument is the cfg/rp folder into which onUpdateResult downloads
            // requested files, so both paths must keep the same layout.
            bRes = WormFilterNative.update(mDbFile.getParent(),
                    mName,
                    cache.getPath() + File.separator + Rp_FilePath);
            RSLog.e("", "===onUpdateResult res " + bRes + " " + mDbFile.getParent() + " " + mName + " " + cache.getPath() + File.separator + Rp_FilePath);

            // Update Successful
            if (0 == bRes) {
                // Delete temp virus db file
                String tempVDBPath = mTempFolder.getAbsolutePath() + File.separator + Virus_Db + ".tmp";
                // The path contains rsvd.dat.tmp, so cleanTempFile takes its swap branch rather
                // than a plain delete.
                cleanTempFile(tempVDBPath);

                if (null != mListener) {
                    RSLog.e("", "===onUpdateResult Update_Db_Finished");
                    mListener.onUpdateEvent(mVersion, UpdateState.Update_Db_Finished, 0, 0);
                }
            } else {
                if (null != mListener) {
                    RSLog.e("", "===onUpdateResult ERROR");
                    mListener.onUpdateEvent("", UpdateState.Update_Db_Error, 0, 0);
                }
            }
        }
        return (bRes == 0);
    }

    /**
     * Performs a GET that writes the body to destPath and returns the library's success flag.
     */
    public boolean DownloadFile(String url, String destPath) {
        RSLog.d("test", "====" + url + " ===" + destPath);
        RSLog.e("", "===onConfingureEvent3333 " + mHttpRequest);
        if (null == mHttpRequest) {
            mHttpRequest = new HttpRequest();
        }
        boolean bRes = mHttpRequest.download2File(HttpRequestListener.HttpMethod.GET, url, null, destPath, null);
        return bRes;
    }


    @Override
    public int onUpdateResult(int id, int result, String response) {
        // 1 is returned for unhandled steps or an empty response, 0 after a successful download
        // and -1 when the download fails.
        int nRes = 1;
        Boolean bRes = false;
        Object obj = null;

        if (null != response && response.length() > 0) {

            if (id == WormFilterNative.GET_RP_FILE) {
                if (result == WormFilterNative.STEP_PROCESS_FILE) {
                    String url = mEntryUrl + "dat" + File.separator + response;
                    // Resolves to tempFolder/cfg/rp/<name>, the same folder update() passed to the
                    // native code.
                    String cachePath = getCacheFolder() + File.separator + Rp_FilePath + File.separator + response;

                    bRes = DownloadFile(url, cachePath);
                    if (bRes) {
                        mUpdateFileMap.put(response, true);
                        mTotalFileCount = mUpdateFileMap.size();
                        if (null != mListener)
                            mListener.onUpdateEvent("", UpdateState.Get_File, mUpdateFileMap.size(), 0);

                        nRes = 0;
                    } else nRes = -1;
                }
            } else if (id == WormFilterNative.UPDATE_DB) {
                // Results equal to ERR_WANTFILE_OPEN produce no progress event.
                if (result != WormFilterNative.ERR_WANTFILE_OPEN) {

                    // Progress is total minus remaining: with 4 downloaded files and two names
                    // removed, the event reports 2 of 4; an unknown name leaves the count
                    // unchanged but still emits an event.
                    obj = mUpdateFileMap.get(response);
                    if (null != obj) mUpdateFileMap.remove(response);

                    if (null != mListener)
                        mListener.onUpdateEvent("", UpdateState.Update_Db, mTotalFileCount - mUpdateFileMap.size(), mTotalFileCount);
                }
            }
        }
        return nRes;
    }

    @Override
    public String getUpdateEntryURL() {
        return null;
    }

    @Override
    public void cancel() {
        //nothing to do now...
    }

    /**
     * Paths not naming rsvd.dat.tmp are deleted outright. For the temp database, a non-empty file
     * is swapped in: the current database is renamed to .bak, the temp file is renamed into its
     * place, and the backup is deleted on success or renamed back if the move failed after a
     * backup was made. Returns the delete or move result, and false for a null or empty path.
     */
    private boolean cleanTempFile(String filePath){
        boolean bRes = false;
        if (null != filePath && filePath.length() > 0) {
            // Only Delete temp virus db file
            if(!filePath.contains(Virus_Db + ".tmp")){
                bRes = FileEngine.deleteFiles(filePath);
            }else{
                String formalVDBPath = mDbFile.getAbsolutePath();
                File VirusDbTempFile = new File(filePath);
                if(null != VirusDbTempFile && VirusDbTempFile.isFile() && VirusDbTempFile.length() > 0){
                   String backupVDBPath = formalVDBPath + ".bak";
                   boolean isBackupOK = FileEngine.renameFileOrDir(formalVDBPath, backupVDBPath);
                   boolean isRenameOK = FileEngine.renameFileOrDir(filePath, formalVDBPath);
                   bRes = isRenameOK;
                   if(isRenameOK){
                      FileEngine.deleteFile(backupVDBPath);
                   }else if(isBackupOK){
                      FileEngine.renameFileOrDir(backupVDBPath, formalVDBPath);
                   }
                }
            }
        }
        return bRes;
    }
}
