package com.galnovex.emm.fragments.appstore.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table and column names for the unify.app.db database that UnifyAppOpenHelper builds. The column
 * strings are stored schema. Renaming one leaves existing installs with the old column unless
 * UnifyAppOpenHelper gains an upgrade step that adds the new one.
 */
public final class UnifyApp {

	/**
	 * Only feeds the content URIs below. The table names are the separate constants that follow,
	 * so this value and UNIFY_APP do not have to match.
	 */
	public static final String AUTHORITY = "untifyapp";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	/**
	 * BACKUP, APP_LOGIN, UNIFY_LOGIN, UNIFY_APP, IM and DOWNLOAD are used directly as SQLite table
	 * names, both in CREATE TABLE and in every DAO query.
	 */
	public static final String BACKUP = "backup";
	public static final String APP_LOGIN = "applogin";
	public static final String UNIFY_LOGIN = "unifylogin";
	public static final String UNIFY_APP = "unifyapp";
	/**
	 * IMColumns.CONTENT_URI appends the literal "/im" instead of this constant, so that URI path
	 * and the table name differ in case.
	 */
	public static final String IM = "IM";
	public static final String DOWNLOAD = "download"; 

	/**
	 * Queries go by the string, not the constant name, and these differ in places: SYSTEMTYPE is
	 * stored as "iswebapp" and APPTYPE as "sport". ISLOADING is in the schema and read by
	 * findByName, but neither insert writes it.
	 */
	public static final class UnifyAppBaseColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(UnifyApp.CONTENT_URI,
				"/" + UNIFY_APP);
		
		/**
		 * type TEXT
		 * app 唯一标识
		 */
		public static final String ID = "id";
		
		/**
		 * Declared INTEGER in the schema, but the DAO writes and reads it as a string. SQLite
		 * turns numeric text into a number on store, so "12" is kept as 12 and read back as "12".
		 */
		public static final String ORDERNUM = "ordernum";
		
		/**
		 * insert(Data) always writes "1" here. insert(BaseData) and update(BaseData, ...) copy the
		 * value from the response instead.
		 */
		public static final String ISMODIFY = "ismodify";
		
		/**
		 * type TEXT
		 * app下载后面的url 拼接的值
		 */
		public static final String DOWNLOADURL = "downloadurl";
		
		/**
		 * type TEXT
		 * app 版本号
		 */
		public static final String VERSION = "version";
		
		/**
		 * type TEXT
		 * 包名
		 */
		public static final String PACKAGENAME = "packageName";
		
		/**
		 * type TEXT
		 * 类名
		 */
		public static final String CLASSNAME = "className";
		
		/**
		 * type TEXT
		 * 是否支持统一登录
		 */
		public static final String ISLOGIN = "isLogin";
		
		/**
		 * type TEXT
		 * 在该应用删除之后，需要访问的程序
		 */
		public static final String ACTION = "action";
		
		/**
		 * type TEXT
		 * 应用的ICON
		 */
		public static final String LOGO = "logo";
		
		/**
		 * type TEXT
		 * 应用是否 推荐应用
		 */
		public static final String ISSTORE = "isstore";
		/**
		 * type TEXT
		 * 应用名称
		 */
		public static final String NAME = "name";
		
		/**
		 * type TEXT
		 * 是否企业新增应用
		 */
		public static final String ISINCREASEAPP = "isincreaseapp";
		
		/**
		 * type TEXT
		 * 是否加载过
		 */
		public static final String ISLOADING = "isloading";
		
		/**
		 * type TEXT
		 * 是否发布二级分组应用
		 */
		public static final String ISAllAPP = "isallapp";
		
		
		/**
		 * type TEXT
		 * 应用的加入方式
		 */
		public static final String JOINMODE = "joinMode";
		
		/**
		 * type TEXT
		 * 各个应用更新时间
		 */
		public static final String TIME_STAMP = "time_stamp";
		
		/**
		 * type TEXT
		 * 应用系统类型
		 */
		public static final String SYSTEMTYPE = "iswebapp";
		
		/**
		 * type TEXT
		 * 
		 */
		public static final String APPTYPE = "sport";
		
		
		/**
		 * type TEXT
		 * app描述
		 */
		public static final String APPDETAIL = "detail";
		
		
		/**
		 * type TEXT
		 * webapp 地址
		 */
		public static final String WEBURL = "weburl";
		
		/**
		 * type TEXT
		 * webapp 介绍
		 */
		public static final String WEBINTRODUCTION = "webintroduction";
		
		/**
		 * type TEXT
		 * webapp ICON
		 */
		public static final String WEBICON = "webicon";
		
