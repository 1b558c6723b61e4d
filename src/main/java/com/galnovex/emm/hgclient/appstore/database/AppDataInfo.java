/*
 * Carries one app record as public string fields. The DAO fills it from database rows and writes
 * it back on insert and update. It is Serializable, so the whole object can be passed between
 * components.
 */
package com.galnovex.emm.hgclient.appstore.database;

import java.io.Serializable;

public class AppDataInfo implements Serializable{

	public String appid;
	public String isdirectin;
	public String className;
	public String apptype;
	public String appicon;
	public String appname;
	public String packageName;
	public String systemtype;
	public String appdetail;
	public String version;
	public String weburl;
	public String webintroduction;
	public String webicon;
	public String webzipurl;
	public String downloadurl;
	public String userinfo;
	public String isNewVersion;
	public String webversion;
}
