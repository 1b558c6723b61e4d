/*
 * Fetches an XML version descriptor over HTTP and parses its PRODUCT attributes and ITEM texts
 * into a VlandrverModel. It then downloads a .cfg file, built from the Download base and the
 * VERSION, into the cfg subfolder of the temp folder. From that file it reads a JSON version
 * string and turns it into a display version. The result is reported to the observer as an
 * RSVirusUpdateEntry under VIRUSDB_FLAG. The observer receives CONFIGING with the entry, then
 * SUCCESS, or a single ERROR when the descriptor cannot be fetched or has no VERSION.
 */
package com.module.function.virusscan.upgrade;

import android.text.TextUtils;
import android.util.Xml;

import com.module.base.filemanager.FileEngine;
import com.module.base.http.HttpRequest;
import com.module.base.http.HttpRequestListener;
import com.module.base.upgrade.BaseConfigEntry;
import com.module.base.upgrade.ConfigureEngine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RSVirusConfigure extends BaseConfigEntry {

    /**
     * Key under which the update entry is reported and later looked up by RSVirusUpdateEngine.
     */
    public static final String VIRUSDB_FLAG = "virusdb";

    private static String VlandrverUrlPublic = "http://update.example/viruslib/vlandrver.xml";

    private static String VlandrverUrlInner = "http://192.168.20.89/viruslib/vlandrver.xml";

    private static String Suffix_File_Name = ".cfg";

    private static String Cfg_Path = "cfg";

    private static String Cfg_FileName = "vlandr.cfg";

    private static String Rp_FilePath = "rp";

    private static String Virus_Db = "rsvd.dat";

    /**
     * Added to the first version component; worked through in getUpgradeVersion.
     */
    private static final int VIRUS_START_YEAR = 1988;

    private HttpRequest mHttpRequest;

    private File mConfigureFile;

    private File mTempFolder;

    /**
     * Fields stay null when the descriptor lacks the matching attribute or ITEM.
     */
    private class VlandrverModel {

        String NAME = null;

        String REBOOTVER = null;

        String VERSION = null;

        String Download = null;

        String Finish = null;

        String Validate = null;
    }

    public RSVirusConfigure(File tempFolder, ConfigureEngine.MConfigureObserver lis) {
        mTempFolder = tempFolder;
        mObserver = lis;
        mHttpRequest = new HttpRequest();
    }

    @Override
    public boolean getConfigEntry(ConfigureEngine.MConfigureObserver lis) {
        // The observer passed here replaces the one given to the constructor, so all events from
        // this fetch go to it.
        mObserver = lis;
        // Returns true only when the config file was downloaded; if the descriptor parses but that
        // download fails, SUCCESS is still reported and this returns false.
        return null != getConfigure(VlandrverUrlPublic);
    }

    private File getConfigure(String url) {
        File ret = null;
        byte[] entry;
        // A null result means the request failed, which leads to the ERROR event below.
        entry = mHttpRequest.request2MemoryByHttpPostOrGet(HttpRequestListener.HttpMethod.GET, url, null);

        if (null != entry) {
            // Trimming removes leading whitespace, which would make a document that starts with an
            // XML declaration ill-formed.
            String strEntry = new String(entry).trim();
            VlandrverModel model = new VlandrverModel();
            try {
                model = parserConfigure(strEntry.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A missing PRODUCT tag or VERSION attribute sends control to the ERROR path.
            if (null != model && !TextUtils.isEmpty(model.VERSION)) {
                mConfigureFile = getVlandConfigFile(model);

                if (null != mConfigureFile) {
                    RSVirusUpdateEntry updateEntry = new RSVirusUpdateEntry();
                    // May be null when the downloaded file lacks a three-part numeric version.
                    updateEntry.mVersion = getUpgradeVersion(mConfigureFile);
                    // mName carries the local path of the downloaded config file, and mEntryUrl
                    // the descriptor's Download base.
                    updateEntry.mName = mConfigureFile.getPath();
                    updateEntry.mEntryUrl = model.Download;
                    if (null != mObserver) {
                        mObserver.onConfingureEvent(ConfigureEngine.MConfigureObserver.ConfingureState.CONFIGING,
                                VIRUSDB_FLAG, updateEntry);
                    }
                }

                // Sent whenever VERSION was present, even if the config file download failed and
                // no entry was reported.
                if (null != mObserver) {
                    mObserver.onConfingureEvent(ConfigureEngine.MConfigureObserver.ConfingureState.SUCCESS,
                            VIRUSDB_FLAG, null);
                }

                return mConfigureFile;
            }
        }

        // Reached when the request returned nothing or the parsed VERSION was empty.
        if (null != mObserver) {
            mObserver.onConfingureEvent(ConfigureEngine.MConfigureObserver.ConfingureState.ERROR, VIRUSDB_FLAG, null);
        }

        return ret;
    }

    /**
     * Reads the whole file as JSON and converts its "version" value; any I/O, JSON or number error
     * yields null.
     */
    private String getUpgradeVersion(File configure) {
        String verion = null;
        try {
            FileInputStream fis = new FileInputStream(configure);
            // available() serves as the file size, and the content is taken in a single read.
            byte[] buffer = new byte[fis.available()];

            // 1:完成文件内容的读取
            fis.read(buffer);
            fis.close();

            JSONObject jsonObject = new JSONObject(new String(buffer));
            if (null != jsonObject) {
                // optString gives "" for a missing key, which splits into one part and so leaves
                // the result null.
                String js = jsonObject.optString("version");
                if (null != js) {
                    String[] ss = js.split("\\.");
                    // Example: "30.05.2" gives 30 + 1988 = 2018, keeps "05" as text, and 2 + 'A' =
                    // 'C', producing "201805C".
                    if (ss.length == 3) {
                        // "a.b.c" becomes (a + start year) b (c as letter from 'A')
                        verion =
                                String.format("%d%s%c", Integer.parseInt(ss[0]) + VIRUS_START_YEAR, ss[1], Integer
                                        .parseInt(ss[2]) + 'A');
                    }
                }
            }
        } catch (Exception e1) {
        }

        return verion;
    }

    private File getVlandConfigFile(VlandrverModel model) {
        String strVlandConfigFile = "";
        strVlandConfigFile =
                model.Download + Cfg_Path + File.separator + model.VERSION + Suffix_File_Name;

        String fileName = strVlandConfigFile;
        String targetPath = getCacheFolder();
        // No target when the cfg folder cannot be created.
        if (null == targetPath) {
            return null;
        }

        targetPath += File.separator + Cfg_FileName;
        File targetFile = new File(targetPath);
        // Removes the copy from an earlier run so the download writes a fresh file.
        if (targetFile.exists()) {
        	targetFile.delete();
        }

        // The file is returned only when the download reports success.
        boolean ret = mHttpRequest.download2File(HttpRequestListener.HttpMethod.GET, fileName, null, targetPath, null);
        if (ret) {
            return targetFile;
        } else {
            return null;
        }
    }

    private String getCacheFolder() {
        // Builds the temp folder path plus "cfg", creating the folder if needed; null signals that
        // creation failed.
        String ret = mTempFolder+ File.separator + Cfg_Path;

        if (!FileEngine.createDir(ret)) {
            ret = null;
        }
        return ret;
    }

    /**
     * Walks the pull events once and returns whatever was gathered, even when a parse or I/O error
     * stops the walk early.
     */
    private RSVirusConfigure.VlandrverModel parserConfigure(byte[] buf) {
        VlandrverModel ret = new VlandrverModel();
        ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(buf);

        XmlPullParser parser = Xml.newPullParser();

        int eventType;
        try {
            parser.setInput(tInputStringStream, "UTF-8");
            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("PRODUCT")) {
                    }
                    if (name.equalsIgnoreCase("PRODUCT")) {
                        // Attribute lookups return null for absent attributes, leaving those
                        // fields null.
                        ret.NAME = parser.getAttributeValue(null, "NAME");
                        ret.VERSION = parser.getAttributeValue(null, "VERSION");
                        ret.REBOOTVER = parser.getAttributeValue(null, "REBOOTVER");
                    }
                    if (name.equalsIgnoreCase("ITEM")) {
                        // Only the first attribute's value is checked, case-insensitively,
                        // whatever that attribute is named.
                        if (null != parser.getAttributeValue(0) 
                                && parser.getAttributeValue(0).equalsIgnoreCase("Download")) {
                            // nextText reads the element text and leaves the parser on the ITEM
                            // end tag, so the next() below moves past this element.
                            ret.Download = parser.nextText();
                        } else if (null != parser.getAttributeValue(0) 
                                && parser.getAttributeValue(0).equalsIgnoreCase("Validate")) {
                            ret.Validate = parser.nextText();
                        } else if (null != parser.getAttributeValue(0) 
                                && parser.getAttributeValue(0).equalsIgnoreCase("Finish")) {
                            ret.Finish = parser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }

            tInputStringStream.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