		/**
		 * type TEXT
		 * ma 地址
		 */
		public static final String MASERVER = "maserver";
		
		/**
		 * type TEXT
		 * ma port
		 */
		public static final String MAPORT = "maport";
		
		/**
		 * type TEXT
		 * 是否新版本
		 */
		public static final String ISNEWVERSION = "isnewversion";
		
		/**
		 * type TEXT
		 * 登录验证方式
		 */
		public static final String LOGIN_TYPE = "login_type";
	}

	/**
	 * packagename is the primary key, so there is at most one row per package and a second plain
	 * insert for the same package fails.
	 */
	public static final class AppLoginBaseColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(UnifyApp.CONTENT_URI,
				"/" + APP_LOGIN);
		
		/**
		 * type TEXT
		 * 服務器IP
		 */
		public static final String SERVER = "server";
		
		/**
		 * type INTEGER
		 * 服務器端口号
		 */
		public static final String PORT = "port";
		
		/**
		 * type TEXT
		 * 应用的用户名
		 */
		public static final String USER = "user";
		
		/**
		 * type TEXT
		 * app 的应用包名
		 */
		public static final String PACKAGENAME = "packagename";
		
		
		/**
		 * type TEXT
		 * 应用的加入方式
		 */
		public static final String JOINMODE = "joinmode";
		
		/**
		 * type TEXT
		 * 是否直接登录
		 */
		public static final String ISDIRECTIN = "isdirectin";
		
		/**
		 * type TEXT
		 * 应用密码
		 */
		public static final String PASSWORD = "password";
	}

	/**
	 * user is the primary key, so there is one row per account.
	 */
	public static final class UnifyLoginBaseColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(UnifyApp.CONTENT_URI,
				"/" + UNIFY_LOGIN);
		
		/**
		 * type TEXT
		 * 登陆账号
		 */
		public static final String USER = "user";
		/**
		 * type TEXT
		 * 密码
		 */
		public static final String PASSWORD = "password";
		
		/**
		 * type TEXT
		 * 是否设置手势
		 */
		public static final String ISGESTURE = "ISGESTURE";
		
		/**
		 * type TEXT
		 * 手势密码
		 */
		public static final String GESTUREPASSWORD = "gesturepassword";
		
		/**
		 * type TEXT
		 * 初次登陆头像 文字模式
		 */
		public static final String LOGOUSERTEXT = "logousertext";
		/**
		 * type TEXT
		 * 初次登陆头像 图片模式 
		 */
		public static final String LOGOUSERJPG = "logouserjpg";
		
	}
	
	/**
	 * No key or unique column, so repeated inserts for the same user give separate rows. _ID is a
	 * plain INTEGER and stays null unless a value is given.
	 */
	public static final class BackupBaseColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(UnifyApp.CONTENT_URI,
				"/" + BACKUP);
		
		/**
		 * type TEXT
		 * 账号
		 */
		public static final String USER = "user";
		
		/**
		 * type TEXT
		 * 时间
		 */
		public static final String TIME = "time";
		
	}

	/**
	 * DEPT, EMAIL and TELEPHONE were added by the upgrade from version 1, and TELPHONE by the
	 * upgrade from version 2. TELEPHONE and TELPHONE are two separate columns.
	 */
	public static final class IMColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(UnifyApp.CONTENT_URI,
				"/im");

		/**
		 * type TEXT
		 * 登录人员的账号
		 */
		public static final String USERID = "userid";

		/**
		 * type TEXT
		 * 联系人人员的id
		 */
		public static final String PERSONID = "personid";

		/**
		 * type TEXT
		 * 联系人的姓名
		 */
		public static final String NAME = "NAME";
		
		/**
		 * type TEXT
		 * 联系人的deptName
		 */
		public static final String DEPT = "DEPT";
		
		/**
		 * type TEXT
		 * 联系人的email
		 */
		public static final String EMAIL = "EMAIL";
		
		/**
		 * type TEXT
		 * 联系人的telephone
		 */
		public static final String TELEPHONE = "TELEPHONE";
		/**
		 * type TEXT
		 * 联系人的telephone
		 */
		public static final String TELPHONE = "TELPHONE";
	}

	/**
	 * This table exists from schema version 4 on, created both in onCreate and in the upgrade from
	 * version 3. Its ID is INTEGER, unlike the TEXT id of the app table.
	 */
	public static final class DownloadColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(UnifyApp.CONTENT_URI, "/"
				+ UnifyApp.DOWNLOAD);

		public static final String ID = "id";
		public static final String START = "start";
		public static final String END = "end";
		public static final String DOWNLOAD = "download";
		public static final String URL = "url";
	}

}
