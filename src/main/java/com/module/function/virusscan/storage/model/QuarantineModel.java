/*
 * Holds one quarantine record: date, virus name, a state code and the quarantine value, plus id
 * and name from BaseModel.
 */
package com.module.function.virusscan.storage.model;

import com.module.sqlite.storage.model.BaseModel;

public class QuarantineModel extends BaseModel {
    public long date;

    public String virus;

    /**
     * The quarantine table has no column for state, and toString leaves it out.
     */
    public int state;

    public String quarantine;

    @Override
    public String toString() {
        return "QuarantineModel [date=" + date + ", virus=" + virus + ", quarantine=" + quarantine + ", id=" + id
                + ", name=" + name + "]";
    }

}
