package com.galnovex.emm.data;

import android.app.Activity;

import java.util.HashMap;

/**
 * 演示数据访问：读取 assets/demo/{请求包名}/{请求名}.json
 *
 */
public class YYUniversalDemoDataAccessor extends YYUniversalDataAccessor {

    public YYUniversalDemoDataAccessor(Activity ctx, String packageName, String requestName) {
        super(ctx, packageName, requestName);
    }

    @Override
    public void get(HashMap<String, ?> params, YYUDACallback callback) {
        callback.onResult(readAssetJSON(mCtx, "demo/" + mPackageName + "/" + mRequestName + ".json"));
    }

    @Override
    public void post(HashMap<String, ?> params, YYUDACallback callback) {
        get(params, callback);
    }
}
