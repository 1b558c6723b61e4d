/*
 * Maps one row of the xUtils-managed "msg" table to a plain bean; each annotated field is a column
 * that the DbManager in MsgDBSql reads and writes. Every column except the integer key and the
 * read flag holds text, including the date, which the detail list passes to DateUtils for display.
 * Rows built from a raw cursor in MsgDBSql.groupBy fill only the app id, date, name, info and user
 * id, leaving the rest null or 0.
 */
package com.galnovex.emm.hgclient.message;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "msg")
public class Msg {
	/**
	 * Primary key; saveBindingId in MsgDBSql copies the generated key back into this field after
	 * an insert, and saveOrUpdate and delete(msg) find the row by it.
	 */
	@Column(name = "id", isId = true)
	private int id;

	@Column(name = "messageId")
	public String messageId;		//消息编号(消息类别)

	@Column(name = "userId")
	private String userId;			//用户

	@Column(name = "messageName")
	private String messageName;		//消息名字(消息类别)

	@Column(name = "messageInfo")
	private String messageInfo;		//消息内容

	@Column(name = "messageDate")
	private String messageDate;		//消息日期

	@Column(name = "messageImage")
	private String messageImage;	//消息图片

	@Column(name = "messageUrl")
	private String messageUrl;		//消息Url(消息类别)

	@Column(name = "appId")
	private String appId;			//应用id

	/**
	 * Holds 0 until set, since an int field defaults to zero, so a new Msg counts as unread unless
	 * told otherwise.
	 */
	@Column(name = "isRead")
	private int isRead;		//消息已读

	@Column(name = "messageCount")
	private String messageCount;		//消息统计

	@Column(name = "messageList")
	private String messageList;		//消息列表

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		this.messageInfo = messageInfo;
	}

	public String getMessageDate() {
		return messageDate;
	}

	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}

	public String getMessageImage() {
		return messageImage;
	}

	public void setMessageImage(String messageImage) {
		this.messageImage = messageImage;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public void setMessageList(String messageList) {
		this.messageList = messageList;
	}

	public String getMessageList() {
		return messageList;
	}

	@Override
	public String toString() {
		// Lists every column except id and messageList, so two distinct rows with equal content
		// print the same.
		return "Msg{" +
				", messageId='" + messageId + '\'' +
				", userId='" + userId + '\'' +
				", messageName=" + messageName +
				", messageInfo=" + messageInfo +
				", messageDate=" + messageDate +
				", messageImage=" + messageImage +
				", messageUrl=" + messageUrl +
				", appId="+ appId +
				", isRead="+ isRead +
				", messageCount="+ messageCount +
				'}';
	}
}
