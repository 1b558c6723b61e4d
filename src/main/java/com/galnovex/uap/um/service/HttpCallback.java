package com.galnovex.uap.um.service;

/**
 * HTTP应答回调：execute(String)
 */
public interface HttpCallback extends com.galnovex.uap.emm.http.HttpCallback {
}
