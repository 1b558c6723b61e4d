/*
 * Supplies MINA's keep-alive filter with heartbeat messages. A HeartMessage counts as a heartbeat
 * request and a ResponseHeartMessage as its response. getRequest builds each outgoing heartbeat
 * from the device id and the app ids held in NotificationPushService.packageInfoMap. getResponse
 * returns null, so the filter sends no reply to incoming heartbeat requests.
 */
package com.galnovex.mina;

import android.util.Log;

import com.galnovex.protocol.AppInfo;
import com.galnovex.protocol.Constants;
import com.galnovex.protocol.HeartMessage;
import com.galnovex.protocol.LogUtil;
import com.galnovex.protocol.ResponseHeartMessage;
import com.galnovex.pushclient.NotificationPushService;

import java.util.ArrayList;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 消息发送者和服务端响应处理
 */
public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {
    private static final String TAG = LogUtil.makeLogTAG(KeepAliveMessageFactoryImpl.class);

    public KeepAliveMessageFactoryImpl() {
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {
        // 客户端是接收心跳及心跳响应消息
        if (message instanceof HeartMessage) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        // 客户端是接收心跳及心跳响应消息
        if (message instanceof ResponseHeartMessage) {
            return true;
        }
        return false;
    }

    @Override
    public Object getRequest(IoSession session) {
        // A new list is built on each call, so each heartbeat carries the app ids present in
        // packageInfoMap at send time; an empty map sends an empty list.
        ArrayList<Integer> appList = new ArrayList<Integer>();
        HeartMessage heartbeat = new HeartMessage();
        // The device id is read again from Constants for every heartbeat.
        heartbeat.setDevice_id(Constants.getDevice_id());
        if (!NotificationPushService.packageInfoMap.isEmpty()) {
            for (AppInfo info : NotificationPushService.packageInfoMap.values()) {
                appList.add(info.getApp_id());
                // Each app id is logged only when Constants.isLog() is true.
                if (Constants.isLog())
                    Log.d(TAG, "发送连接心跳包信息：app_id="
                            + info.getApp_id());
            }
        }
        heartbeat.setAppList(appList);
        return heartbeat;
    }


    @Override
    public Object getResponse(IoSession session, Object message) {
        return null;
    }
}
