/*
 * Maps VirusScanDetailModel objects to VirusScanDetailsLogTable rows, folding the APK label into
 * FilePath and the localized virus name into Virus as bracketed suffixes. getValues appends the
 * suffixes, copies the fields into ContentValues, then strips them back off the model through
 * dealVirus, so a saved model ends up with its original fields. getDatas strips the suffix from
 * each row it reads back.
 */
package com.module.function.virusscan.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.module.function.virusscan.storage.model.VirusScanDetailModel;
import com.module.sqlite.storage.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VirusScanDetailDao extends BaseDao<VirusScanDetailModel> {

    public VirusScanDetailDao() {
        super("ID ASC ", "VirusScanDetailsLogTable",
                "FilePath", "ID");
    }

    @Override
    public ContentValues getValues(VirusScanDetailModel t, ContentValues values) {
        ContentValues result = super.getValues(t, values);
        // Must run before the puts so the suffixes reach the stored values.
        reverseModel2Dao(t);
        if (t != null) {
            result.put("FilePath", t.filePath);
            result.put("ParentId", t.parentId);
            result.put("Virus", t.virus);
            result.put("VirusState", t.virusState);
            result.put("VirusType", t.virusType);
        } else {
            Log.e("BaseDao", "virusInfo is null");
        }
        // Undoes reverseModel2Dao on the caller's model. Without it, saving the same model twice
        // would stack the suffixes, for example a.apk[Game][Game].
        dealVirus(t);
        return result;
    }

    // 应用名以 "[名称]" 的形式附加在文件路径后保存
    private void reverseModel2Dao(VirusScanDetailModel t) {
        // Example: filePath /sdcard/a.apk with label Game is stored as /sdcard/a.apk[Game].
        if (t.mAPKLabel != null) {
            t.filePath = t.filePath + "[" + t.mAPKLabel + "]";
        }
        if (t.mVirusCNName != null) {
            t.virus = t.virus + "[" + t.mVirusCNName + "]";
        }
    }

    private String getBracketString(String inputStr) {
        // Lookbehind for '[' then one or more characters other than ']': /sdcard/a.apk[Game] gives
        // Game, and text with no bracket gives null.
        String pattern = "(?<=\\[)([^]]+)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(inputStr);
        if (m.find()) {
            return m.group();
        }
        return null;
    }

    private String getOutBracketString(String inputStr) {
        // Takes the first run of characters that holds no '[', so /sdcard/a.apk[Game] gives
        // /sdcard/a.apk; everything from the first '[' on is dropped.
        String pattern = "([^\\[]+)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(inputStr);
        if (m.find()) {
            return m.group();
        } else {
            return null;
        }
    }

    @Override
    public String[] getColumns() {
        return new String[] {
            "ID", "Virus",
            "FilePath", "VirusType",
            "VirusState", "ParentId"
        };
    }

    @Override
    public List<VirusScanDetailModel> getDatas(Cursor cursor) {
        List<VirusScanDetailModel> ret = new ArrayList<VirusScanDetailModel>();
        // Positional reads assume the getColumns order: ID, Virus, FilePath, VirusType,
        // VirusState, ParentId.
        while (cursor.moveToNext()) {
            VirusScanDetailModel item = new VirusScanDetailModel();
            item.id = cursor.getLong(0);
            item.virus = cursor.getString(1);
            item.filePath = cursor.getString(2);
            item.virusType = cursor.getInt(3);
            item.virusState = cursor.getInt(4);
            item.parentId = cursor.getInt(5);
            dealVirus(item);
            ret.add(item);
        }
        return ret;
    }

    private void dealVirus(VirusScanDetailModel item) {
        // Only a bracket in the stored text sets the extra field, so rows saved without a label or
        // name keep their text unchanged and leave the extras null.
        String CNName = getBracketString(item.virus);
        if (CNName != null) {
            item.mVirusCNName = CNName;
            item.virus = getOutBracketString(item.virus);
        }

        String pkgName = getBracketString(item.filePath);
        if (pkgName != null) {
            item.mAPKLabel = pkgName;
            item.filePath = getOutBracketString(item.filePath);
        }

    }
}
