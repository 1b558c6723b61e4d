package com.galnovex.uap.um.service;

/**
 * 服务的异步回调：execute(JSONObject) 与 error(code, msg)
 */
public interface ServiceCallback extends com.galnovex.uap.emm.http.ServiceCallback {
}
