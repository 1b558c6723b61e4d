/*
 * Shows a login form whose logo and background come from the "login" object of the app configure.
 * It then signs in through three requests run off the main thread: register with the device data,
 * autofind whose reply goes to EmmUtil.setHost, and a final service call that must answer code
 * "1". Host, port, the auto-login flag and saved credentials are read from YYUDALoca storage, and
 * no request goes out without host and port. On final success it starts the command service, calls
 * openEmm and replaces itself with YYPFragmentActivity.
 */
package com.galnovex.emm.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.yypopupwindow.Login_spinner;
import com.galnovex.emm.controls.yyswitch.SwitchChangeListener;
import com.galnovex.emm.controls.yyswitch.UMSwitch;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.util.DensityUtil;
import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.emm.util.XDrawable;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.EnterpriseMobileManager;
import com.galnovex.uap.emm.util.PhoneInfo;
import com.galnovex.uap.emm.util.UMDevice;
import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.runtime.UMService;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YYPLogin extends YYPBaseActivity {
	/**
	 * Storage key set to "true" after a successful register, only when auto-login is on.
	 */
	public static final String ISLOGIN = "_is_Login";
	/**
	 * Storage key holding the switch state as the text "true" or "false".
	 */
	public static String AUTOLOGIN = "autologin";
	private ActionBar action_bar;
	private LinearLayout login_input;
	
	private JSONObject loginData;
	private ImageView login_logo;
	private ImageView login_bg;
	private ImageView show_pass;
	private Button login_button;
    private TextView other_login;
	private EditText login_account;
	private EditText login_password;
	private UMSwitch aotu_login_switch;
	private Activity act = null;
	/**
	 * true while the next tap on show_pass should reveal the password.
	 */
	private boolean isShowPass = true;
	private Login_spinner takePhotoPopWin;
	private static final String LOGIN_DATA = "login";
	private View login_body;
	/**
	 * Image names read in initData and applied in setUIData. They stay null when the configure has
	 * no login object.
	 */
	private String loginlogo;
	private String loginbackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yyp_login);
		login_body = findViewById(R.id.login_body);
		act = this;
		initActionBar();
		initView();
		// onStart, which runs after onCreate, applies the image names read here.
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setUIData();
		// Checked on every start, so also after returning to this screen. The stored user and pass
		// fill the fields, and the chain starts without a tap.
		if ("true".equals(YYUDALoca.getAppLoca(this, AUTOLOGIN))) {

			aotu_login_switch.setmSwitchStatus(true);
			String user = YYUDALoca.getAppLoca(this, "user");
			String pwd = YYUDALoca.getAppLoca(this, "pass");
			login_account.setText(user);
			login_password.setText(pwd);
			loginEmm(user, pwd);
		}
	}

	private void setUIData(){
		if (!TextUtils.isEmpty(loginlogo)){
			login_logo.setImageBitmap(YYBitmapUtil.getBitmap(this,loginlogo));
		}
		if (!TextUtils.isEmpty(loginbackground)){
			login_bg.setImageBitmap(YYBitmapUtil.getBitmap(this,loginbackground));
		}
	}
	private void initData(){
		try {
			// optString returns "" for a missing key, so absent images end up empty and setUIData
			// skips them.
			loginData = ConfiguerLoader.getConfigure(this).optJSONObject(LOGIN_DATA);
			if (loginData!=null){
				loginlogo = loginData.optString("loginlogo");
				loginbackground = loginData.optString("loginbackground");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * The popup gets onClickListener, which opens YYPLoginServer, and it is centred on login_body.
	 */
	public void showPopFormBottom(String src) {
		takePhotoPopWin = new Login_spinner(YYPLogin.this, onClickListener,
				src);
		takePhotoPopWin.showAtLocation((View) findViewById(R.id.login_body),
				Gravity.CENTER, 0, 0);
	}

	private void initView() {
		other_login = (TextView) findViewById(R.id.other_login);
		other_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(act, YYPLoginServer.class);
				act.startActivity(intent1);

			}
		});
		login_input = (LinearLayout) findViewById(R.id.login_input);
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		show_pass = (ImageView) findViewById(R.id.show_pass);
		login_button = (Button) findViewById(R.id.login_button);
		login_bg = (ImageView) findViewById(R.id.loagin_bg);
		login_logo = (ImageView) findViewById(R.id.login_logo);
		// The logo height is a third of the screen width; for example, a width of 1080 gives 360.
		login_logo.getLayoutParams().height = DensityUtil
				.getScreenWidth(this) / 3;
		show_pass.setOnClickListener(showPaseClick);
		login_button.setOnClickListener(loginButtonClick);

		aotu_login_switch = (UMSwitch) findViewById(R.id.aotu_login_switch);
		aotu_login_switch
				.setOnSwitchChangeListener(new SwitchChangeListener() {
					@Override
					public void onChange(boolean mSwitchStatus) {
						// onStart and loginSuccess compare this stored text with "true".
						YYUDALoca.setAppLoca(YYPLogin.this, AUTOLOGIN,
								mSwitchStatus + "");

					}
				});
		creatInputBg();

	}

	/**
	 * 打开服务器设置界面
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			Intent intent1 = new Intent(act, YYPLoginServer.class);
			act.startActivity(intent1);

		}

	};

	private void creatInputBg() {
		XDrawable drawable = XDrawable
				.getXdDrawable(login_input);
		drawable.setBackgroundColor(Color.WHITE);
		drawable.setTop_color(ResourceUtil
				.getColor("#E7E7E7"));
		drawable.setTop_width(DensityUtil.dip2px(this, 1.0F));
		drawable.setBottom_width(DensityUtil.dip2px(this, 1.0F));
		drawable.setLeft_width(DensityUtil.dip2px(this, 1.0F));
		drawable.setRight_width(DensityUtil.dip2px(this, 1.0F));
		// The radius is passed as 20 unconverted, while the 1 dp borders go through dip2px.
		drawable.setRadius(20);
		login_input.setBackgroundDrawable(drawable);
	}

	private void initActionBar() {
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		action_bar.setTitle(R.string.login_button);
		action_bar.setBackgroundColor(Color.WHITE);
	}

	private View.OnClickListener showPaseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Icon, flag and input type change together. Masking needs TYPE_CLASS_TEXT combined
			// with the password variation.
			if (isShowPass) {
				show_pass.setImageResource(R.drawable.yyp_login_pass1);
				isShowPass = false;
				login_password
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				show_pass.setImageResource(R.drawable.yyp_login_pass2);
				isShowPass = true;
				login_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	};

	private View.OnClickListener loginButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String user = login_account.getText().toString();
			String pwd = login_password.getText().toString();
			// User is checked before password, so only one error toast shows at a time. Both must
			// be non-empty to log in.
			if (TextUtils.isEmpty(user)) {
				ToastUtils.showGravityLong(YYPLogin.this, R.string.login_error_user,
						Gravity.CENTER, 0, 0);
			} else if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showGravityLong(YYPLogin.this, R.string.login_error_pwd,
						Gravity.CENTER, 0, 0);
			} else {
				loginEmm(user, pwd);
			}
		}
	};

	/**
	 * EMM登录：密码登录 register --> autofind --> login
	 * 
	 * @param user
	 * @param pwd
	 */
	private void loginEmm(final String user, final String pwd) {
		String host = YYUDALoca.getAppLoca(this, "emm_host");
		String port = YYUDALoca.getAppLoca(this, "emm_port");
		// Without a stored host or port, no request is made and no progress dialog appears;
		// instead a dialog asks to check the server address.
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
			ToastUtils.showDialog(this, R.drawable.appcon04, "登录",
					"请检查服务器地址", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {

						}
					});
		} else {
			// Copied into the shared YYApplication values before the request thread starts.
			YYApplication.getInstance().setValue("emm_port", port);
			YYApplication.getInstance().setValue("emm_host", host);
			// This dialog stays up through all three requests. It is removed on each failure path
			// and when the final answer arrives.
			showProgressDialog("");
			new Thread(new Runnable() {

				@Override
				public void run() {
					// User info is stored before registering and again in loginSuccess.
					loadUserInfo(user, pwd);
					YYUniversalDataAccessor mAccessor = YYUniversalDataAccessor
							.getInstance(YYPLogin.this, "com.draveto.emm.login",
									"register");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("tp", "none");
					PhoneInfo info = new PhoneInfo(YYPLogin.this);
					info.setUsercode(user);
					info.setEnterpriseID("");
					info.setPasswd(pwd);
					params.put(
							"data",
							EnterpriseMobileManager.clientGetDataJson(
									YYPLogin.this, info).toString());

					mAccessor.post(params, new YYUDACallback() {

						@Override
						public void onResult(JSONObject data) {
							// Success needs a nested data object whose code is the text "1".
							// Another code shows the server's msg in a dialog, and a reply without
							// that object only drops the progress dialog.
							if (data != null && data.optJSONObject("data") != null) {
								JSONObject js = data.optJSONObject("data");
								String code = js.optString("code");
								if ("1".equals(code)) {

									// The chain continues with the progress dialog still open.
									loginSuccess(user, pwd);

								} else {
									removeProgressDialog();
									ToastUtils.showDialog(YYPLogin.this,
											R.drawable.appcon04, "登录", js
													.optString("msg"),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int which) {

												}
											});
								}
							} else {
								removeProgressDialog();
							}
						}

						@Override
						public void onError(String msg) {
							ToastUtils.showLong(YYPLogin.this,
									"login error : " + msg);
							removeProgressDialog();

						}
					});
				}
			}).start();

		}
	}

	/**
	 * Stores user info again. It persists credentials and the logged-in flag only with auto-login
	 * on, so a later onStart can replay them, and then continues with autofind.
	 */
	private void loginSuccess(String user, String pass) {
		loadUserInfo(user, pass);
		// 保存登录状态，并保存登录用户与密码
		if ("true".equals(YYUDALoca.getAppLoca(this, AUTOLOGIN))) {
			YYUDALoca.setAppLoca(this, "user", user);
			YYUDALoca.setAppLoca(this, "pass", pass);
			YYUDALoca.setAppLoca(this, ISLOGIN, "true");
		}
		autofind();
	}

	private void loadUserInfo(String user, String pass) {
		YYApplication.getInstance().setValue("user", user);
		YYApplication.getInstance().setValue("devicesid",
				UMDevice.getDevicesId(this));
		EmmUtil.setUser(this, user, pass);

	}

	/**
	 * Second step: posts a fixed corpcode payload on a new thread, passes the reply to
	 * EmmUtil.setHost, then runs the final login from the same callback.
	 */
	private void autofind() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				YYUniversalDataAccessor mAccessor = YYUniversalDataAccessor
						.getInstance(YYPLogin.this, "com.draveto.emm.login",
								"autofind");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("tp", "none");
				JSONObject object = new JSONObject();
				try {
					object.put("corpcode", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("data", "{'corpcode':''}");
				mAccessor.post(params, new YYUDACallback() {

					@Override
					public void onResult(JSONObject data) {
						// setHost is called before loginMaSSOLogin reads agenthost and agentport
						// through EmmUtil.getValue.
						EmmUtil.setHost(data, YYPLogin.this);
						loginMaSSOLogin();
					}

					@Override
					public void onError(String msg) {
						// An autofind error ends the chain here and drops the progress dialog.
						ToastUtils.showLong(YYPLogin.this, "autofind : " + msg);
						removeProgressDialog();

					}
				});

			}
		}).start();

	}

	private void loginMaSSOLogin() {
		// User and password are read again from the fields, not taken from the loginEmm arguments.
		// During auto-login the fields hold the stored values set in onStart.
		final String user = login_account.getText().toString();
		String pwd = login_password.getText().toString();
		// url_agent joins agenthost and agentport with a colon; for example, host h and port 8080
		// give "h:8080".
		YYApplication.getInstance().setValue(
				"url_agent",
				EmmUtil.getValue(this, "agenthost") + ":"
						+ EmmUtil.getValue(this, "agentport"));
		YYUniversalDataAccessor mAccessor = YYUniversalDataAccessor
				.getInstance(this, "com.draveto.emm.login", "login");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tp", "none");
		JSONObject json = new JSONObject();
		try {
			json.put("user", user);
			json.put("pass", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The data value is the JSON text from loadMaParams: service UMSSOGetApps, action name and
		// id "load", and the user/pass object as params.
		params.put(
				"data",
				loadMaParams(user, "UMSSOGetApps", "load", "load", json,
						"com.galnovex.ma.controller.CustomerController"));

		mAccessor.post(params, new YYUDACallback() {

			@Override
			public void onResult(JSONObject data) {
				// Removed before the result is examined, so the dialog closes whether or not login
				// succeeds.
				removeProgressDialog();
				if (data != null) {
					JSONObject js = data.optJSONObject("data");
					String code = js.optString("code");
					// Only code "1" starts the command service, calls openEmm and leaves for the
					// main screen. Other codes show the server's msg.
					if ("1".equals(code)) {
						EmmUtil.openCommandService(YYPLogin.this, 60L);
						EmmUtil.openEmm(YYPLogin.this);
						startToActivity();
					} else {

						ToastUtils.showDialog(YYPLogin.this, R.drawable.appcon04,
								"登录", js.optString("msg"),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {

									}
								});
					}
				}
			}

			@Override
			public void onError(String msg) {
				ToastUtils.showLong(YYPLogin.this, ": " + msg);
				removeProgressDialog();
			}
		});

	}

	/**
	 * Builds the request envelope: appcontext and deviceinfo from UMService, the serviceid, and a
	 * servicecontext with actionname, actionid, callback, params and viewid. The user is first set
	 * on the current ApplicationContext.
	 */
	private String loadMaParams(String user, String serviceid,
			String actionname, String actionid, JSONObject params,
			String viewid) {
		JSONObject json = null;
		ApplicationContext current = ApplicationContext.getCurrent(this);
		current.setUser(user);
		try {
			json = new JSONObject();
			json.put("appcontext", UMService.getApplicationContext(this));
			json.put("deviceinfo", UMService.getDeviceInformation(this));
			json.put("serviceid", serviceid);
			JSONObject servicecontex = new JSONObject();
			servicecontex.put("actionname", actionname);
			servicecontex.put("actionid", actionid);
			servicecontex.put("callback", "");
			servicecontex.put("params", params);
			servicecontex.put("viewid", viewid);
			json.put("servicecontext", servicecontex);

		} catch (JSONException e) {
		} catch (Throwable e) {
			throw e;
		}

		return json.toString();
	}

	private void startToActivity() {
		Intent intent = new Intent(act, YYPFragmentActivity.class);
		act.startActivity(intent);
		// Finishing the login screen means back from the main screen does not return to it.
		act.finish();
	}


}
