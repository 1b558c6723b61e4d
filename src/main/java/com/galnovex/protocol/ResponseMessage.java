/*
 * Push acknowledgement typed RESPONSE_MSG that carries a message detail id; the no-argument
 * constructor sets it to 0.
 */
package com.galnovex.protocol;

/**
 * 推送回应
 * 
 */
public class ResponseMessage extends Message {
	private int msgDetailId; // 推送信息详细表id

	public ResponseMessage() {
		super.msgType = Message.MsgType.RESPONSE_MSG;
		this.msgDetailId = 0;
	}

	public ResponseMessage(int detailId) {
		super.msgType = Message.MsgType.RESPONSE_MSG;
		this.msgDetailId = detailId;
	}

	public int getMsgDetailId() {
		return msgDetailId;
	}

	public void setMsgDetailId(int msgDetailId) {
		this.msgDetailId = msgDetailId;
	}

}
