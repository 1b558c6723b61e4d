/*
 * Stores named options in one SQLite table, one row per name, with an integer and a string column.
 * Reads query by name and treat -1 or null as absent. Setters try an UPDATE by name and INSERT
 * only when no row changed. Both constructors call the subclass's initialize(), which registers
 * defaults through initializeValue into a static map. initialize(SQLiteDatabase) writes each
 * default whose key has no value yet. Most operations have an overload taking an explicit
 * SQLiteDatabase besides the one routed through the base class.
 */
package com.module.sqlite.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.module.base.storage.IDataProvider;
import com.module.sqlite.storage.model.BaseModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import project.rising.log.RSLog;

public abstract class OptionsEntry extends SQLiteStorageEntry {

    /**
     * Static, so defaults registered by any subclass or instance are shared, and a later
     * registration of the same key replaces the earlier value.
     */
    protected static Map<String, Object> mInitilizeMap = new HashMap<String, Object>();

    private Option mOptionData;
    private OptionTableMetaData mOptionsTable = new OptionTableMetaData();
    
    public OptionsEntry(String tableName, IDataProvider dataProvider)
    		throws Exception {
			// initialize() runs here, before the subclass's own field initializers, so it can rely
			// only on constants and initializeValue.
			super(tableName, dataProvider);
			initialize();
	}

	public OptionsEntry(IDataProvider dataProvider) throws Exception {
        super(OptionTableMetaData.TABLE_NAME, dataProvider);
        initialize();
    }

    private static class OptionTableMetaData implements BaseColumns {

        public static final String TABLE_NAME = "OptionsTable";
        public static final String COLUMN_ID = "OptionsId";
        public static final String COLUMN_NAME = "OptionsName";
        public static final String COLUMN_VALUEINT = "OptionsInt";
        public static final String COLUMN_VALUESTR = "OptionsString";

        /**
         * IF NOT EXISTS makes repeated creation harmless; the name column has no uniqueness
         * constraint, so one row per name depends on the setters updating before inserting.
         */
        public static StringBuilder buildCreateSQL() {
            StringBuilder result = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            result.append(TABLE_NAME);
            result.append(" ( ");
            result.append(COLUMN_ID);
            result.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            result.append(COLUMN_NAME);
            result.append("  TEXT, ");
            result.append(COLUMN_VALUEINT);
            result.append("  Integer, ");
            result.append(COLUMN_VALUESTR);
            result.append("  TEXT ");
            result.append(")");
            return result;
        }

        /**
         * Returns an empty statement.
         */
        public static StringBuilder buildUpdateSQL() {
            StringBuilder result = new StringBuilder();
            
            return result;
        }
    }


    private class Option extends BaseModel {
        public String valueStr;
        public int valueInt;

        public Option() {
            this.id = -1L;
        }

        public Option(String name, String valueStr, int valueInt) {
            this.name = name;
            this.valueStr = valueStr;
            this.valueInt = valueInt;
        }

        public String toString() {
            return "OptionInfo [id=" + id + ", name=" + name + ", valueStr=" + valueStr
                    + ", valueInt=" + valueInt + "]";
        }
    }

    // ==========================================public method ======================================

