/*
 * Drives a login screen with three modes kept in curentLogin: 0 for an ordinary account and
 * password, 1 for a Bluetooth IC card, 2 for an anonymous guest. The user switches modes from a
 * popup whose view tags are matched by their label text. An ordinary login posts to the maserver
 * endpoint in exectMaServer, stores the returned attributes, ticket and user type in
 * YYApplication, then calls loginEmm to post phone and user data to the register endpoint;
 * LoginRunner finishes by opening the home activity. A card login connects the reader
 * (connectDevice), fetches a random challenge (confirmBluetooth), checks the PIN and signature
 * (verifyBlu), and only then reaches exectMaServer through the VERIFY_FINSH message. When host or
 * port is empty, autofind refreshes them first and chouseAutoFind resumes the requested action by
 * its tag number, while isloding blocks repeat submissions until a reply, an error or the back key
 * clears it.
 */
package com.galnovex.emm.hgclient.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevan.smwv5.BLEBlue;
import com.pridevan.smwv5.ICApp;
import com.pridevan.smwv5.SPPBlue;
import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.yypopupwindow.Login_spinner;
import com.galnovex.emm.controls.yyswitch.SwitchChangeListener;
import com.galnovex.emm.controls.yyswitch.UMSwitch;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.core.YYPLoginServer;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.hg.HGApplication;
import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.bluetooth.DeviceListActivity;
import com.galnovex.emm.push.PushServiceListenService;
import com.galnovex.emm.util.DensityUtil;
import com.galnovex.emm.util.LogMa;
import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.emm.util.XDrawable;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.emm.util.EnterpriseMobileManager;
import com.galnovex.uap.emm.util.PhoneInfo;
import com.galnovex.uap.emm.util.UMDevice;
import com.galnovex.uap.um.network.UMNetWork;
import com.galnovex.uap.um.security.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class HGPLogin extends YYPBaseActivity implements View.OnClickListener {

	/**
	 * 蓝牙扫描finish
	 */
	private static final int VERIFY_FINSH = 123;
	/**
	 * 蓝牙失败提示
	 */
	private static final int SHOW_MSG = 11;
	/**
	 * 蓝牙失败提示
	 */
	private static final int SHOW_MSG_PW = 3321;
	/**
	 * Has its own empty case in the handler, so it does not fall through to default, which would
	 * dismiss the progress dialog.
	 */
	private static final int AUTO_FIND = 321;
	/**
	 * 蓝牙卡号显示
	 */
	private static final int SHOW_VIEW = 22;
	/** 登录数据节点 **/
	private static final String LOGIN_DATA = "login";
	private static final String TAG = HGPLogin.class.getName();
	public static final String GUEST_PASSWD = "";
	public static final String GUEST_USERCODE = "guest";
	/**
	 * Holds the account text at submit time, or "0" in anonymous mode.
	 */
	protected String userCode = "";
	/** 是否第一次提交 **/
	private boolean isloding;
	/**
	 * 是否保存用户名
	 **/
	@SuppressWarnings("unused")
	private boolean isSave;
	/** title **/
	private ActionBar action_bar;
	/**
	 * Counts taps on the logo. Taps one to ten raise it to 10, and the eleventh tap opens the
	 * server settings screen and resets it to 0.
	 */
	private int sum;
	private Context mContext;
	private TextView other_login;
	// 其他登录弹窗
	private Login_spinner takePhotoPopWin;
	/** 输入框位置 **/
	private LinearLayout login_input;
	/** 用户名输入框 **/
	// _accountClickable 设置按钮presse监听
	boolean _accountClickable;
	/**
	 * The account and password watchers set _accountClickable and _pwdClickable, and the login
	 * button turns clickable only when both fields hold text or the mode is anonymous.
	 */
	private EditText login_account;
	// _pwdClickable 设置按钮presse监听
	boolean _pwdClickable;
	// 切换登录方式前保存的普通用户名和密码
	String _name;
	/**
	 * _name and _pwd hold the typed values captured when leaving ordinary mode, and checkoutLogin
	 * puts them back when returning to it.
	 */
	String _pwd;
	/** 密码输入框 **/
	private EditText login_password;
	// 显示密码按钮
	private ImageView show_pass;
	// 选择器
	private UMSwitch auto_login_switch;
	private ImageView login_logo;
	private Button login_button;
	private TextView register_button;
	private TextView findpwd_button;
	// 背景
	private ImageView login_bg;
	/** logo **/
	private String loginlogo;
	/** loginbackground **/
	private String loginbackground;
	/**
	 * The "login" node of the app configure, read once in initData; its logo and background paths
	 * are applied by setUIData on every onStart.
	 */
	private JSONObject loginData;
	/**
	 * 已连接的蓝牙设备名
	 **/
	private String mconnectedAddress = null;
	/**
	 * Holds the resultctx returned by getFormWithCard; verifyBlu reads random, jssionid, lt and
	 * serverDate from it, so confirmBluetooth has to succeed before verifyBlu runs.
	 */
	private JSONObject bluetoothRest;
	/**
	 * True while the password is masked; each show_pass tap flips it.
	 */
	private boolean isShowPass = true;
	/**
	 * 初始化蓝牙类对象
	 **/
	private ICApp icappwrap;
	private PhoneInfo phoneInfo;
	/**
	 * Stays null when its constructor throws NoClassDefFoundError in onCreate.
	 */
	private BLEBlue bleBlue;
	private SPPBlue sppBlue;
	// 蓝牙卡IC验证需要数据
	private String signData; // 签名信息
	private String jssionid; // 令牌
	private String lt; // 票证
	private String serverDate;// 时间戳
	/**
	 * Set from the first "||"-separated field of the card's user info; exectMaServer sends it with
	 * all spaces removed.
	 */
	private String certNo;// IC卡号
	private String random;// 随机
	private String userType;// 用户类型
	/**
	 * Card ID read from the reader and decoded from Base64 in connectDevice. SHOW_VIEW writes it
	 * into the account field, and in card mode that text is sent as both user and icCard.
	 */
	private String cardId; // 蓝牙卡卡号
	// 服务端主机号和端口号
	private String host, port;
	/**
	 * Password or PIN captured on submit. confirmBluetooth's reply passes it to verifyBlu, and the
	 * VERIFY_FINSH message passes it to exectMaServer.
	 */
	private String pwd;
	/**
	 * closeEnv sets it false once it has closed an open reader, and mode switches set it back to
	 * true. loginSuccess closes the card only while this is true in mode 1.
	 */
	private boolean bluetoothOpen = true;
	/**
	 * Sent as appcontext username in loginEmm. It is "guest" for anonymous logins; otherwise it
	 * comes from the attributes in the maserver reply.
	 */
	private String userEMMName = "";

	/** 登录方式 0-普通用户 1-蓝牙卡 2-匿名 **/
	private int curentLogin = 0;
	/**
	 * Receives taps from the Login_spinner popup. The view tag carries the label text, so these
	 * literals must match the labels passed to showPopFormBottom.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String tag = (String) v.getTag();
			if ("匿名登录".equals(tag)) {
				action_bar.setTitle("匿名登录");
				// Captures the typed account and password only when leaving ordinary mode, so
				// moving between the other two modes does not overwrite them.
				if (curentLogin == 0) {
					_name = login_account.getText().toString();
					_pwd = login_password.getText().toString();
				}
				curentLogin = 2;
				// Anonymous mode locks the account field to the guest code and empties the
				// password.
				login_account.setText("guest");
				login_password.setText("");
				login_account.setFocusable(false);
				// Emptying the password just made its watcher disable the button, so it is
				// re-enabled here after that change.
				login_button.setClickable(true);
			} else if ("普通用户登录".equals(tag)) {
				checkoutLogin();
				bluetoothOpen = true;
				// Releases any open card reader before returning to ordinary mode.
				closeEnv();
			} else if ("蓝牙卡登录".equals(tag)) {
				action_bar.setTitle("蓝牙卡登录");
				curentLogin = 1;
				login_account.setFocusable(false);
				bluetoothOpen = true;
				closeEnv();
				Intent serverIntent = new Intent(HGPLogin.this,
						DeviceListActivity.class);
				// Uses request code 2. onActivityResult falls back to ordinary login when no
				// device data comes back, and otherwise connects the chosen device.
				startActivityForResult(serverIntent, 2);
				if (curentLogin == 0) {
					_name = login_account.getText().toString();
					_pwd = login_password.getText().toString();
				}
				login_password.setText("");
				// Placeholder shown until SHOW_VIEW replaces it with the card ID.
				login_account.setText("请选择蓝牙卡");

			}
			takePhotoPopWin.dismiss();
		}

	};
	/**
	 * Created as an activity field, so it runs on the UI thread. The worker threads in
	 * connectDevice and verifyBlu post their results here so dialogs and views are updated on that
	 * thread.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_MSG:
				// Shows an error dialog; confirming it drops the reader reference and returns the
				// screen to ordinary login.
				ToastUtils.showDialog(mContext, R.drawable.appicon, "登录",
						(String) msg.obj, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {

								removeProgressDialog();
								if (icappwrap != null) {
									icappwrap = null;
								}
								checkoutLogin();
							}
						});
				break;

			case SHOW_VIEW:
				login_account.setText(cardId);
				break;
			case VERIFY_FINSH:
				// Posted by verifyBlu after the PIN and the signature both pass. It submits the
				// card ID shown in the account field together with the PIN, in card mode.
				exectMaServer(login_account.getText().toString(), pwd, true);
				break;
			// Same handling as SHOW_MSG, but under a separate code that verifyBlu uses only for a
			// rejected PIN.
			case SHOW_MSG_PW:
				ToastUtils.showDialog(mContext, R.drawable.appicon, "登录",
						(String) msg.obj, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {

								removeProgressDialog();
								if (icappwrap != null) {
									icappwrap = null;
								}
								checkoutLogin();
							}
						});
				break;
			// Posted by nothing in this class.
			case AUTO_FIND:
				break;
			// Any other message code only dismisses the progress dialog.
			default:
				removeProgressDialog();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hg_login);
		// Marks the app as not logged in; startToActivity sets the flag back to "true" on success.
		YYUDALoca.setAppLoca(this, ISLOGIN, "false");
		mContext = HGPLogin.this;
		// 初始化头部Actionbar
		initActionBar();
		// 初始化布局
		initView();
		// 初始化数据
		initData();

		// 获取上次登录
		String isSaveName = HGApplication.readConfigure(HGPLogin.this,
				KEY_IS_SAVE_USER_NAME, "false");
		// saveState writes the name and this flag after ordinary logins, so a previously saved
		// user is prefilled here and the switch is shown on.
		isSave = "true".equalsIgnoreCase(isSaveName);
		if (isSave) {
			login_account.setText(HGApplication.readConfigure(HGPLogin.this,
					KEY_USER, ""));
			auto_login_switch.On();
		} else {
			login_account.setText("");
			auto_login_switch.Off();
		}
		TextView setup = (TextView) findViewById(R.id.setip);
		setup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(HGPLogin.this, YYPLoginServer.class);
				startActivity(intent);
			}
		});
		// SPPBlue
		sppBlue = new SPPBlue();
		// 解决兼容性问题
		try {
			// Constructed inside a try block so that devices without the BLE classes still reach
			// the login screen.
			bleBlue = new BLEBlue();
		} catch (NoClassDefFoundError e) {
			ToastUtils.showLong(mContext, "该系统不支持SPPBlue类型蓝牙");
		}
		/** 进行初始化端口和地址 **/
		autofind(0, "", "", false);
		// 获取服务端host和port
		host = EmmUtil.getValue(this, "agenthost");
		// Reads the host and port stored from an earlier run. The autofind(0) call above matches
		// no branch in chouseAutoFind, so it only refreshes these values. While they are empty,
		// maServer, openFindPwd and openRegisterView each run autofind themselves.
		port = EmmUtil.getValue(this, "agentport");
		YYApplication.getInstance().setValue("agent_host", host);
		YYApplication.getInstance().setValue("agent_port", port);
		// Starts disabled; the text watchers enable it once input qualifies.
		login_button.setClickable(false);
		// Asks DeviceListActivity to switch Bluetooth on if it is off, so a later card login can
		// scan for devices.
		if (!DeviceListActivity.isBluetoothEnabled()) {
			DeviceListActivity.turnOnBluetooth();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onStart() {

		super.onStart();
		setUIData();
		// When the stored auto-login flag is "true", every start turns the switch on and refills
		// the saved user. The password that loginSuccess stored is not filled in.
		if ("true".equals(YYUDALoca.getAppLoca(this, AUTOLOGIN))) {
			auto_login_switch.setmSwitchStatus(true);
			login_account.setText(YYUDALoca.getAppLoca(this, "user"));
		}

	}

	private void setUIData() {

		// Empty paths keep the logo and background from the layout.
		if (!TextUtils.isEmpty(loginlogo)) {
			login_logo
					.setImageBitmap(YYBitmapUtil.getBitmap(this, loginlogo));
		}
		if (!TextUtils.isEmpty(loginbackground)) {
			login_bg.setImageBitmap(YYBitmapUtil.getBitmap(this,
					loginbackground));
		}

	}

	private void initData() {

		try {
			// An IOException or JSONException is ignored, leaving logo and background unset.
			loginData = ConfiguerLoader.getConfigure(this).optJSONObject(
					LOGIN_DATA);
			if (loginData != null) {
				loginlogo = loginData.optString("loginlogo");
				loginbackground = loginData.optString("loginbackground");
			}

		} catch (IOException | JSONException e) {
		}

	}

	public static final String KEY_USER = "User";
	public static final String ISLOGIN = "isHGLogin";
	public static String AUTOLOGIN = "autologin";
	public static final String KEY_IS_SAVE_USER_NAME = "isSaveUserName";

	public void showPopFormBottom(String str) {

		// str is a comma-separated list of popup labels, and each label must match a tag checked
		// in onClickListener.
		takePhotoPopWin = new Login_spinner(HGPLogin.this, onClickListener, str);
		// 显示窗口
		takePhotoPopWin.showAtLocation((View) HGPLogin.this.findViewById(R.id.login_body), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * 初始化登录界面
	 */

	private void checkoutLogin() {

		// Restores ordinary mode. The account becomes editable and is filled from the text
		// captured before the switch, or else from the saved user; the password is restored only
		// if one was captured.
		action_bar.setTitle("普通用户登录");
		curentLogin = 0;
		// 解除输入框不可编辑
		clearEdit(login_account);
		if (TextUtils.isEmpty(_name)) {
			login_account.setText(HGApplication.readConfigure(mContext, KEY_USER, ""));
		} else {
			login_account.setText(_name);
		}
		if (!TextUtils.isEmpty(_pwd)) {
			login_password.setText(_pwd);
		}

	}

	/**
	 * 解除输入框不可编辑
	 * 
	 * @param view
	 */
	private void clearEdit(EditText view) {

		/*** 解除输入框不可编辑 ***/
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Removes the click listener so the field behaves as a plain editable input again.
		view.setOnClickListener(null);

	}

	/***
	 * 匿名登录
	 * 
	 * @return
	 */
	private boolean anonymousLogin() {

		// Skips the maserver step. It switches ConfiguerLoader to the anonymous configure file,
		// sets the guest user type and name, then calls loginEmm with user guest and an empty
		// password.
		curentLogin = 2;
		ConfiguerLoader.APP_CONFIGURE = "app_anonymous.configure";
		ConfiguerLoader.cleanConfigure();
		userType = "guest";
		userEMMName = "guest";
		if (!UMNetWork.getIsConnect(mContext)) {
			ToastUtils.showDialog(mContext, R.drawable.appicon, "登录",
					"请检查网络连接", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {

							isloding = false;
						}
					});
			// Both paths return true, and the caller ignores the result.
			return true;
		}
		loginEmm("guest", "");
		return true;

	}

	/**
	 * 启动连接蓝牙卡
	 * 
	 * @param data
	 */
	private void connectDevice(final Intent data) {

		showProgressDialog("");
		// The connection runs on a worker thread, and every exit path below removes the progress
		// dialog.
		new Thread(new Runnable() {

			@Override
			public void run() {

				mconnectedAddress = null;
				if (bluetoothRest == null) {
					bluetoothRest = new JSONObject();
				}
				// Get the device MAC address and name
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				String devname = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_NAME);
				// A missing device name, or the literal text "null", aborts before a reader type
				// is chosen.
				if (TextUtils.isEmpty(devname) || "null".equals(devname)) {
					Message msg = new Message();
					msg.what = SHOW_MSG;
					msg.obj = "蓝牙设备选择有误";
					handle.sendMessage(msg);
					removeProgressDialog();
					return;
				}
				// Names containing "SPP" use the serial reader; every other name uses bleBlue.
				if (devname.contains("SPP")) {
					icappwrap = sppBlue;

				} else {
					icappwrap = bleBlue;
				}

				int ret;
				try {
					ret = icappwrap.connectDevice(address);
				} catch (Exception e1) {
					Message msg = new Message();
					msg.what = SHOW_MSG;
					msg.obj = "蓝牙设备链接失败,请检查蓝牙设备状态";
					handle.sendMessage(msg);
					icappwrap = null;
					removeProgressDialog();
					return;
				}
				// 1-连接成功
				if (ret == 1) {
					// connectDevice returns 1 on success, and openDev then returns 0 on success;
					// the card ID is read only after both. The device name, not the address, is
					// kept in mconnectedAddress and reused by verifyBlu.
					mconnectedAddress = devname;
					long ret1 = icappwrap.openDev(mconnectedAddress);
					if (ret1 == 0) {
						// getCardID returns Base64 text, which is decoded and turned into a String
						// using the platform default charset.
						String encodestr = icappwrap.getCardID();
						byte[] encodebyte = encodestr.getBytes();
						byte[] decodeb64 = Base64.decode(encodebyte, 0);
						cardId = new String(decodeb64).toString();
						Message msg = new Message();
						msg.what = SHOW_VIEW;
						handle.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = SHOW_MSG;
						msg.obj = "打开蓝牙失败";
						handle.sendMessage(msg);
					}

				} else {
					Message msg = new Message();
					msg.what = SHOW_MSG;
					msg.obj = "蓝牙设备链接失败,请检查蓝牙设备状态";
					handle.sendMessage(msg);
					icappwrap = null;
				}
				removeProgressDialog();

			}
		}).start();
	}

	/**
	 * 蓝牙卡IC密码验证 pin：待验证的密码
	 */
	private boolean verifyBlu(String pin) {

		// 初始化蓝牙类型对象
		byte[] retryTimes = { 5 };
		// Runs on the worker thread started from confirmBluetooth's reply. Every failure posts a
		// dialog message and returns false, and success posts VERIFY_FINSH; retryTimes is a
		// one-element array starting at 5 that is handed to verifyPIN.
		try {
			if (icappwrap == null) {
				Message msg = new Message();
				msg.what = SHOW_MSG;
				msg.obj = "请重新连接蓝牙卡";
				handle.sendMessage(msg);
				return false;
			} else {
				long ret = icappwrap.openDev(mconnectedAddress);
				if (ret != 0) {
					Message msg = new Message();
					msg.what = SHOW_MSG;
					msg.obj = "打开蓝牙失败";
					handle.sendMessage(msg);
					return false;
				}
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = SHOW_MSG;
			msg.obj = "打开蓝牙失败";
			handle.sendMessage(msg);
			return false;
		}

		try {
			// The PIN is Base64-encoded from its default-charset bytes before being checked. Any
			// non-zero result counts as rejected and posts SHOW_MSG_PW.
			long res = icappwrap.verifyPIN(icappwrap.base64Encode(pin.getBytes()), retryTimes);
			byte retry =  retryTimes[0];
			if (res != 0) {
				Message msg = new Message();
				msg.what = SHOW_MSG_PW;
				msg.obj = "蓝牙卡验证密码失败";
				handle.sendMessage(msg);

				return false;
			}
			Log.e("blue", "蓝牙卡verifyPIN 成功");
			// 蓝牙卡IC验签
			random = bluetoothRest.optString("random", "");
			// These challenge values come from bluetoothRest, which confirmBluetooth fills; random
			// defaults to empty.
			jssionid = bluetoothRest.optString("jssionid");
			lt = bluetoothRest.optString("lt");
			serverDate = bluetoothRest.optString("serverDate");

			// signData, which exectMaServer sends, signs the raw random. The second signature
			// below covers the Base64 form of random and is checked locally against the card's
			// certificate.
			signData = icappwrap.signData(random); // 签名信息

			// 验证蓝牙签名
			String signCert = icappwrap.getCert(true);

			String _signdata = icappwrap.signData(icappwrap.base64Encode(random.getBytes()));
			long retword;

			// A result of zero means the signature verified against the certificate.
			retword = icappwrap.verifySignData(signCert, icappwrap.base64Encode(random.getBytes()), _signdata);

			// 蓝牙验签失败 返回false
			if (retword != 0) {
				Message msg = new Message();
				msg.what = SHOW_MSG;
				msg.obj = "蓝牙验签失败";
				handle.sendMessage(msg);
				return false;
			}

			// 蓝牙验签成功后 获取蓝牙卡内IC卡号
			String userinfo = icappwrap.getCardUserInfo();
			// User info is Base64, decoded here as GB2312 text. For example "A1 23||NAME" splits
			// into "A1 23" and "NAME", so certNo becomes "A1 23" and is later sent as "A123".
			byte[] decodeUserInfo = icappwrap.base64Decode(userinfo);
			String strUserInfo = "";
			try {
				strUserInfo = new String(decodeUserInfo, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			}
			String[] strs = strUserInfo.split("\\|\\|");
			if (strs.length > 0) {
				certNo = strs[0];
			}
		} catch (Exception e) {
			// Any exception from the card calls is reported as a signature failure.
			Message msg = new Message();
			msg.what = SHOW_MSG;
			msg.obj = "蓝牙验签失败";
			handle.sendMessage(msg);
			return false;
		}
		Message msg = new Message();
		msg.what = VERIFY_FINSH;
		msg.obj = "OK";
		handle.sendMessage(msg);

		return true;

	}

	/**
	 * Builds two lowercase hex digits per byte, keeping only the last hex digit of each part
	 * because b[j] >> 4 sign-extends. For byte 0xAB (-85), the high part is toHexString(-6) =
	 * "fffffffa", which gives "a", and the low part gives "b", so the result is "ab".
	 */
	public static String getStringFromByteArray(byte[] b) {

		String strShow = "";
		for (int j = 0; j < b.length; j++) {
			String strTmp = Integer.toHexString(b[j] >> 4);
			strShow += strTmp.substring(strTmp.length() - 1);
			strTmp = Integer.toHexString(b[j] & 0x0F);
			strShow += strTmp.substring(strTmp.length() - 1);
		}
		return strShow;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1 connects only on RESULT_OK. Request 2, sent when switching to card mode,
		// connects whenever data is returned and otherwise falls back to ordinary login.
		switch (requestCode) {
		case 1:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data);
			}
			break;
		case 2:
			if (data == null) {
				checkoutLogin();
			} else {
				connectDevice(data);
			}
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		other_login = (TextView) findViewById(R.id.other_login);
		login_input = (LinearLayout) findViewById(R.id.login_input);
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		show_pass = (ImageView) findViewById(R.id.show_pass);
		login_button = (Button) findViewById(R.id.login_button);

		register_button = (TextView) findViewById(R.id.register_button);
		findpwd_button = (TextView) findViewById(R.id.find_pwd_button);
		// 背景
		login_bg = (ImageView) findViewById(R.id.loagin_bg);
		login_logo = (ImageView) findViewById(R.id.login_logo);
		// 自动登录
		auto_login_switch = (UMSwitch) findViewById(R.id.aotu_login_switch);
		TextView version_name = (TextView) findViewById(R.id.version_name);
		version_name.setText(getVersion());

		// The logo height is a third of the screen width.
		login_logo.getLayoutParams().height = DensityUtil.getScreenWidth(this) / 3;

		show_pass.setOnClickListener(this);
		login_logo.setOnClickListener(this);
		login_button.setOnClickListener(this);
		findpwd_button.setOnClickListener(this);
		register_button.setOnClickListener(this);
		other_login.setOnClickListener(this);
		// Any switch change persists the current account through saveState, which writes only in
		// ordinary mode.
		auto_login_switch.setOnSwitchChangeListener(new SwitchChangeListener() {

			@Override
			public void onChange(boolean isChecked) {

				saveState();

			}
		});
		creatInputBg();
		addTextWatch();

	}

	private void addTextWatch() {
		// 根据账号输入更新登录按钮状态
		login_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Either watcher enables the button only when the other field also has text, or in
				// anonymous mode. Emptying either field disables it in every mode.
				if (s.length() > 0) {
					_accountClickable = true;
					if (_pwdClickable || curentLogin == 2) {
						login_button.setClickable(true);
					}
				} else {
					_accountClickable = false;
					login_button.setClickable(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 根据密码输入更新登录按钮状态
		login_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() > 0) {
					_pwdClickable = true;
					if (_accountClickable || curentLogin == 2) {
						login_button.setClickable(true);
					}
				} else {
					_pwdClickable = false;
					login_button.setClickable(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void creatInputBg() {

		// Gives the input box a white background with 1dp borders on all sides, a top border
		// colour of #E7E7E7 and a corner radius of 20.
		XDrawable drawable = XDrawable.getXdDrawable(login_input);
		drawable.setBackgroundColor(Color.WHITE);
		drawable.setTop_color(ResourceUtil.getColor("#E7E7E7"));
		drawable.setTop_width(DensityUtil.dip2px(HGPLogin.this, 1));
		drawable.setBottom_width(DensityUtil.dip2px(HGPLogin.this, 1));
		drawable.setLeft_width(DensityUtil.dip2px(HGPLogin.this, 1));
		drawable.setRight_width(DensityUtil.dip2px(HGPLogin.this, 1));
		drawable.setRadius(20);
		login_input.setBackgroundDrawable(drawable);

	}

	private void initActionBar() {

		action_bar = (ActionBar) findViewById(R.id.action_bar);
		action_bar.setTitle("普通用户登录");
		action_bar.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onClick(View v) {

		// Dispatches taps on the login screen's own views.
		switch (v.getId()) {
		case R.id.login_logo: {
			// The check runs before the increment, so the settings screen opens on the eleventh
			// tap.
			if (sum == 10) {
				sum = 0;
				Intent intent = new Intent(this, YYPLoginServer.class);
				startActivity(intent);
			} else {
				sum++;
			}
		}
			break;
		case R.id.show_pass: {
			// Switches between visible text and a masked password input type, and the icon follows
			// the state.
			if (isShowPass) {
				show_pass.setImageResource(R.drawable.yyp_login_pass1);
				isShowPass = false;
				login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				show_pass.setImageResource(R.drawable.yyp_login_pass2);
				isShowPass = true;
				login_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
			break;
		case R.id.other_login: {
			// The popup lists only the two modes other than the current one.
			if (curentLogin == 0) {
				// 其他登录方式 弹窗
				showPopFormBottom("匿名登录,蓝牙卡登录");
			} else if (curentLogin == 1) {
				showPopFormBottom("匿名登录,普通用户登录");
			} else {
				showPopFormBottom("普通用户登录,蓝牙卡登录");
			}
		}
			break;
		case R.id.find_pwd_button: {
			// 找回密码
			openFindPwd();
			break;
		}
		// Returns early while isloding is set, so repeated taps do not send a second request while
		// one is in flight.
		case R.id.login_button: {
			// 第一次提交
			if (isloding) {
				return;
			}
			if (!UMNetWork.getIsConnect(mContext)) {
				ToastUtils.showDialog(mContext, R.drawable.appicon, "登录",
						"请检查网络连接", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {

								isloding = false;
							}
						});
				return;
			}
			// 匿名登陆
			if (curentLogin == 2) {
				// Anonymous mode skips the account and password checks.
				userCode = "0";
				anonymousLogin();
				return;
			}

			userCode = login_account.getText().toString();
			pwd = login_password.getText().toString();
			if (TextUtils.isEmpty(userCode)) {
				ToastUtils.showGravityLong(this, R.string.login_error_user,
						Gravity.CENTER, 0, 0);
				return;
			}

			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showGravityLong(this, R.string.login_error_pwd,
						Gravity.CENTER, 0, 0);
				return;
			}

			// Ordinary accounts must pass StringUtils.isPhone; card mode skips that check and
			// takes the card path in maServer.
			if (curentLogin == 0) {
				if (!StringUtils.isPhone(userCode)) {
					ToastUtils.showGravityLong(this, R.string.login_error_phone,
							Gravity.CENTER, 0, 0);
					return;
				}
				maServer(userCode, pwd, host, port, false);
			} else {
				maServer(userCode, pwd, host, port, true);
			}

			break;
		}
		case R.id.register_button:
			// 打开注册界面
			openRegisterView();
			break;
		default:
			break;
		}
	}

	/**
	 * 进入找回密码界面
	 */
	private void openFindPwd() {
		// Without a host or port, autofind with tag 3 first refreshes them, and chouseAutoFind
		// then opens this screen.
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
			showProgressDialog("");
			autofind(3, "", "", false);
			return;
		}
		Intent intent = new Intent(HGPLogin.this, HGFindPwd.class);
		startActivity(intent);
	}

	/**
	 * Asks maserver for the card login form to obtain the random challenge. Only a code "1" reply
	 * whose resultctx flag is not "0" starts verifyBlu, on a new thread, with the typed PIN.
	 */
	private void confirmBluetooth(final String host, final String port) {

		showProgressDialog("");
		new Thread(new Runnable() {

			@Override
			public void run() {
				YYUniversalDataAccessor.setDemo(false);
				YYUniversalDataAccessor accessor = YYUniversalDataAccessor
						.getInstance(HGPLogin.this, "com.draveto.emm.login",
								"maserver");

				HashMap<String, String> params = new HashMap<String, String>();
				JSONObject js = new JSONObject();
				try {
					js.put("user", "");
					js.put("userId", "1");
				} catch (JSONException e) {
				}
				String data = HGMAParams.getParamsMA(mContext,
						"HGMAServer", "getFormWithCard",
						"com.galnovex.uap.haiguan.ApplyController", js);
				params.put("data", data);
				params.put("tp", "none");
				accessor.post(params, new YYUDACallback() {

					@Override
					public void onResult(JSONObject data) {
						removeProgressDialog();
						// Code "0" shows the server message; codes other than "0" and "1" only
						// dismiss the progress dialog.
						JSONObject result = data.optJSONObject("data");
						String code = result.optString("code");
						String msg = result.optString("msg");
						if ("0".equals(code)) {
							ToastUtils.showGravityLong(HGPLogin.this, msg,
									Gravity.CENTER, 0, 0);
						}
						if ("1".equals(code)) {
							// Replaces bluetoothRest with the server context, where a flag of "0"
							// means the random could not be obtained.
							bluetoothRest = result.optJSONObject("resultctx");
							if ("0".equals(bluetoothRest.optString("flag", ""))) {
								msg = bluetoothRest.optString("msg", "");
								ToastUtils.showDialog(mContext,
										R.drawable.appicon, "登录", "随机数获取失败 msg :"
												+ msg,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int i) {

											}
										});
							} else {
								showProgressDialog("");
								new Thread(new Runnable() {

									@Override
									public void run() {

										verifyBlu(pwd);

									}
								}).start();
							}

						}
					}

					@Override
					public void onError(String msg) {
						removeProgressDialog();
						ToastUtils.showLong(HGPLogin.this, "蓝牙卡获取随机数" + msg);
					}
				});
			}
		}).start();
	}

	/**
	 * 进入注册界面
	 */
	private void openRegisterView() {
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
			showProgressDialog("");
			autofind(2, "", "", false);
			return;
		}
		startActivity(new Intent(HGPLogin.this, YYPRegister.class));

	}

	/**
	 * 登录EMM
	 */
	private void loginEmm(final String user, final String pwd) {
		// 进行提交
		showProgressDialog("正在登录...");
		// Second login step. On a worker thread it saves state and user info, then posts phone and
		// user details to the register endpoint; LoginRunner handles the reply with the same user
		// and password.
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveState();
				loadUserInfo(user, pwd);
				YYUniversalDataAccessor.setDemo(false);
				YYUniversalDataAccessor accessor = YYUniversalDataAccessor
						.getInstance(HGPLogin.this, "com.draveto.emm.login",
								"register");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("tp", "none");
				// Reuses the application's PhoneInfo when one exists, and otherwise builds a new
				// one from this context.
				phoneInfo = ((HGApplication) mContext
						.getApplicationContext()).getInfo();
				if (phoneInfo == null) {
					phoneInfo = new PhoneInfo(mContext);
				}
				phoneInfo.setUsercode(user);
				phoneInfo.setEnterpriseID("");
				phoneInfo.setPasswd(pwd);
				phoneInfo.setUserType(userType);
				JSONObject jsondata = EnterpriseMobileManager
						.clientGetDataJson(HGPLogin.this, phoneInfo);
				try {
					// Adds usertype and username into the appcontext object of the built JSON. A
					// JSONException only clears isloding, and the request is still sent.
					jsondata.optJSONObject("appcontext").put("usertype", userType);
					jsondata.optJSONObject("appcontext").put("username", userEMMName);
				} catch (JSONException e) {
					e.printStackTrace();
					isloding = false;
				}
				params.put("data", jsondata.toString());
				accessor.post(params, new LoginRunner(user, pwd));

			}
		}).start();
	}

	/**
	 * In ordinary mode, writes the current account text and marks it as saved, which onCreate
	 * reads to prefill the field. Other modes write nothing.
	 */
	private void saveState() {
		if (curentLogin == 0) {
			if (!auto_login_switch.isOn()) {
			}
			final String user = login_account.getText().toString();
			HGApplication.writeConfigure(HGPLogin.this, KEY_USER, user);
			HGApplication.writeConfigure(HGPLogin.this, KEY_IS_SAVE_USER_NAME, "true");
		}

	}

	/**
	 * Callback for the register post. It carries user and password so that loginSuccess can store
	 * them.
	 */
	private class LoginRunner implements YYUDACallback {

		private String user = "";
		private String pwd = "";

		public LoginRunner(String user, String pwd) {

			this.user = user;
			this.pwd = pwd;

		}

		@Override
		public void onResult(JSONObject data) {

			isloding = false;
			// Code "1" completes the login. Any other code shows the server message, and a missing
			// data node only dismisses the progress dialog.
			if (data != null && data.optJSONObject("data") != null) {
				JSONObject js = data.optJSONObject("data");
				String code = js.optString("code");
				if ("1".equals(code)) {
					loginSuccess(user, pwd);
					// The user code becomes the push device ID before the push service starts.
					PushServiceManager.setDeviceId(user);
					startPushService();
				} else {
					removeProgressDialog();
					ToastUtils.showDialog(mContext, R.drawable.appicon, "登录",
							js.optString("msg"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {

								}
							});
				}
			} else {
				removeProgressDialog();
			}
		}

		@Override
		public void onError(String msg) {
			ToastUtils.showLong(HGPLogin.this, "EMM" + msg);
			removeProgressDialog();
			isloding = false;

		}
	}

	/**
	 * Records user info again, keeps the user and password in local storage only when the
	 * auto-login flag is "true", closes an open card in card mode, then opens the home screen.
	 */
	private void loginSuccess(String user, String pass) {

		loadUserInfo(user, pass);
		String auto = YYUDALoca.getAppLoca(this, AUTOLOGIN);
		if ("true".equals(auto)) {
			YYUDALoca.setAppLoca(this, "user", user);
			YYUDALoca.setAppLoca(this, "pass", pass);
		}
		if (curentLogin == 1 && bluetoothOpen) {
			closeEnv();
		}
		startToActivity();

	}

	/**
	 * 加载用户信息
	 * 
	 * @param user
	 * @param pass
	 */
	private void loadUserInfo(String user, String pass) {

		// Anonymous mode always records "guest" as the user, whatever was passed in.
		if (curentLogin == 2) {
			user = "guest";
		}
		YYApplication.getInstance().setValue("user", user);
		YYApplication.getInstance().setValue("hgpass", pass);
		YYApplication.getInstance().setValue("devicesid",
				UMDevice.getDevicesId(this));
		EmmUtil.setUser(this, user, pass);
	}

	/**
	 * 自动发现
	 */

	private void autofind(final int tag, final String user, final String pwd, final boolean isBluetooth) {
		// 进行提交
		if (!UMNetWork.getIsConnect(mContext)) {
			// Without a network it only shows a toast and dismisses the dialog, so the follow-up
			// action named by tag does not run.
			ToastUtils.showLong(mContext, "请检查网络连接");
			removeProgressDialog();
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				YYUniversalDataAccessor.setDemo(false);
				YYUniversalDataAccessor accessor = YYUniversalDataAccessor
						.getInstance(HGPLogin.this, "com.draveto.emm.login",
								"autofind");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("tp", "none");
				JSONObject object = new JSONObject();
				try {
					object.put("corpcode", "");
				} catch (JSONException e) {
				}
				// The data sent is this single-quoted literal with an empty corpcode.
				String data = "{'corpcode':''}";
				params.put("data", data);
				accessor.post(params, new YYUDACallback() {

					@Override
					public void onResult(JSONObject data) {
						removeProgressDialog();
						// EmmUtil.setHost stores the autofind reply, and host and port are read
						// back from it before chouseAutoFind runs the follow-up action.
						EmmUtil.setHost(data, HGPLogin.this);
						host = EmmUtil.getValue(HGPLogin.this, "agenthost");
						port = EmmUtil.getValue(HGPLogin.this, "agentport");
						YYApplication.getInstance().setValue("agent_host", host);
						YYApplication.getInstance().setValue("agent_port", port);
						chouseAutoFind(tag, user, pwd, isBluetooth);

					}

					@Override
					public void onError(String msg) {
						ToastUtils.showLong(HGPLogin.this, "自动发现" + msg);
						removeProgressDialog();
					}
				});
			}
		}).start();
	}

	/**
	 * Tag 1 resumes an ordinary maserver login, 4 the card flow, 2 registration and 3 password
	 * recovery; 0 and any other value do nothing.
	 */
	private void chouseAutoFind(int tag, String user, String pwd,
			boolean isBluetooth) {

		if (tag == 1) {
			exectMaServer(user, pwd, isBluetooth);
		} else if (tag == 4) {
			confirmBluetooth(host, port);
		} else if (tag == 2) {
			mContext.startActivity(new Intent(HGPLogin.this, YYPRegister.class));
		} else if (tag == 3) {
			Intent intent = new Intent(HGPLogin.this, HGFindPwd.class);
			startActivity(intent);
		}
	}

	private void maServer(String user, String pwd, String maIp, String maPort,
			boolean isBluetooth) {

		// With no host or port, it runs autofind with tag 4 for a card login or tag 1 for an
		// ordinary one, and the chosen tag retries the login once the addresses arrive. Otherwise
		// it proceeds directly.
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
			showProgressDialog("初始化网络稍后重试...");
			isloding = false;
			if (isBluetooth) {
				autofind(4, user, pwd, isBluetooth);
			} else {
				autofind(1, user, pwd, isBluetooth);
			}

			return;
		} else {
			if (isBluetooth) {
				confirmBluetooth(host, port);
			} else {
				exectMaServer(user, pwd, isBluetooth);
			}
		}

	}

	/**
	 * Sets isloding before posting. A code "0" reply, a flag "0" result or an error clears it; on
	 * success it stays set through loginEmm until LoginRunner resets it.
	 */
	private void exectMaServer(final String user, final String pwd, final boolean isBluetooth) {
		// 进行提交
		isloding = true;
		showProgressDialog("正在登录...");
		new Thread(new Runnable() {

			@Override
			public void run() {

				YYUniversalDataAccessor.setDemo(false);
				YYUniversalDataAccessor accessor = YYUniversalDataAccessor
						.getInstance(HGPLogin.this, "com.draveto.emm.login",
								"maserver");
				HashMap<String, String> params = new HashMap<String, String>();
				JSONObject js = new JSONObject();
				try {
					js.put("user", user);
					js.put("userId", user);
					js.put("pass", pwd);
					// Card fields are added only in card mode on the verified path, so certNo and
					// the challenge values must already have been set by verifyBlu.
					if (curentLogin == 1 && isBluetooth) {
						js.put("icCard", user);
						js.put("userPin", pwd);
						js.put("certNo", certNo.replace(" ", ""));
						js.put("signData", signData);
						js.put("jssionid", jssionid);
						js.put("serverDate", serverDate);
						js.put("lt", lt);
						js.put("random", random);
						js.put("_eventId", "submit");

					}

				} catch (JSONException e) {
				}
				String data = HGMAParams.getParamsMA(mContext,
						"HGMAServer", "login",
						"com.galnovex.uap.haiguan.ApplyController", js);

				params.put("data", data);
				params.put("tp", "none");
				accessor.post(params, new YYUDACallback() {

					@Override
					public void onResult(JSONObject data) {
						removeProgressDialog();
						JSONObject result = data.optJSONObject("data");
						String code = result.optString("code");
						String msg = result.optString("msg");
						if ("0".equals(code)) {
							isloding = false;
							ToastUtils.showDialog(mContext,
									R.drawable.appicon, "登录失败", msg,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {

										}
									});
						}
						if ("1".equals(code)) {

							JSONObject item = result
									.optJSONObject("resultctx");
							String attributes = item
									.optString("attributes");
							String ticketid = item.optString("ticketid");
							String flag = item.optString("flag");
							if ("0".equals(flag)) {
								isloding = false;
								ToastUtils.showLong(HGPLogin.this,
										item.optString("msg"));
								removeProgressDialog();

							} else {
								YYApplication app = YYApplication
										.getInstance();
								try {
									JSONObject js;
									// Card logins fix userType to "4" and take the name from
									// OP_NAME; other logins read USER_TYPECD and USER_NAME.
									// Attributes that fail to parse leave the earlier userType and
									// userEMMName in place.
									if (curentLogin == 1) {
										userType = "4";
										js = new JSONObject(attributes);
										userEMMName = js.optString("OP_NAME");
									} else {
										js = new JSONObject(attributes);
										// 获取userType
										userType = js
												.optString("USER_TYPECD");
										userEMMName = js.optString("USER_NAME");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								YYApplication.getInstance().setValue("USER_TYPECD", userType);
								// Values stored under these keys get a "str-" prefix; for example,
								// ticketid "T9" is stored as "str-T9".
								app.setValue("attributes", "str-"
										+ attributes);
								app.setValue("ticketid", "str-" + ticketid);
								app.setValue("userID", "str-" + user);
								app.setValue("usertype", "str-"
										+ userType);
								if (curentLogin == 1) {
								}

								loginEmm(user, pwd);
							}
						}

					}

					@Override
					public void onError(String msg) {
						ToastUtils.showLong(HGPLogin.this, "MA" + msg);
						LogMa.d(TAG, msg);
						removeProgressDialog();
						isloding = false;
					}
				});
			}
		}).start();
	}

	/**
	 * 关闭蓝牙设备
	 */
	private void closeEnv() {
		// Closes the card environment and disconnects. The reader reference is dropped whether
		// closeEnv returned 0 or not, and only the log line differs.
		mconnectedAddress = null;
		if (icappwrap != null) {
			long res = icappwrap.closeEnv();
			icappwrap.disconnectDevice();
			bluetoothOpen = false;
			if (res != 0) {
				icappwrap = null;
				LogMa.d(mContext, "close card error");
			} else {
				icappwrap = null;
				LogMa.d(mContext, "close card success");
			}
		}
	}

	/**
	 * 开始进入业务
	 */
	private void startToActivity() {

		// Sets the logged-in flag before opening the home screen, then finishes so the login
		// screen leaves the back stack.
		Intent intent = new Intent(HGPLogin.this, HGHomeActivity.class);
		YYUDALoca.setAppLoca(this, ISLOGIN, "true");
		startActivity(intent);
		finish();

	}

	/**
	 * If the package lookup throws, it returns the label without a version number.
	 */
	public String getVersion() {

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return "当前版本: " + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "当前版本:";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back clears isloding so that a later tap can submit again, even if a request is still
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isloding = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Started only after a successful register reply, once the push device ID is set.
	 */
	private void startPushService() {
		Intent intent = new Intent(HGPLogin.this,
				PushServiceListenService.class);
		startService(intent);
	}

}
