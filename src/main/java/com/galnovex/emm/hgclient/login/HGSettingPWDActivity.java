/*
 * Changes the password of the user stored under the application key "user", using three fields for
 * the current, new and confirm entries. The button handler rejects a new entry that fails
 * StringUtils.isPwd or equals the current one, and it requires the confirm entry to match. It then
 * stores both values in fields and calls resetPwdMA. resetPwdMA shows a progress dialog and starts
 * a worker thread that builds an updateUserInfoByUserId request, with both passwords passed
 * through HGMAParams.MD5, and posts it via the maserver accessor. On a confirmed update, HGPLogin
 * is started and both this activity and the one registered as _BaseActivity are finished.
 */
package com.galnovex.emm.hgclient.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.actionbar.ActionBar.Action;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.DensityUtil;
import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.emm.util.XDrawable;
import com.galnovex.uap.emm.util.EmmUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ResourceType")
public class HGSettingPWDActivity extends YYPBaseActivity {
	ActionBar actionBar;

	/**
	 * Current, new and confirm fields, in that order, as the button handler reads them.
	 */
	private EditText set_password, set_password0, set_password1;
	private ImageView show_pass;
	private LinearLayout login_input;
	private boolean isShowPass;
	private Context mContext;
	private Button pwd_button;
	/**
	 * Set just before resetPwdMA and read by its worker thread; newPWD comes from the confirm
	 * field, which equals the new field by then.
	 */
	private String newPWD;
	private String oldPWD;

