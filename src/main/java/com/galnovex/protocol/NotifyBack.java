/*
 * Notification-bar feedback message naming a device, an application and a message detail id. The
 * constructor sets the string to empty and the numbers to zero, and types the message
 * NOTIFY_BACK_MSG.
 */
package com.galnovex.protocol;

import java.io.Serializable;

/**
 * 通知栏反馈消息
 *
 */
public class NotifyBack extends Message implements Serializable {
		private static final long serialVersionUID = 1L;
		// 设备ID
		private String device_id;
		// 应用ID
		private int app_id;
		// 消息内部标识
		private int msg_dt_id;



		public NotifyBack() {
			device_id = "";
			app_id = 0;
			msg_dt_id = 0;
			super.msgType = MsgType.NOTIFY_BACK_MSG;
		}

		public String getDevice_id() {
			return device_id;
		}

		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}

		public int getApp_id() {
			return app_id;
		}

		public void setApp_id(int app_id) {
			this.app_id = app_id;
		}

		public int getMsg_dt_id() {
			return msg_dt_id;
		}

		public void setMsg_dt_id(int msg_dt_id) {
			this.msg_dt_id = msg_dt_id;
		}

		/**
		 * Deserialization runs only Message's constructor, which leaves msgType null; calling this
		 * restores NOTIFY_BACK_MSG.
		 */
		public void setType() {
			super.msgType = MsgType.NOTIFY_BACK_MSG;
		}
}
