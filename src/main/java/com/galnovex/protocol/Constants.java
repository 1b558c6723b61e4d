package com.galnovex.protocol;

/**
 * 推送客户端的常量与设置
 * 
 */
public class Constants {
	// 推送服务器地址
	private static String IP = "push.example";
	// 推送服务器端口
	private static int PORT = 5000;
	// 设备ID
	private static String device_id = "";
	// 应用ID
	private static int app_id = 0;
	// 是否输出日志
	private static boolean log = false;

	public static String getIP() {
		return IP;
	}

	public static void setIP(String ip) {
		IP = ip;
	}

	public static int getPORT() {
		return PORT;
	}

	public static void setPORT(int port) {
		PORT = port;
	}

	public static String getDevice_id() {
		return device_id;
	}

	public static void setDevice_id(String device_id) {
		Constants.device_id = device_id;
	}

	public static int getApp_id() {
		return app_id;
	}

	public static void setApp_id(int app_id) {
		Constants.app_id = app_id;
	}

	public static boolean isLog() {
		return log;
	}

	public static void setLog(boolean log) {
		Constants.log = log;
	}

	// 通知栏通知被删除的广播(前缀为应用包名)
	public static String getActionNotifyDelete() {
		return "notify_delete";
	}

	// 被删除通知的消息ID
	public static String getExtraKeyNotifyDelete() {
		return "msg_id";
	}

	/**
	 * 通知栏显示设置，取值 notification_title(推送标题)、notification_content(推送内容)、
	 * app_label(应用名称)或直接显示的文字
	 */
	public static class Notificatin {
		private static String ticker;
		private static String contentText;
		private static String contentTitle;

		public static String getTicker() {
			return ticker;
		}

		public static String getContentText() {
			return contentText;
		}

		public static String getContentTitle() {
			return contentTitle;
		}

		public static void setContentTitle(String contentTitle) {
			Notificatin.contentTitle = contentTitle;
		}
	}
}
