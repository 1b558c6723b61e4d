package com.galnovex.protocol;

import java.io.Serializable;

/**
 * 推送信息：通知(type=1)或消息(type=0)
 * 
 */
public class NotifyAndMsg extends Message implements Serializable {
	private static final long serialVersionUID = 1L;
	// 推送信息详细表id
	private int msgDetailId;
	// 内容
	private String content;
	// 应用包名
	private String package_name;
	// 标题
	private String subject;
	// 附加信息
	private String extratext;
	// 类型 1通知 0消息
	private int type;

	public NotifyAndMsg() {
		super.msgType = Message.MsgType.PUSH_MSG;
	}

	public int getMsgDetailId() {
		return msgDetailId;
	}

	public String getContent() {
		return content;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getSubject() {
		return subject;
	}

	public String getExtratext() {
		return extratext;
	}

	public int getType() {
		return type;
	}

}
