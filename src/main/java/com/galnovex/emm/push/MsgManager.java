/*
 * Handles push notifications by storing each one as a Msg when it names a user. After that it
 * starts NotificationActivityImple unless the stored isHGLogin value is exactly "true". Either
 * dealWithMessage or dealWithNotification creates the database helper lazily, and saveMsg depends
 * on that having happened first.
 */
package com.galnovex.emm.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hgclient.message.Msg;
import com.galnovex.emm.hgclient.message.MsgDBSql;
import com.galnovex.emm.util.LogMa;
import com.galnovex.protocol.NotifyAndMsg;
import com.galnovex.upush.impl.InformationManagerAdapter;
import com.draveto.summer.util.DateUtils;

import java.text.SimpleDateFormat;

/**
 * 推送信息 通知栏显示处理
 */
public class MsgManager extends InformationManagerAdapter {

	private MsgDBSql sql;
	private SimpleDateFormat sDateFormat;
	private Context context;

	public MsgManager() {

	}

	@SuppressLint("SimpleDateFormat")
	public MsgManager(Context context) {

		this.context = context;
		sDateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
	}

	@Override
	public void dealWithMessage(com.galnovex.protocol.NotifyAndMsg notifyAndMsg) {
		super.dealWithMessage(notifyAndMsg);
		if (sql == null) {
			sql = new MsgDBSql();
		}
	}

	// 通知信息 保存消息、通知栏显示
	@Override
	public void dealWithNotification(com.galnovex.protocol.NotifyAndMsg notifyAndMsg) {

		if (notifyAndMsg == null) {

			return;
		}
		super.dealWithNotification(notifyAndMsg);
		if (sql == null) {
			sql = new MsgDBSql();
		}
		try {
			saveMsg(notifyAndMsg);
		} catch (Exception e) {
			LogMa.d("MsgManager", "异常");
			// A failed save skips the activity launch.
			return;
		}
		// 信息通知到app
		if (!"true".equals(YYUDALoca.getAppLoca(context, "isHGLogin"))) {

			Intent intent = new Intent(context, NotificationActivityImple.class);

			// NEW_TASK is required when context is not an Activity, as with the service that
			// constructs this manager.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(intent);
		}

	}

	/**
	 * 保存消息
	 * 
	 * @param notifyAndMsg
	 */
	public void saveMsg(com.galnovex.protocol.NotifyAndMsg notifyAndMsg) {

		Msg msg = new Msg();

		String title = notifyAndMsg.getSubject();// 标题
		String content = notifyAndMsg.getContent();// 内容

		msg.setMessageName(title);
		msg.setMessageInfo(content);
		msg.setMessageDate(DateUtils.getStringDate());
		msg.setIsRead(1);
		msg.setMessageImage("");
		msg.setAppId("0");
		// For example, "appId=42#userId=u9" sets appId to 42 and userId to u9. A pair with no
		// value, such as "appId=", is skipped, and a later pair overrides an earlier one with the
		// same key.
		String value = notifyAndMsg.getExtratext();
		if (!TextUtils.isEmpty(value)) {
			// 附加信息格式: key=value#key=value
			String[] strings = value.split("#");
			if (strings != null && strings.length > 0) {

				for (int i = 0; i < strings.length; i++) {
					String[] str = strings[i].split("=");
					if (str != null && str.length > 1) {
						if ("appId".equals(str[0])) {
							msg.setAppId(str[1]);
						}
						if ("userId".equals(str[0])) {
							msg.setUserId(str[1]);
						}
					}
				}
			}
		}
		// appId is still "0" only when the extra text supplied none, and such messages get the
		// generic notice title.
		if ("0".equals(msg.getAppId())) {
			msg.setMessageName("通知");
		}

		if (!TextUtils.isEmpty(msg.getUserId())) {

			sql.saveSql(msg);
		}

	}

}
