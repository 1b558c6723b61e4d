package com.galnovex.pushclient;

import com.galnovex.mina.MinaClient;
import com.galnovex.protocol.AppInfo;
import com.galnovex.protocol.AppLoginMessage;
import com.galnovex.protocol.NotifyAndMsg;
import com.galnovex.protocol.ResponseMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

/**
 * 推送服务：连接上推送服务器后登录登记的应用，处理推送来的通知和消息并回应服务器
 */
public class NotificationPushService extends MinaClient {
	// 在推送服务上登记的应用：包名 -> 应用信息
	public static final Map<String, AppInfo> packageInfoMap = new ConcurrentHashMap<String, AppInfo>();

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		for (AppInfo info : packageInfoMap.values()) {
			login(info);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		if (message instanceof NotifyAndMsg) {
			NotifyAndMsg notifyAndMsg = (NotifyAndMsg) message;
			if (notifyAndMsg.getType() == 1) {
				PushServiceManager.showNotification(notifyAndMsg);
				PushServiceManager.informationManager.dealWithNotification(notifyAndMsg);
			} else {
				PushServiceManager.informationManager.dealWithMessage(notifyAndMsg);
			}
			send(new ResponseMessage(notifyAndMsg.getMsgDetailId()));
		}
	}

	// 应用登录
	void login(AppInfo info) {
		AppLoginMessage login = new AppLoginMessage();
		login.setApp_id(info.getApp_id());
		login.setDevice_id(PushServiceManager.getDeviceId());
		login.setVersionName(PushServiceManager.versionName);
		send(login);
	}
}
