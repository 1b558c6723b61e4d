/*
 * Heartbeat reply with no fields; only its RESPONSE_HEART_MSG type is set.
 */
package com.galnovex.protocol;

/**
 * 心跳回应
 * 
 */
public class ResponseHeartMessage extends Message {
	public ResponseHeartMessage() {
		super.msgType = Message.MsgType.RESPONSE_HEART_MSG;
	}

}
