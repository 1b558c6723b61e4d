package com.galnovex.uap.um.util;

import android.content.Context;
import android.util.Log;

/**
 * 系统资源获取
 * 
 * 
 */

public class ResourceUtil {

	/**
	 * Tag for the "no found" debug lines written when a lookup fails.
	 */
	private final static String TAG = "ResourceUtil";

	/**
	 * 获取资源ID
	 * 
	 * @param context
	 * @param name
	 *            资源名称
	 * @param type
	 *            资源类型
	 * @return 资源ID
	 */
	private static int getResourceIdByType(Context context, String name, String type) {
		// -1 is returned only when getIdentifier throws. getIdentifier itself returns 0 when
		// nothing matches, so callers should treat any value <= 0 as not found.
		int resId = -1;
		try {
			// Looks the name up at run time in the app's own package. The name must be the bare
			// entry name, with no extension or "R." prefix.
			resId = context.getResources().getIdentifier(name, type, context.getPackageName());
			if (resId <= 0) {
				Log.d(TAG, "no found - " + name + "[" + type + "]");
			}
		} catch (Exception ex) {
			Log.d(TAG, "no found - " + name + "[" + type + "]");
			Log.d(TAG, ex.getMessage());
		}
		return resId;
	}
	/**
	 * 获取布局ID
	 * 
	 * @param context
	 * @param name
	 *            布局名称
	 */
	public static int getLayoutId(Context context, String name) {
		// Each public getter only fixes the type string, so all of them share the same not-found
		// result.
		return getResourceIdByType(context, name, "layout");
	}
    /**
     * 获取strings文件的Id
     * 
     * @param context
     * @param name
     * @return
     */
	public static int getStringId(Context context, String name) {
		return getResourceIdByType(context, name, "string");
	}
	/**
	 * 获取drawable文件的Id
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getDrawableId(Context context, String name) {
		return getResourceIdByType(context, name, "drawable");
	}
	 /**
     * 获取style的Id
     * 
     * @param context
     * @param name
     * @return
     */
	public static int getStyleId(Context context, String name) {
		return getResourceIdByType(context, name, "style");
	}
	/**
	 * 获取ID
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getId(Context context, String name) {
		return getResourceIdByType(context, name, "id");
	}
   /**
    * 
    * 获取color的ID
    * @param context
    * @param name
    * @return
    */
	public static int getColorId(Context context, String name) {
		return getResourceIdByType(context, name, "color");
	}
	/**
	 * 
	 * 获取动画的ID
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getAnimId(Context context, String name) {
		return getResourceIdByType(context, name, "anim");
	}
	/**
	 * 获取raw的ID
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getRaw(Context context, String name) {
		// Returns the ID of a res/raw entry, not its contents.
		return getResourceIdByType(context, name, "raw");
		
	}

}
