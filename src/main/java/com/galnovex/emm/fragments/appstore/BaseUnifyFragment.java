package com.galnovex.emm.fragments.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.fragments.appstore.database.UnifyAppSharedPreferences;

import org.json.JSONObject;

/**
 * 应用商店页签的基类：宿主Activity与应用商店的本地设置
 */
@SuppressLint("ValidFragment")
public abstract class BaseUnifyFragment extends YYPFragment {
	protected Activity mActivity;
	protected UnifyAppSharedPreferences mUnifyAppSharedPreferences;

	public BaseUnifyFragment(YYPFragmentActivity ctx, JSONObject param) {
		super(ctx, param);
		mActivity = ctx;
		mUnifyAppSharedPreferences = new UnifyAppSharedPreferences(ctx);
	}

	/**
	 * 页签名称
	 */
	public abstract String getFragmentName();
}
