package com.galnovex.emm.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地持久化的键值（服务器地址、自动登录、用户等）。
 *
 */
public class YYUDALoca {

    private static final String NAME = "yyuda_loca";

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取，未设置时返回空串
     */
    public static String getAppLoca(Context ctx, String key) {
        return getPreferences(ctx).getString(key, "");
    }

    public static void setAppLoca(Context ctx, String key, String value) {
        getPreferences(ctx).edit().putString(key, value).commit();
    }

    public static void deleteAppLoca(Context ctx, String key) {
        getPreferences(ctx).edit().remove(key).commit();
    }
}