    public int getIntValue(String key) {
        Cursor cursor = null;
        try {
            // Returns the first matching row's integer; -1 comes back for no row, a null cursor or
            // an exception, and a stored -1 is indistinguishable from a missing key. The cursor is
            // closed in finally even after the early return.
            cursor = super.query(new String[] {
                OptionTableMetaData.COLUMN_VALUEINT
            }, OptionTableMetaData.COLUMN_NAME + " =? ", new String[] {
                key
            }, null, null, null);
            
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            RSLog.i("error", "getOptionsData() " + e.getMessage());
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return -1;
    }
    
    public int getIntValue(SQLiteDatabase db, String key) {
        Cursor cursor = null;
        try {
            cursor = super.query(db, new String[] {
                OptionTableMetaData.COLUMN_VALUEINT
            }, OptionTableMetaData.COLUMN_NAME + " =? ", new String[] {
                key
            }, null, null, null);
            
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            RSLog.i("error", "getOptionsData() " + e.getMessage());
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return -1;
    }
    
    public String getStringValue(String key) {
        Cursor cursor = null;
        try {
            // A key written only through setIntValue holds an empty string here, so this returns
            // "" rather than null for it.
            cursor = super.query(new String[] {
                OptionTableMetaData.COLUMN_VALUESTR
            }, OptionTableMetaData.COLUMN_NAME + " =? ", new String[] {
                key
            }, null, null, null);
            
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            RSLog.i("error", "getOptionsData() " + e.getMessage());
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return null;
    }

    public String getStringValue(SQLiteDatabase db, String key) {
        Cursor cursor = null;
        try {
            cursor = super.query(db, new String[] {
                OptionTableMetaData.COLUMN_VALUESTR
            }, OptionTableMetaData.COLUMN_NAME + " =? ", new String[] {
                key
            }, null, null, null);
            
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            RSLog.i("error", "getOptionsData() " + e.getMessage());
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return null;
    }
    
    /**
     * A missing key gets the default written and returned; an existing value, including "", is
     * returned unchanged.
     */
    public String getStringValue(String key, String defaultValue) {
        String value = getStringValue(key);
        if (null == value) {
            setStringValue(key, defaultValue);
        } else
            defaultValue = value;
        return defaultValue;
    }
    
    /**
     * -1 counts as missing: with 5 stored the result is 5, while a missing key is written with the
     * default, which is then returned.
     */
    public int getIntValue(String key, int defaultValue) {
        int value = getIntValue(key);
        if (-1 == value) {
            setIntValue(key, defaultValue);
        } else
            defaultValue = value;
        return defaultValue;
    }

    public boolean getBooleanValue(String key) {
    	int result = getIntValue(key);
        // Only positive values give true; 0 and the -1 of a missing key both give false.
        return (result > 0);
    }
    
    public boolean getBooleanValue(String key, boolean defaultValue) {
    	boolean result = false;
    	int temp = getIntValue(key);
    	// Negative means missing, so the default is stored as 1 or 0 and returned.
    	if(temp < 0) {
    		setIntValue(key, defaultValue? 1:0);
    		result = defaultValue;
    	} else {
    		result = temp>0? true:false;
    	}
        return result;
    }
    
    public boolean getBooleanValue(SQLiteDatabase db, String key, boolean defaultValue) {
    	boolean result = false;
    	int temp = getIntValue(db, key);
    	if(temp < 0) {
    		setIntValue(db, key, defaultValue? 1:0);
    		result = defaultValue;
    	} else {
    		result = temp>0? true:false;
    	}
        return result;
    }
    
    /**
     * Returns true when either the update or the insert succeeded. The row's string column is set
     * to "", replacing any string kept under the same name.
     */
    public boolean setIntValue(String key, int value) {
        boolean error = updateValue(key, value, "");
        if (!error) {
            error = insertValue(key, value, "");
        }
        return error;
    }
    
    public boolean setIntValue(SQLiteDatabase db, String key, int value) {
        boolean error = updateValue(db, key, value, "");
        if (!error) {
            error = insertValue(db, key, value, "");
        }
        return error;
    }
    
    /**
     * Stores -1 in the integer column, so getIntValue(key, default) on this key sees it as missing
     * and rewrites the row with the default and an empty string.
     */
    public boolean setStringValue(String key, String value) {
        boolean error = updateValue(key, -1, value);
        if (!error) {
            error = insertValue(key, -1, value);
        }
        return error;
    }
    
    public boolean setStringValue(SQLiteDatabase db, String key, String value) {
        boolean error = updateValue(db, key, -1, value);
        if (!error) {
            error = insertValue(db, key, -1, value);
        }
        return error;
    }
    
    public boolean setBooleanValue(String key, boolean value) {
        return setIntValue(key, value ? 1 : 0);
    }
    
    public boolean setBooleanValue(SQLiteDatabase db, String key, boolean value) {
        return setIntValue(db, key, value ? 1 : 0);
    }

    private boolean updateValue(String key, int intvalue, String stringvalue) {
        ContentValues values = new ContentValues();
        values.put(OptionTableMetaData.COLUMN_NAME, key);
        values.put(OptionTableMetaData.COLUMN_VALUEINT, intvalue);
        values.put(OptionTableMetaData.COLUMN_VALUESTR, stringvalue);
        // Overwrites all three columns on every row with this name; any changed row counts as
        // success and skips the insert.
        return (super.update(values, OptionTableMetaData.COLUMN_NAME + "=?",
                new String[] {
                    key
                }) > 0) ? true : false;
    }
    
    private boolean updateValue(SQLiteDatabase db, String key, int intvalue, String stringvalue) {
        ContentValues values = new ContentValues();
        values.put(OptionTableMetaData.COLUMN_NAME, key);
        values.put(OptionTableMetaData.COLUMN_VALUEINT, intvalue);
        values.put(OptionTableMetaData.COLUMN_VALUESTR, stringvalue);
        return (super.update(db, values, OptionTableMetaData.COLUMN_NAME + "=?",
                new String[] {
                    key
                }) > 0) ? true : false;
    }

    private boolean insertValue(String key, int intvalue, String stringvalue) {
        ContentValues results = new ContentValues();
        results.put(OptionTableMetaData.COLUMN_NAME, key);
        results.put(OptionTableMetaData.COLUMN_VALUEINT, intvalue);
        results.put(OptionTableMetaData.COLUMN_VALUESTR, stringvalue);
        // A returned row id above zero counts as success.
        return (super.insert(null, results) > 0) ? true : false;
    }
    
    private boolean insertValue(SQLiteDatabase db, String key, int intvalue, String stringvalue) {
        ContentValues results = new ContentValues();
        results.put(OptionTableMetaData.COLUMN_NAME, key);
        results.put(OptionTableMetaData.COLUMN_VALUEINT, intvalue);
        results.put(OptionTableMetaData.COLUMN_VALUESTR, stringvalue);
        return (super.insert(db, null, results) > 0) ? true : false;
    }
    
	@Override
	protected String createTableSQL() {
		return OptionTableMetaData.buildCreateSQL().toString();
	}
	
	@Override
	protected void updateTableData(SQLiteDatabase mDataBase) {
	}
	
	/**
	 * Writes each registered default only when absent: Integer values are checked against -1 and
	 * String values against null, and other types and null values are skipped. Defaults registered
	 * by other subclasses are also written, since the map is shared.
	 */
	@Override
	public void initialize(SQLiteDatabase database) {
		//init base data;
        Set<String> keys = mInitilizeMap.keySet();
        Iterator<String> iter = keys.iterator();
        while(iter.hasNext()) {
        	String key = iter.next();
        	Object value = mInitilizeMap.get(key);
        	if(null != value) {
	        	if((value instanceof Integer) && (-1 == getIntValue(database, key))){
	        		setIntValue(database, key, (Integer)value);
	        	} else if ((value instanceof String) && (getStringValue(database, key) == null)){
	        		setStringValue(database, key, (String)value);
	        	}
        	}
        }
	}

	/**
	 * Subclasses register their defaults here through initializeValue; both constructors call it.
	 */
	protected abstract void initialize();

    protected void initializeValue(String key, Object value) {
        mInitilizeMap.put(key, value);
    }

}
