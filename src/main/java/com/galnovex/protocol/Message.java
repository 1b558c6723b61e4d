package com.galnovex.protocol;

/**
 * 消息体
 * 
 */
public abstract class Message {
	/**
	 * Each subclass sets this in its constructor; it stays null otherwise.
	 */
	protected MsgType msgType;

	public MsgType getMsgType() {
		return this.msgType;
	}

	// 消息类型
	public enum MsgType {
		PUSH_MSG // 推送消息
		, RESPONSE_MSG // 推送消息响应
		, HEART_MSG // 注册心跳
		, APPLOGIN_MSG // 应用登录
		, RESPONSE_HEART_MSG // 心跳服务器应答

		, LBS_MSG // lbs消息
		, TAG_SET_MSG // 注册标签消息
		, NOTIFY_BACK_MSG // 通知栏消息反馈
	}
}
