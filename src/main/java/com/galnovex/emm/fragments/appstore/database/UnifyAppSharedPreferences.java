package com.galnovex.emm.fragments.appstore.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用商店的本地设置：首页应用是否处于删除（编辑）状态，统一登录的服务器与账号
 */
public class UnifyAppSharedPreferences {
	private static final String NAME = "unifyapp";
	private SharedPreferences mPreferences;

	public UnifyAppSharedPreferences(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean getIsDeleteStatus() {
		return mPreferences.getBoolean("isdeletestatus", false);
	}

	public void putIsDeleteStatus(boolean status) {
		mPreferences.edit().putBoolean("isdeletestatus", status).commit();
	}

	public String getUnifyAppServer() {
		return mPreferences.getString("server", "");
	}

	public String getUnifyAppPort() {
		return mPreferences.getString("port", "");
	}

	public String getUnifyLoginUser() {
		return mPreferences.getString("user", "");
	}

	public String getUnifyLoginPaw() {
		return mPreferences.getString("password", "");
	}

	public String getLoginsysinfo() {
		return mPreferences.getString("loginsysinfo", "");
	}
}
