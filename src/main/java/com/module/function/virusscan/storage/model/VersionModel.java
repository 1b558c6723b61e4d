/*
 * Holds a date and a clicked value as strings, plus the id and name inherited from BaseModel.
 */
package com.module.function.virusscan.storage.model;

import com.module.sqlite.storage.model.BaseModel;

public class VersionModel extends BaseModel {

    public String date;

    public String clicked;

    @Override
    public String toString() {
        return "VersionInfo [date=" + date + ", clicked=" + clicked + ", id=" + id + ", name=" + name + "]";
    }
}
