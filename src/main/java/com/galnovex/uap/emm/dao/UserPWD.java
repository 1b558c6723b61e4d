package com.galnovex.uap.emm.dao;

import org.json.JSONObject;

/**
 * 密码策略：服务器下发的 strategy.userpassword，空串表示不限制
 */
public class UserPWD {
	public String minPassLength;// 最短长度
	public String passContent;// 组成：complex、letterAndFigure、letter、figure，其它为任意
	public String isautolock;// 自动锁屏时间（分钟）
	public String maxErrorNum;// 最多输错次数
	public String effectiveDays;// 有效天数
	public String historyRecord;// 历史密码个数
	public String minFigure;
	public String minLetter;
	public String minLowerLetter;
	public String minUpperLetter;
	public String minSymbol;
	public String minNotLetter;

	public void fromJson(JSONObject obj) {
		if (obj == null)
			return;
		minPassLength = obj.optString("minPassLength");
		passContent = obj.optString("passContent");
		isautolock = obj.optString("isautolock");
		maxErrorNum = obj.optString("maxErrorNum");
		effectiveDays = obj.optString("effectiveDays");
		historyRecord = obj.optString("historyRecord");
		minFigure = obj.optString("minFigure");
		minLetter = obj.optString("minLetter");
		minLowerLetter = obj.optString("minLowerLetter");
		minUpperLetter = obj.optString("minUpperLetter");
		minSymbol = obj.optString("minSymbol");
		minNotLetter = obj.optString("minNotLetter");
	}
}
