package com.galnovex.uap.um.runtime;

import android.widget.Toast;

import com.galnovex.uap.um.base.UMEventArgs;

/**
 * 脚本常用的界面服务
 */
public class UMJS {

	public static void toast(UMEventArgs args) {
		Toast.makeText(args.getUMActivity(), args.getString("msg", ""), Toast.LENGTH_SHORT).show();
	}
}
