package com.galnovex.emm.data;

import org.json.JSONObject;

/**
 * 数据访问结果回调
 *
 */
public interface YYUDACallback {

    void onResult(JSONObject data);

    void onError(String msg);
}
