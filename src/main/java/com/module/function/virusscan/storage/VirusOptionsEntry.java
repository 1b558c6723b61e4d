/*
 * Keeps the virus-scan settings as key/value options: boolean switches, the virus database version
 * and update type, and the last-scan times. initialize seeds each listed key with a default, and
 * the typed getters and setters read and write those same keys through the OptionsEntry base. Most
 * getters pass a fallback that matches the seeded default, so a fresh store and a seeded one read
 * alike.
 */
package com.module.function.virusscan.storage;

import com.module.base.storage.IDataProvider;
import com.module.sqlite.storage.OptionsEntry;

public class VirusOptionsEntry extends OptionsEntry {

    /**
     * Seed value for KVirusDbVersion, written only by initialize; getVirusDbVersion passes no
     * fallback of its own.
     */
    public static final String KVirusDbVersion_Init = "20150421A";

    // option key
    public static final String KScanvirusDeal = "ScanvirusDeal";
    public static final String KRealWatcher = "RealWatcher";
    public static final String KVirusDbUpgrade = "VirusDbUpgrade";
    public static final String KAutoCloudy = "AutoCloudy";
    public static final String KVirusDbVersion = "VirusDbVersion";
    public static final String KVirusScanTime = "VirusScanTime";
    public static final String KHomeVirusScanTime = "HomeVirusScanTime";
    public static final String KVirusDbUpdate_Type = "VirusUpdateType";
    public static final String KScanLastDate = "ScanLastDate";

    public static final String KScanvirusType1 = "ScanvirusType1";
    public static final String KScanvirusType2 = "ScanvirusType2";
    public static final String KScanvirusType2_1 = "KScanvirusType2_1";
    
    public static final String KAbsorbSwitch = "AbsorbSwitch";
    public static final String KAbsorbSend = "AbsorbSend";
    public static final String KAbsorbSendOther = "AbsorbSendOther";
    public static final String KAbsorbQuery = "AbsorbQuery";
    
    public VirusOptionsEntry(String name, IDataProvider provider)
            throws Exception {
        super(name, provider);
    }

    public VirusOptionsEntry(IDataProvider provider) throws Exception {
        super(provider);
    }

    /**
     * Reads the KScanvirusType1 switch, with false as the fallback, the same value initialize
     * seeds.
     */
    public boolean getScanVirusType() {
        return super.getBooleanValue(KScanvirusType1, false);
    }

    public void setScanVirusType(boolean state) {
        super.setBooleanValue(KScanvirusType1, state);
    }

    /**
     * Falls back to true, matching the seeded value, so a fresh store treats the scan-deal switch
     * as on.
     */
    public boolean getScanVirusDeal() {
        return super.getBooleanValue(KScanvirusDeal, true);
    }

    public void setScanvirusDeal(boolean virusStatus) {
        super.setBooleanValue(KScanvirusDeal, virusStatus);
    }

    public void setVirusDbVersion(String version) {
        super.setStringValue(KVirusDbVersion, version);
    }

    public void setVirusUpdateType(int virusDbUpdateType) {
        super.setIntValue(KVirusDbUpdate_Type, virusDbUpdateType);
    }

    /**
     * Falls back to 1, the same update type initialize seeds.
     */
    public int getVirusUpdateType() {
        return super.getIntValue(KVirusDbUpdate_Type, 1);
    }

    /**
     * Unlike the other getters this passes no fallback, so it leans on initialize having seeded
     * KVirusDbVersion_Init.
     */
    public String getVirusDbVersion() {
        return super.getStringValue(KVirusDbVersion);
    }

    /**
     * 返回上次扫描的系统时间
     */
    public String getVirusScanTime() {
        // Returns the empty string when no scan time has been written, the value initialize seeds.
        return super.getStringValue(KVirusScanTime, "");
    }

    public void setVirusScanTime(String lastTimeMs) {
        super.setStringValue(KVirusScanTime, lastTimeMs);
    }

    /**
     * Falls back to "0", not the empty string getVirusScanTime uses, matching its own seeded
     * default.
     */
    public String getHomeVirusScanTime() {
        return super.getStringValue(KHomeVirusScanTime, "0");
    }

    public void setHomeVirusScanTime(String scanTime) {
        super.setStringValue(KHomeVirusScanTime, scanTime);
    }

    public boolean getAutoCloudState() {
        return super.getBooleanValue(KAutoCloudy, false);
    }

    public void setAutoCloudState(boolean openOrNot) {
        super.setBooleanValue(KAutoCloudy, openOrNot);
    }

    /**
     * Seeds defaults for the switches, the database version, the update type and both scan times.
     * The getter fallbacks for KScanvirusDeal, KAutoCloudy, KScanvirusType1, the update type and
     * both scan times agree with these values, so keep the two in step when changing either.
     */
    @Override
    protected void initialize() {
        super.initializeValue(KScanvirusDeal, true);
        super.initializeValue(KRealWatcher, false);
        super.initializeValue(KVirusDbUpgrade, false);
        super.initializeValue(KAutoCloudy, false);
        super.initializeValue(KScanLastDate, false);

        super.initializeValue(KScanvirusType1, false);
        super.initializeValue(KScanvirusType2, false);
        super.initializeValue(KScanvirusType2_1, false);
        
        super.initializeValue(KAbsorbSwitch, false);
        super.initializeValue(KAbsorbSendOther, false);
        super.initializeValue(KAbsorbQuery, false);
        
        super.initializeValue(KVirusDbVersion, KVirusDbVersion_Init);
        super.initializeValue(KVirusDbUpdate_Type, 1);

        super.initializeValue(KVirusScanTime, "");

        super.initializeValue(KHomeVirusScanTime, "0");
    }
}
