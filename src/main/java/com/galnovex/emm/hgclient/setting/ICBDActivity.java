package com.galnovex.emm.hgclient.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.bluetooth.DeviceListActivity;
import com.galnovex.emm.util.ToastUtils;
import com.pridevan.smwv5.BLEBlue;
import com.pridevan.smwv5.ICApp;
import com.pridevan.smwv5.SPPBlue;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定IC卡：选择蓝牙读卡器，读卡号并验证卡密码后，将卡绑定到当前用户（extra：phone、pwd、username）
 */
public class ICBDActivity extends YYPBaseActivity implements View.OnClickListener {

	private EditText cardView;
	private EditText pinView;
	private ICApp icapp;
	private String devname;
	private String cardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icbd_activity);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("绑定IC卡");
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
		cardView = (EditText) findViewById(R.id.login_account);
		pinView = (EditText) findViewById(R.id.login_password);
		cardView.setOnClickListener(this);
		findViewById(R.id.login_button).setOnClickListener(this);
		startActivityForResult(new Intent(this, DeviceListActivity.class), 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_account) {
			startActivityForResult(new Intent(this, DeviceListActivity.class), 1);
		} else if (icapp == null || TextUtils.isEmpty(cardId)) {
			ToastUtils.showShort(this, "请先选择蓝牙卡");
		} else {
			bind(pinView.getText().toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
			return;
		}
		final String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		devname = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_NAME);
		final ICApp card = devname != null && devname.contains("SPP") ? new SPPBlue() : new BLEBlue();
		showProgressDialog("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (card.connectDevice(address) == 1 && card.openDev(devname) == 0) {
					icapp = card;
					cardId = new String(Base64.decode(card.getCardID(), 0));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cardView.setText(cardId);
						}
					});
				} else {
					ToastUtils.showLong(ICBDActivity.this, "蓝牙设备链接失败,请检查蓝牙设备状态");
				}
				removeProgressDialog();
			}
		}).start();
	}

	private void bind(final String pin) {
		showProgressDialog("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (icapp.openDev(devname) != 0 || icapp.verifyPIN(icapp.base64Encode(pin.getBytes()), new byte[] { 5 }) != 0) {
					removeProgressDialog();
					ToastUtils.showLong(ICBDActivity.this, "蓝牙卡验证密码失败");
					return;
				}
				String certNo = "";
				try {
					certNo = new String(icapp.base64Decode(icapp.getCardUserInfo()), "GB2312").split("\\|\\|")[0];
				} catch (java.io.UnsupportedEncodingException e) {
				}
				icapp.closeEnv();
				icapp.disconnectDevice();
				Intent intent = getIntent();
				JSONObject js = new JSONObject();
				try {
					js.put("user", intent.getStringExtra("phone"));
					js.put("userId", intent.getStringExtra("phone"));
					js.put("userPw", HGMAParams.MD5(intent.getStringExtra("pwd")));
					js.put("userName", intent.getStringExtra("username"));
					js.put("userTypecd", "1");
					js.put("cardFlag", "0");
					js.put("icCard", cardId);
					js.put("certNo", certNo.replace(" ", ""));
				} catch (JSONException e) {
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("data", HGMAParams.getParamsMA(ICBDActivity.this, "HGMAServer", "cardManager",
						"com.eport.userws.HGUserManagerWS", js));
				params.put("tp", "none");
				YYUniversalDataAccessor.setDemo(false);
				YYUniversalDataAccessor.getInstance(ICBDActivity.this, "com.draveto.emm.login", "maserver").post(params,
						new YYUDACallback() {
							@Override
							public void onResult(JSONObject data) {
								removeProgressDialog();
								JSONObject result = data.optJSONObject("data");
								JSONObject item = result.optJSONObject("resultctx");
								if (!"1".equals(result.optString("code")) || item == null) {
									ToastUtils.showLong(ICBDActivity.this, result.optString("msg"));
								} else {
									ToastUtils.showLong(ICBDActivity.this, item.optString("registerDesc"));
									if (!"false".equals(item.optString("cardManageResult"))) {
										finish();
									}
								}
							}

							@Override
							public void onError(String msg) {
								removeProgressDialog();
								ToastUtils.showLong(ICBDActivity.this, msg);
							}
						});
			}
		}).start();
	}
}
