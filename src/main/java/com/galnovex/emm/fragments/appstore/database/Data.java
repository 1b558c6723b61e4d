/*
 * Plain holder of string fields filled from several tables, and it can be written with Java
 * serialization. The adapter and AppLoginDaoImpl each set or read only the fields they need, so
 * the rest stay null.
 */
package com.galnovex.emm.fragments.appstore.database;

import java.io.Serializable;

public class Data extends BaseData implements Serializable{
	public String action;
	public String code;
	public String id;
	public String name;
	public String logo;
	/**
	 * In the adapter, "1" and "5" make the tile icon come from webicon instead of logo.
	 */
	public String systemtype;
	/**
	 * Compared with equals against the URL in download-progress broadcasts to find the tile to
	 * update.
	 */
	public String url;//访问链接
	public String weburl;//web应用地址
	public String webintroduction;//应用介绍
	public String webicon;//网络图标
	public String version;//版本号
	public String timestamp;//时间
	public String appid;
	/**
	 * Kept as text; the adapter parses it with Integer.parseInt when closing the gap after a
	 * deletion.
	 */
	public String ordernum;
	public String isopen;//企业应用是否打开
	public String isDownload;//企业应用是否下载
	public int download;//下载
	public String isloading;
	public String mobile;//手机号码
	public String email;//邮箱
	public String phone;//固定电话
	public String expiration;//有效期
	public String privatekey;//私钥
	public String isStore;//该应用是否是应用商店应用
	public String appuser;//应用用户名
	public String apppassword;//用户密码
	public String appserver;//应用服务地址
	public String appport;//接口端口号
	public String maserver;
	public String maport;
	public String isAllApp;
	public String destination;
	public String app_ts;				//企业应用更新时间戳
	/**
	 * The value "1" shows the new-app marker on the tile.
	 */
	public String isIncreaseApp;
	public String className;
	public String isNewVersion;
	public String joinMode;
	public String username;
	public String loginsysinfo;
	public String ucode;
	public String eptid;
	public String userid;
	public String corpname;
	public String token;
	public String deptname;
	public String upwd;
	public String imuserid;
	public String gender;
	public String adminpwd;
	public String adminaccount;
	public String nctoken;
	public String logintype;
	public String usercode;
	public String enterprisecode;
	public String versionTime;
	public String apptype;
	public String isLogin; //是否登录
	public String packageName;//APP包名
	public String appcontrol;
	public String sortLetters; //姓名的显示首字母
	public String system;
	public String keycode;
	public String showType;//组织联系人显示类型
	public String isMasking;
	public String appdetail;//原生应用介绍
	public String isdirectin;
}
