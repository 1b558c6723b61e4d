package com.galnovex.emm.data;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用数据访问：按配置文件（assets/{@value #CONFIGURE}）中的请求名取得对应的访问方式。
 *
 */
public abstract class YYUniversalDataAccessor {

    /** 请求配置：{ 请求包名: { 请求名: { args: { url } } } } */
    public static final String CONFIGURE = "yyuda.configure";

    private static JSONObject sConfigure = null;
    private static boolean sDemo = false;

    protected Activity mCtx;
    protected String mPackageName;
    protected String mRequestName;

    protected YYUniversalDataAccessor(Activity ctx, String packageName, String requestName) {
        mCtx = ctx;
        mPackageName = packageName;
        mRequestName = requestName;
    }

    /**
     * 是否使用本地演示数据
     */
    public static void setDemo(boolean demo) {
        sDemo = demo;
    }

    public static YYUniversalDataAccessor getInstance(Activity ctx, String packageName, String requestName) {
        if (sDemo) {
            return new YYUniversalDemoDataAccessor(ctx, packageName, requestName);
        }
        JSONObject requests = getConfigure(ctx).optJSONObject(packageName);
        JSONObject request = requests == null ? null : requests.optJSONObject(requestName);
        if (request == null) {
            throw new IllegalArgumentException("未配置的请求 - " + packageName + "/" + requestName);
        }
        return new YYUniversalHttpDataAccessor(ctx, packageName + "/" + requestName, request);
    }

    private static synchronized JSONObject getConfigure(Context ctx) {
        if (sConfigure == null) {
            sConfigure = readAssetJSON(ctx, CONFIGURE);
        }
        return sConfigure;
    }

    static JSONObject readAssetJSON(Context ctx, String name) {
        try {
            InputStream in = ctx.getAssets().open(name);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            return new JSONObject(new String(bytes, "UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("配置文件错误 - " + name, e);
        }
    }

    public abstract void get(HashMap<String, ?> params, YYUDACallback callback);

    public abstract void post(HashMap<String, ?> params, YYUDACallback callback);

    /**
     * 设置请求地址，替代配置中的地址
     */
    public void setUrl(String url) {
    }
}