	private int RESULTCODE = 10011;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.yypsetting_change);
		init();
	}

	private void init() {
		initActionBar();
		initContent();
		// All three run after setContentView, because each looks up views by id.
		creatInputBg();
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("修改密码");
		actionBar.setBackgroundColor(Color.WHITE);
		actionBar.setHomeTitle("");
		actionBar.setHomeAction(new Action() {

			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.yyplist_item_bg;
			}
		});
	}

	private void initContent() {
		set_password = (EditText) findViewById(R.id.set_password);
		set_password0 = (EditText) findViewById(R.id.set_password0);
		set_password1 = (EditText) findViewById(R.id.set_password1);
		pwd_button = (Button) findViewById(R.id.pwd_button);
		pwd_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 原密码
				String pwd0 = set_password.getText().toString();
				// 新密码
				String pwd1 = set_password0.getText().toString();
				// 确认密码
				String pwd2 = set_password1.getText().toString();
				// 判断规则
				if (!StringUtils.isPwd(pwd1)) {

					ToastUtils.showDialog(mContext, R.drawable.appicon,
							"找回密码", "请输入8~16数字与字母的密码",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

				} else if (pwd1.equals(pwd0)) {
					ToastUtils.showDialog(mContext, R.drawable.appicon,
							"找回密码", "新密码不能与原密码相同",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				} else if (pwd1.equals(pwd2)) {

					// Re-read from the widgets into fields so that the worker thread in resetPwdMA
					// can use them.
					oldPWD = set_password.getText().toString();
					newPWD = set_password1.getText().toString();

					// Stored agent host and port are read here on the UI thread and passed along.
					resetPwdMA(EmmUtil.getValue(mContext,
							"agenthost"), EmmUtil.getValue(mContext, "agentport"));

				} else {
					ToastUtils.showDialog(mContext, R.drawable.appicon,
							 "找回密码", "两次密码输入不一致",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				}
			}
		});

		// 密码明暗切换
		show_pass = (ImageView) findViewById(R.id.show_pass);
		// Hidden on creation, so the toggle below gets no taps while the icon stays GONE.
		show_pass.setVisibility(View.GONE);
		show_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same toggle as the reset screen, but it acts only on the new and confirm fields;
				// the current-password field keeps its input type.
				if (isShowPass) {

					show_pass.setImageResource(R.drawable.yyp_login_pass1);
					isShowPass = false;
					set_password0
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					set_password1
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					show_pass.setImageResource(R.drawable.yyp_login_pass2);
					isShowPass = true;
					set_password0
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					set_password1
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	private void resetPwdMA(String maIp, String maPort) {
		// The message is empty, and each callback path below removes the dialog.
		showProgressDialog("");
		new Thread(new Runnable() {

			@Override
			public void run() {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("tp", "none");

				JSONObject s0 = new JSONObject();

				try {
					// Update type "0" is sent with empty newUserName, newCredTypecd and newCredNo;
					// only userId and the two hashed passwords carry values.
					s0.put("userInfoUpdateType", "0");
					s0.put("userId", YYApplication.getInstance().getValue(
							"user"));
					s0.put("newUserName", "");
					// The current password comes from oldPWD and the new one from newPWD, and each
					// goes through HGMAParams.MD5 before being placed in the body.
					s0.put("userOldPw", HGMAParams.MD5(oldPWD));
					s0.put("userNewPw", HGMAParams.MD5(newPWD));
					s0.put("newCredTypecd", "");
					s0.put("newCredNo", "");
				} catch (JSONException e) {
				}

				params.put(
						"data",
						HGMAParams.getParamsMA(HGSettingPWDActivity.this,
								"HGUserWebService", "updateUserInfoByUserId",
								"com.eport.userws.HGUserWS", s0));

				YYUniversalDataAccessor.setDemo(false);
				YYUniversalDataAccessor dataAccessor = YYUniversalDataAccessor
						.getInstance(HGSettingPWDActivity.this,
								"com.draveto.emm.login", "maserver");

				dataAccessor.post(params, new YYUDACallback() {

					@Override
					public void onResult(final JSONObject data) {
						// A response without a data object dismisses the dialog and returns
						// without a message.
						JSONObject sd = data.optJSONObject("data");
						if (sd == null) {
							removeProgressDialog();
							return;
						}
						String code = sd.optString("code");
						String executeDesc = sd.optString("msg");
						removeProgressDialog();

						// Code "0" shows msg as a centred long toast, code "1" goes on to
						// resultctx, and any other code only dismisses the dialog.
						if ("0".equals(code)) {
							ToastUtils.showGravityLong(HGSettingPWDActivity.this,
									executeDesc, Gravity.CENTER, 0, 0);
						}


						if ("1".equals(code)) {
							try {
								// getJSONObject throws if resultctx is absent, and the empty catch
								// then leaves the user with no message.
								JSONObject resultctx = sd
										.getJSONObject("resultctx");
								String updateResult = resultctx.optString("updateResult");
								String executeDesc0 = resultctx.optString("updateDesc");
								if (code.equals("0")) {
									ToastUtils.showShort(HGSettingPWDActivity.this, executeDesc0);
								} else {
									// updateResult "true" opens the confirm dialog; any other
									// value shows updateDesc as a short toast.
									if ("true".equals(updateResult)) {
										ToastUtils.showDialog(mContext,
												R.drawable.appicon, "修改密码",
												"修改成功,确认将到登陆界面",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
                                                        // 引导登陆过程
														Intent intent = new Intent(
																HGSettingPWDActivity.this,
																HGPLogin.class);
														// Login is started first, then the activity held
														// under _BaseActivity and this one are finished, so
														// both leave the back stack.
														startActivity(intent);
														YYApplication
																.getInstance()
																.getAtc(
																		"_BaseActivity")
																.finish();
														finish();
													}
												});
									} else {
										ToastUtils.showShort(HGSettingPWDActivity.this, executeDesc0);
									}
								}

							} catch (JSONException e) {
							}
						}
					}

					@Override
					public void onError(final String msg) {
						removeProgressDialog();
						// The error text is shown after a fixed label.
						ToastUtils.showLong(HGSettingPWDActivity.this, "修改密码MA"+msg);
					}
				});
			}
		}).start();
	}

	/**
	 * Styles the input group's background with a white fill, a #E7E7E7 top border and a 1dp border
	 * on every side, converted to pixels by DensityUtil.dip2px; the corner radius 20 is passed
	 * without conversion.
	 */
	private void creatInputBg() {
		login_input = (LinearLayout) findViewById(R.id.login_input);
		XDrawable drawable = XDrawable.getXdDrawable(login_input);
		drawable.setBackgroundColor(Color.WHITE);
		drawable.setTop_color(ResourceUtil.getColor("#E7E7E7"));
		drawable.setTop_width(DensityUtil.dip2px(HGSettingPWDActivity.this,
				1.0F));
		drawable.setBottom_width(DensityUtil.dip2px(HGSettingPWDActivity.this,
				1.0F));
		drawable.setLeft_width(DensityUtil.dip2px(HGSettingPWDActivity.this,
				1.0F));
		drawable.setRight_width(DensityUtil.dip2px(HGSettingPWDActivity.this,
				1.0F));
		drawable.setRadius(20);
		login_input.setBackgroundDrawable(drawable);
	}

	private void commitPwd(final String set_password0,
			final String set_password1) {
		YYUniversalDataAccessor dataAccessor = YYUniversalDataAccessor
				.getInstance(HGSettingPWDActivity.this, "com.draveto.emm.login",
						"modifyPassword");
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("usercode", YYApplication.getInstance().getValue("user"));
		params.put("oldpass", set_password0);
		params.put("newpass", set_password1);
		dataAccessor.post(params, new YYUDACallback() {

			@Override
			public void onResult(JSONObject data) {
				if (data != null) {
					String success = data.optString("success");
					if (success.equals("false")) {
						String message = data.optString("message");
					} else {
						Intent intent = new Intent(HGSettingPWDActivity.this,
								HGPLogin.class);
						startActivity(intent);
						YYApplication.getInstance().getAtc("_BaseActivity")
								.finish();
						finish();
					}
				}
			}

			@Override
			public void onError(String s) {
			}
		});
	}

}
