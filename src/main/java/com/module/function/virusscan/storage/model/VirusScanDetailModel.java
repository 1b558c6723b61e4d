/*
 * Holds one scan finding, with the five fields that map to the detail table columns and two extra
 * display strings.
 */
package com.module.function.virusscan.storage.model;

import com.module.sqlite.storage.model.BaseModel;

public class VirusScanDetailModel extends BaseModel {

    public String virus;

    public String filePath;

    /**
     * mAPKLabel and mVirusCNName have no table column and are not set by either constructor.
     */
    public String mAPKLabel;

    public int virusType;

    public int virusState;

    public String mVirusCNName;

    public int parentId;

    public VirusScanDetailModel() {

    }

    /**
     * Fills only the column-backed fields; id is left at its default so the database can assign
     * it.
     */
    public VirusScanDetailModel(String virus, String filePath, int virusType, int virusState, int parentId) {

        this.virus = virus;
        this.filePath = filePath;
        this.virusType = virusType;
        this.virusState = virusState;
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        return "VirusInfo [virus=" + virus + ", filePath=" + filePath + ", virusType=" + virusType + ", virusState="
                + virusState + ", parentId=" + parentId + ", id=" + id + ", name=" + name + "]";
    }

}
