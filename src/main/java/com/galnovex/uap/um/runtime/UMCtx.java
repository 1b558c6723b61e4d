/*
 * Static services that read and change the JSON data context held by a UMActivity, each taking its
 * arguments by key from a UMEventArgs. Row services mark records with an id, version and status.
 * Cursor services move a named cursor over a JSON array in that context and then rebind the views.
 * Value services write context, application or activity-extra values, and many of them end by
 * firing the caller's callback through RTHelper. Most entries first report themselves to
 * RTHelper.enterService; getResult and setResult do not.
 */
package com.galnovex.uap.um.runtime;

import android.util.Log;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.ICursor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMCtx {
    private static final String IDField = "recid";
    private static final String VERSION = "versionno";
    private static final String STATUS = "status";
    static Random random = new Random();
    /**
     * Builds a new row with a generated recid, versionno -1 and status "AddNew", and stores it at
     * the "node" path. Any failure in put or setValue is rethrown as an Error. The updated context
     * is then handed back to the activity.
     */
    public static void addRow(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "addRow", e);
        e.check("node");
        UMActivity ac = e.getUMActivity();
        String path = e.getString("node");
        XJSON ctx = ac.getUMContext();
        try {
            JSONObject row = new JSONObject();
            row.put(IDField, genericId());
            row.put(VERSION, -1);
            row.put(STATUS, "AddNew");
            ctx.setValue(path, row);
        } catch (Exception ee) {
            throw new Error(ee);
        }
        ac.setUMContext(ctx);
    }
    
    /**
     * Returns the "expr" argument as a string, falling back to "default" and then to "". The value
     * read through getValue("expr") is only logged beside it.
     */
    public static String getValue(UMEventArgs e){
    	RTHelper.enterService(UMCtx.class, "getValue", e);
    	String ret= e.getString("expr", e.getString("default",""));
    	Object lv= e.getValue("expr");
    	Log.d("UMCtx.getValue", (lv==null?"":lv.toString())+"--->"+ret);
    	return ret;
    }

    /**
     * Adds the current time in milliseconds to the absolute value of a random long. For example,
     * nextLong() = -5 gives 5 + currentTimeMillis().
     */
    static long genericId() {
        long l=random.nextLong();
        if (l < 0)
            l = 0 - l;
        return l + System.currentTimeMillis();

    }

    // 删除
    public static void deleteRow(UMEventArgs e) {
        // The row at "node" is changed in place. A missing node or one that is not a JSONObject
        // surfaces as an Error.
        RTHelper.enterService(UMCtx.class, "deleteRow", e);
        e.check("node");
        UMActivity ac = e.getUMActivity();
        XJSON ctx = ac.getUMContext();
        try {
            JSONObject row = (JSONObject) ctx.getValue(e.getString("node"));
            row.put(STATUS, "Deleted");
        } catch (Exception ee) {
            throw new Error(ee);
        }
        ac.setUMContext(ctx);
    }

    public static void editRow(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "editRow", e);
        e.check("node");
        UMActivity ac = e.getUMActivity();
        XJSON ctx = ac.getUMContext();
        try {
        	// A null row falls through to addRow, which re-enters the service log and writes a
        	// fresh "AddNew" row at the same path. A row that already exists is only re-marked
        	// "Modified".
        	JSONObject row = (JSONObject) ctx.getValue(e.getString("node"));
			if(row==null)
				addRow(e);
			else
				row.put(STATUS, "Modified");
        } catch (Exception ee) {
            throw new Error(ee);
        }
        ac.setUMContext(ctx);
    }

    public static void moveFirst(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "moveFirst", e);
        e.check("cursor");
        UMActivity ac = e.getUMActivity();
        String crName = e.getString("cursor");
        ICursor cr = ac.getCursor(crName);
        // Jumps to index 0 without checking whether the array has any rows.
        cr.setCurrentIndex(0);
        dataBind(e);
    }

    public static void movePrev(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "movePrev", e);
        e.check("cursor");
        UMActivity ac = e.getUMActivity();
        String crName = e.getString("cursor");
        ICursor cr = ac.getCursor(crName);
        // Any bounds handling is left to the cursor's prev().
        cr.prev();
        dataBind(e);
    }

    public static void moveLast(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "moveLast", e);
        e.check("cursor");
        UMActivity ac = e.getUMActivity();
        String crName = e.getString("cursor");
        ICursor cr = ac.getCursor(crName);
        try {
            // The cursor's array path is resolved in the current context, and the index is set to
            // the last position. For example, 3 rows give index 2, and an empty array gives -1.
            JSONArray arr = (JSONArray) ac.getUMContext().getValue(
                    cr.getArrayPath());
            cr.setCurrentIndex(arr.length() - 1);
        } catch (JSONException ee) {
            ee.printStackTrace();
            throw new Error("无效的数据路径 - " + cr.getArrayPath());
        }
        dataBind(e);
    }

    public static void moveNext(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "moveNext", e);
        e.check("cursor");
        UMActivity ac = e.getUMActivity();
        String crName = e.getString("cursor");
        ICursor cr = ac.getCursor(crName);
        // After advancing, the row at the new path is checked. If it is missing or is not an
        // object, moveLast clamps the cursor to the final row. moveLast already calls dataBind, so
        // in that case binding runs twice.
        cr.next();
        try {
            JSONObject row = (JSONObject) ac.getUMContext().getValue(
                    cr.getPath());
            if (row == null)
                throw new Exception("null");
        } catch (Exception ee) {
            moveLast(e);
        }
        dataBind(e);
    }

    public static void dataBind(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "dataBind", e);
        UMActivity ac = e.getUMActivity();
        // The optional callback name is stored on the activity before bindingAll runs, so the
        // binding can find it.
        ac.setmBindCallBack(e.getString("callback"));
        ac.bindingAll();
    }

    public static void dataCollect(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "dataCollect", e);
        UMActivity ac = e.getUMActivity();
        ac.dataCollect();
        // The callback fires only after the activity has gathered view values into its context.
        RTHelper.execCallBack(e);
    }

    public static String getResult(UMEventArgs e) {
        UMActivity ac = e.getUMActivity();
        return ac.getExtraTagString("result");
    }

    public static void setResult(UMEventArgs e) {
        UMActivity ac = e.getUMActivity();
        ac.setExtraTag("result", e.getString("result"));
    }

	public static void setUMContext(UMEventArgs e) {
		RTHelper.enterService(UMCtx.class, "setUMContext", e);
		try {
			UMActivity ac = e.getUMActivity();
			// isDataBinding defaults to true. A JSONException is printed and the callback is
			// skipped.
			ac.setUMContext(e.getString("context"), e.getBoolean("isDataBinding", true));
			RTHelper.execCallBack(e);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

    public static void setValue(UMEventArgs e) {
        RTHelper.enterService(UMCtx.class, "setValue", e);
        e.check("expr");
        e.check("value");
        UMActivity ac = e.getUMActivity();
        // The match on valueDataType ignores case. Any other type leaves the value as a plain
        // string. Text that fails to parse becomes an empty container: type "JSONObject" with
        // value "abc" stores {}.
        String type = e.getString("valueDataType", "String");
        Object v = e.getString("value", "");
        if (type.equalsIgnoreCase("JSONObject")) {
            try {
                JSONObject jo = new JSONObject(v.toString());
                v = jo;
            } catch (Exception ez) {
                v = new JSONObject();
            }
        } else if (type.equalsIgnoreCase("JSONArray")) {
            try {
                JSONArray ja = new JSONArray(v.toString());
                v = ja;
            } catch (Exception ez) {
                v = new JSONArray();
            }
        }
        ac.getUMContext().setValue(e.getString("expr"), v);
        // Rebinding is skipped only when isDataBinding is passed as false.
        if (e.getBoolean("isDataBinding", true))
            ac.dataBinding();
        RTHelper.execCallBack(e);
    }

    public static void setAppValue(UMEventArgs e) {
    	RTHelper.enterService(UMCtx.class, "setAppValue", e);
        ApplicationContext ctx = ApplicationContext.getCurrent(e.getUMActivity());
        // Every argument except containername is copied into the application context as a string.
        // This is the only service here that also calls exitService.
        for(String k: e.keySet()){
        	if(k.equalsIgnoreCase("containername"))
        		continue;
        	ctx.setValue(k, e.getString(k));
        }
        RTHelper.execCallBack(e);
        RTHelper.exitService(UMCtx.class, "setAppValue", e);
	}
	
	public static void createCursor(UMEventArgs e){
		RTHelper.enterService(UMCtx.class, "createCursor", e);
		e.check("alias");
		e.check("arrayPath");
		UMActivity ac = e.getUMActivity();
		ICursor cr = ac.createCursor(e.getString("arrayPath"));
		// The cursor is stored under the alias, which the move services look up through their
		// "cursor" argument.
		ac.putCursor(e.getString("alias"), cr);
	}
	
	public static void multiRefDataMapping(UMEventArgs e){
		RTHelper.enterService(UMCtx.class, "multiRefDataMapping", e);
		String objectKey= e.getString("object");
		String filter= e.getString("filter", "none");
		boolean append= e.getBoolean("append", true);
		String lexp="";
		String rexp="";
		if(!filter.equals("none")){
			// 过滤条件
			int p= filter.indexOf("=");
			// A filter must have at least one character before "=". For example, "type = A" splits
			// into lexp "type" and rexp "A".
			if(p<1){
				throw new Error("不正确的表示达，应该是xxx=yyy");
			}
			lexp= filter.substring(0, p).trim();
			rexp= filter.substring(p+1).trim();
		}
		JSONArray fjo=null;
		try{
			fjo = new JSONArray(e.getString("from"));
		}catch(JSONException ex){
			// If "from" is not a JSON array, the service returns quietly, with no binding and no
			// callback.
			return;
		}
		JSONArray obj=e.getUMActivity().getUMContext().getJSONArray(objectKey);
		// When append is false, or the target array does not exist, matching rows replace the old
		// content instead of being added to it.
		if(obj==null || !append){
			obj= new JSONArray();
		}
		for(int i=0;i<fjo.length();i++){
			try {
				JSONObject jo=fjo.getJSONObject(i);
				// An empty lexp means no filter. Otherwise a row is kept only when the string
				// value of its lexp field equals rexp exactly. Entries that are not objects are
				// printed and skipped.
				if(Common.isEmpty(lexp) || jo.optString(lexp).equals(rexp))
					obj.put(obj.length(), jo);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		e.getUMActivity().setValue(objectKey, obj);
		e.getUMActivity().dataBinding();
		RTHelper.execCallBack(e);
	}
	
}
