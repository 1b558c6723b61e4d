package com.galnovex.emm.fragments.appstore.database;

/**
 * <p>Title: 企业应用列表查询 对象</p>
 */
public class BusinessAppsDataRsp extends BaseData {
	public String app_ts;				//企业应用更新时间戳
    public String action;
    public String className;
    public String system_type;
	/**
	 * AppLoginDaoImpl stores this in the packagename column.
	 */
	public String packageName;			//APP 包名
	public String maserver;				//应用中心服务器地址
	public String maport;				//应用中心端口
	public String ma_url;				//应用中心URL
	public String weburl;				//连接地址
	public String app_url;              //按钮应用URL
	public String icon;					//图标路径
	public String webicon;              //网页图标
	public String version;				//版本
	public String app_type;				//应用类型
    public String login_type;           //按钮应用的授权方式
	/**
	 * Stored by AppLoginDaoImpl in the isdirectin column.
	 */
	public String isdirect;				//是否需要登录
	public String app_account;			//应用中心账号
    public String pwd;                  //关联应用登录密码
	public String login_mode;			//应用登录方式
	/**
	 * Stored by AppLoginDaoImpl in the joinmode column.
	 */
	public String join_mode;			//接入方式
	public String webintroduction;      //应用介绍
	public String app_detail;           //应用介绍
	/**
	 * Together with server_port, this is stored in the server and port columns of applogin.
	 */
	public String server_ip;			//应用服务器地址
	public String server_port;			//应用服务器端口
	public String os_type;				//应用系统
	public String app_name;             //应用显示中文名
	public String order_num;            //应用标记
	public String ismodify;             //是否可删除
	public String isallapp;				//是否全员
	public String isincreaseapp;        //是否增量
	public String isstore;              //是否是应用商店中的应用
	public String isNewVersion;         //是否最新版本
	public String appkey;				//原生应用唯一标识
	public String destination;          //跳转目标页面
	
}
