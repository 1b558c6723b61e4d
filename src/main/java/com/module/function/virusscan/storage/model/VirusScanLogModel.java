/*
 * Holds one scan summary: when it ran and how many items were scanned and killed.
 */
package com.module.function.virusscan.storage.model;

import com.module.sqlite.storage.model.BaseModel;

import java.util.Date;

public class VirusScanLogModel extends BaseModel {

    public long date;

    public int scanCount;

    public int killCount;

    /**
     * Leaves date at 0, for filling fields from a stored row.
     */
    public VirusScanLogModel() {

    }

    public VirusScanLogModel(int scanCount, int killCount) {

        // Stamps the record with the current time in milliseconds since the epoch, matching the
        // Date column.
        date = new Date().getTime();
        this.scanCount = scanCount;
        this.killCount = killCount;
    }

    @Override
    public String toString() {
        return "VirusScanLog [date=" + date + ", scanCount=" + scanCount + ", killCount=" + killCount + ", id=" + id
                + ", name=" + name + "]";
    }

}
