package com.galnovex.upush.impl;

import com.galnovex.protocol.NotifyAndMsg;

/**
 * 推送信息的处理者：应用继承后重写需要的方法，由 PushServiceManager.setInformationManager 设置
 */
public class InformationManagerAdapter {

	// 收到消息(透传)
	public void dealWithMessage(NotifyAndMsg notifyAndMsg) {
	}

	// 收到通知(已在通知栏显示)
	public void dealWithNotification(NotifyAndMsg notifyAndMsg) {
	}
}
