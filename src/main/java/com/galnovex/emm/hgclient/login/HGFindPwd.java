package com.galnovex.emm.hgclient.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.hgclient.CountDownTimerUtils;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号获取短信验证码，验证通过后进入设置密码
 */
public class HGFindPwd extends YYPBaseActivity implements View.OnClickListener {

	private EditText usercode_edit;
	private EditText msg_yz;
	private Button identifyingcode;
	/** 短信验证码与重置令牌 **/
	private String verifyCode = "";
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hg_find_pwd);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("找回密码");
		actionBar.setTitleColor(Color.BLACK);
		actionBar.setBackgroundColor(Color.WHITE);
		actionBar.setHomeTitle("");
		actionBar.setHomeAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.yyplist_item_bg;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
		usercode_edit = (EditText) findViewById(R.id.usercode);
		msg_yz = (EditText) findViewById(R.id.msg_yz);
		identifyingcode = (Button) findViewById(R.id.identifyingcode);
		identifyingcode.setOnClickListener(this);
		findViewById(R.id.reset_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = usercode_edit.getText().toString();
		if (!StringUtils.isPhone(phone)) {
			ToastUtils.showGravityShort(this, R.string.login_error_phone, Gravity.CENTER, 0, 0);
			return;
		}
		if (v.getId() == R.id.identifyingcode) {
			getMsgCode(phone);
		} else if (TextUtils.isEmpty(verifyCode) || !verifyCode.equals(msg_yz.getText().toString())) {
			ToastUtils.showGravityShort(this, "请填写正确验证码", Gravity.CENTER, 0, 0);
		} else {
			Intent intent = new Intent(this, HGResetPwd.class);
			intent.putExtra("userMobnum", phone);
			intent.putExtra("token", token);
			startActivity(intent);
			finish();
		}
	}

	private void getMsgCode(String phone) {
		new CountDownTimerUtils(identifyingcode, 90000, 1000).start();
		JSONObject json = new JSONObject();
		try {
			json.put("destMobileNumber", phone);
			json.put("userId", phone);
		} catch (JSONException e) {
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tp", "none");
		params.put("data", HGMAParams.getParamsMA(this, "HGUserWebService", "getMsgCode",
				"com.eport.userws.HGUserWS", json));
		YYUniversalDataAccessor.setDemo(false);
		YYUniversalDataAccessor.getInstance(this, "com.draveto.emm.login", "maserver").post(params,
				new YYUDACallback() {
					@Override
					public void onResult(JSONObject data) {
						JSONObject result = data.optJSONObject("data");
						JSONObject resultctx = result.optJSONObject("resultctx");
						if (!"1".equals(result.optString("code")) || resultctx == null) {
							ToastUtils.showGravityShort(HGFindPwd.this, result.optString("msg"), Gravity.CENTER, 0, 0);
						} else if ("1".equals(resultctx.optString("submitSmsExactResult"))) {
							ToastUtils.showGravityShort(HGFindPwd.this, resultctx.optString("errorMsg"), Gravity.CENTER, 0, 0);
						} else {
							verifyCode = resultctx.optString("verifyCode");
							token = resultctx.optString("token");
						}
					}

					@Override
					public void onError(String msg) {
						ToastUtils.showLong(HGFindPwd.this, msg);
					}
				});
	}
}
