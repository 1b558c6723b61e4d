/*
 * Base for stored records: an id and a name, with column names in MetaData.
 */
package com.module.sqlite.storage.model;

public abstract class BaseModel {
    public static class MetaData {

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
    }

    public long id;

    public String name;
}
