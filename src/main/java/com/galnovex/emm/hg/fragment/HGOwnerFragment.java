/*
 * Settings fragment that keeps the YYPSettingFragment page as it is, except for logout. For logout
 * it drops the caller's callback and passes a LogoutCallback constructed with HGPLogin to the base
 * request.
 */
package com.galnovex.emm.hg.fragment;

import android.annotation.SuppressLint;

import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.hgclient.login.HGPLogin;

import org.json.JSONObject;

/**
 * 设置 Fragment
 *
 */
@SuppressLint("ValidFragment")
public class HGOwnerFragment extends YYPSettingFragment {

	public HGOwnerFragment(YYPFragmentActivity _ctx, JSONObject config) {
		super(_ctx, config);
	}

	@Override
	protected void logoutEMM(YYUDACallback callback)
	{
		super.logoutEMM(new LogoutCallback(HGPLogin.class));
	}

}
