/*
 * Builds the settings page: an action bar, an account row, a quit button, and rows generated from
 * the "setting" array of the app configuration. init() runs these steps in a fixed order: ICStatus
 * is read from USER_TYPECD before initContentView so that rows can be filtered or relabeled, and
 * then the user profile is fetched asynchronously into userData, which the click handlers read
 * later. Switch rows persist their state through YYUDALoca and mirror it into YYApplication
 * values. Logout and IC-card unbinding post requests on a background thread, and LogoutCallback
 * finishes them, clearing the configuration and opening HGPLogin on success.
 */
package com.galnovex.emm.hg.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.angleimageView.RoundAngleImageView;
import com.galnovex.emm.controls.yypopupwindow.Login_spinner;
import com.galnovex.emm.controls.yyswitch.SwitchChangeListener;
import com.galnovex.emm.controls.yyswitch.UMSwitch;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.core.YYPLogin;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.fragments.setting.PersonalDetailActivity;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.login.HGPLogin;
import com.galnovex.emm.util.LogMa;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.galnovex.uap.um.network.UMNetWork;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 设置页面
 * <br>
 * 
 */
@SuppressLint("ValidFragment")
public class YYPSettingFragment extends YYPFragment
{
	/**
	 * Package key passed to every YYUniversalDataAccessor.getInstance call here, paired with an
	 * action name: getUserInfo, logout or maserver.
	 */
	public static final String PK_EMM_LOGIN = "com.draveto.emm.login";
	
	public static final String KEY_LOGOUT = "logout";

	// 设置条目的容器
	protected LinearLayout contentView;
	// 标题
	protected ActionBar actionBar;

	protected TextView userName;

	private RoundAngleImageView userPhoto;

	/**
	 * Profile from the "data" field of the getUserInfo response; it stays null until that request
	 * returns, so the account row and the IC-card row check it before use.
	 */
	protected JSONObject userData;
	
	protected YYPFragmentActivity mContext = null;

	private Login_spinner logoutPopWin;

	/**
	 * Set in init from USER_TYPECD: 1 or 4 for those two values, otherwise left at 0. A value of 4
	 * hides two configured rows, and a value of 1 turns the IC-card row into an unbind action.
	 */
	private int ICStatus;
	
	

	@SuppressLint("ValidFragment")
	public YYPSettingFragment(YYPFragmentActivity _ctx, JSONObject config)
	{
		super(_ctx, config);
		mContext = _ctx;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.yysetting;
	}

	/**
	 * Avatar URL shared by init, the profile callback and onResume; in init it is only non-empty
	 * if an earlier load or onResume already set it on this instance.
	 */
	String imgUrl;

	@Override
	protected void init()
	{
		YYApplication.getInstance().setAtc("_BaseActivity", _ctx);

		String usertype = YYApplication.getInstance().getValue("USER_TYPECD");

		// Only the strings "1" and "4" change ICStatus, and this must run before initContentView,
		// which filters and relabels rows by it.
		if ("1".equals(usertype))
		{
			ICStatus = 1;
		}
		if ("4".equals(usertype))
		{
			ICStatus = 4;
		}
		initActionBar();

		initExistSet();

		initContentView();
		userName = (TextView) findViewById(R.id.username);
		userPhoto = (RoundAngleImageView) findViewById(R.id.user_img);
		// Clears the stored photo URL, so onResume binds nothing until loadUserInfo stores a
		// usable one.
		YYApplication.getInstance().setValue("user_photo", "");
		if (!TextUtils.isEmpty(imgUrl))
		{
			x.image().bind(userPhoto, imgUrl);
		}
		loadUserInfo();

	}

	/**
	 * Posts the current user code to getUserInfo; the result arrives later in the callback, so
	 * userData and the avatar are filled asynchronously.
	 */
	private void loadUserInfo()
	{
		YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance(this.getActivity(),
				PK_EMM_LOGIN, "getUserInfo");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("usercode", YYApplication.getInstance().getValue("user"));
		accessor.post(params, new YYUDACallback()
		{
			@Override
			public void onResult(JSONObject data)
			{
				if (data != null)
				{
					userData = data.optJSONObject("data");
					userName.setText(userData.optString("name"));
					imgUrl = userData.optString("imgurl");
					// URLs containing "=null" are skipped, e.g. "...?id=null", so only usable URLs
					// are bound and cached in user_photo for onResume.
					if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("=null"))
					{
						x.image().bind(userPhoto, imgUrl);
						YYApplication.getInstance().setValue("user_photo", imgUrl);
					}
				}
			}

			@Override
			public void onError(String error)
			{
			}

		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rebinds whatever is stored in user_photo and copies it into userData, so the account row
		// passes the current image to PersonalDetailActivity.
		imgUrl = YYApplication.getInstance().getValue("user_photo");
		if (!TextUtils.isEmpty(imgUrl))
		{
			try
			{
				if (userData != null) userData.put("imgurl", imgUrl);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			x.image().bind(userPhoto, YYApplication.getInstance().getValue("user_photo"));
		}
	}

	// 初始化标题
	private void initActionBar()
	{
		actionBar = (ActionBar) findViewById(com.galnovex.emm.data.R.id.action_bar);
		actionBar.setTitle("设置");
		actionBar.setBackgroundColor(Color.WHITE);
	}

	private void initExistSet()
	{
		// The account row opens PersonalDetailActivity with userData serialized as a string; it
		// opens nothing for the name "guest", and it shows a toast while the profile is still
		// unloaded.
		LinearLayout user_account = (LinearLayout) findViewById(R.id.user_account);
		user_account.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (userData == null)
				{
					ToastUtils.showLong(mContext, "抱歉,未找到该用户信息");
				}
				else
				{
					String grast = userData.optString("name");
					if (!"guest".equals(grast))
					{
						Intent intent = new Intent(mContext, PersonalDetailActivity.class);
						intent.putExtra("userData", userData.toString());
						mContext.startActivity(intent);
					}
				}
			}
		});
		TextView quit = (TextView) findViewById(R.id.quit);

		quit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Without a connection no logout request is sent; confirming the dialog only
				// finishes the host activity.
				if (!UMNetWork.getIsConnect(mContext))
				{
					ToastUtils.showDialog(mContext, R.drawable.appicon, "设置", "当前无网络设备未注销,确认退出吗",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									_ctx.finish();
								}
							});
				}
				else
				{
					showlogoutPopWin();
				}
			}
		});
	}

	/**
	 * Posts the logout action for this device; the data field is a single-quoted JSON-like string
	 * holding devicesid, and the reply goes to the given callback, which subclasses may replace.
	 */
	protected void logoutEMM(final YYUDACallback c)
	{
		YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance(this.getActivity(),
				PK_EMM_LOGIN, "logout");
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("tp", "none");
		body.put("data",
				"{'deviceid':'" + YYApplication.getInstance().getValue("devicesid") + "'}");
		accessor.post(body, c);
	}

	private void initContentView()
	{
		contentView = (LinearLayout) findViewById(R.id.content);
		try
		{
			// "setting" is an array of groups, each an array of row objects, and every group is
			// followed by a blank separator.
			JSONArray jsonArray = ConfiguerLoader.getConfigure(this.getActivity()).optJSONArray(
					"setting");
			// A missing array is thrown into the catch below, which leaves the content empty; a
			// failure partway through keeps the rows already added.
			if (jsonArray == null) throw new Exception("jsonArray is null");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONArray jsonArrayItem = jsonArray.getJSONArray(i);
				for (int j = 0; j < jsonArrayItem.length(); j++)
				{
					JSONObject jsonItem = jsonArrayItem.getJSONObject(j);
					// When ICStatus is 4, rows titled "修改密码" or "绑定IC卡" are skipped.
					if (ICStatus == 4)
					{
						String str = jsonItem.optString("title");
						if ("修改密码".equals(str) || "绑定IC卡".equals(str)) continue;
					}

					View item;
					// The last row of a group gets no bottom line. For example, in a group of 3
					// rows, rows j=0 and j=1 keep their line and j=2 hides it. If the last row is
					// skipped by the filter above, the row before it keeps its line.
					if (j == jsonArrayItem.length() - 1) item = createItem(jsonItem, false);// 创建条目
					else item = createItem(jsonItem, true);
					if (item != null) contentView.addView(item);
				}
				View itemBlank;
				// Only the blank after the final group hides its mid_blank view.
				if (i == jsonArray.length() - 1) itemBlank = createBlank(false);
				else itemBlank = createBlank(true);
				contentView.addView(itemBlank);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Picks the layout from adrclass: a value ending in "_switch" goes to createItemSwitch, and
	 * any other value becomes a row that launches adrclass as an activity class name.
	 */
	private View createItem(final JSONObject json, boolean has_line)
	{
		View item;

		if (json != null && json.optString("adrclass", "").endsWith("_switch"))
		{
			// 切换  条目
			item = createItemSwitch(json, has_line);
		}
		else
		{
			// 普通条目
			item = LayoutInflater.from(getActivity()).inflate(R.layout.yypsetting_item, null);
			TextView textView = (TextView) item.findViewById(com.galnovex.emm.data.R.id.text);
			ImageView imgView = (ImageView) item.findViewById(R.id.img);
			if (!has_line) item.findViewById(R.id.bottom_line).setVisibility(View.GONE);

			String title = "";
			String adrJson = "";
			String icon = "";
			// getString throws on the first missing key and leaves the later fields at "". For
			// example, with no "adrclass" the icon is never read either.
			try
			{
				title = json.getString("title");
				adrJson = json.getString("adrclass");
				icon = json.getString("icon");

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			final String adrclass = adrJson;
			textView.setText(title);
			if (!TextUtils.isEmpty(icon)) imgView.setImageResource(YYBitmapUtil.getIdResource(
					getActivity(), icon));
			// When ICStatus is 1, the configured IC-card row is relabeled "解除绑定IC卡" and calls
			// exectBDCommit instead of opening a class.
			if (ICStatus == 1 && "绑定IC卡".equals(title))
			{
				textView.setText("解除绑定IC卡");
				item.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (userData == null)
						{
							ToastUtils.showLong(mContext, "抱歉,未找到该用户信息");
							return;
						}
						exectBDCommit(YYApplication.getInstance().getValue("user"),
								YYApplication.getInstance().getValue("hgpass"),
								userData.optString("name"));
					}
				});
			}
			else
			{
				item.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// adrclass is loaded by name through reflection; an unknown class, or a
						// null userData, throws into the catch and the tap does nothing.
						try
						{
							@SuppressWarnings("rawtypes")
							Class navClass = Class.forName(adrclass);
							Intent intent = new Intent(getActivity(), navClass);
							// Passes the stored user, hgpass and profile name as the extras phone,
							// pwd and username.
							intent.putExtra("phone", YYApplication.getInstance().getValue("user"));
							intent.putExtra("pwd", YYApplication.getInstance().getValue("hgpass"));
							intent.putExtra("username", userData.optString("name"));
							getActivity().startActivity(intent);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}

		}
		return item;

	}

	// 创建开关条目
	private View createItemSwitch(JSONObject json, boolean has_line)
	{
		View item;
		// The switch state is stored under the row's adrclass value used as a key.
		item = LayoutInflater.from(getActivity()).inflate(R.layout.yypsetting_switch_item, null);
		TextView textView = (TextView) item.findViewById(com.galnovex.emm.data.R.id.text);
		ImageView imgView = (ImageView) item.findViewById(R.id.img);
		UMSwitch itemsw = (UMSwitch) item.findViewById(R.id.item_switch);
		if (!has_line) item.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		String title = "";
		String adrclass = "";
		String icon = "";
		try
		{
			title = json.getString("title");
			adrclass = json.getString("adrclass");
			icon = json.getString("icon");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		textView.setText(title);
		if (!TextUtils.isEmpty(icon)) imgView.setImageResource(YYBitmapUtil.getIdResource(
				getActivity(), icon));
		final String finalAdrJson = adrclass;
		// The stored flag is the inverse of the switch. "true" shows the switch off, and anything
		// else, including no stored value, shows it on. Either way the flag is mirrored into
		// YYApplication under the same key.
		final String tag = YYUDALoca.getAppLoca(_ctx, finalAdrJson);
		if ("true".equals(tag))
		{
			itemsw.setmSwitchStatus(false);
			YYApplication.getInstance().setValue(finalAdrJson, "true");
		}
		else
		{
			itemsw.setmSwitchStatus(true);
			YYApplication.getInstance().setValue(finalAdrJson, "false");
		}

		itemsw.setOnSwitchChangeListener(new SwitchChangeListener()
		{

			@Override
			public void onChange(boolean isChecked)
			{
				LogMa.d("YYPSettingFragment", "isChecked :" + isChecked);
				// Stores the negation, keeping the inversion read above: turning the switch on
				// writes "false", and turning it off writes "true".
				YYUDALoca.setAppLoca(_ctx, finalAdrJson, !isChecked + "");
				YYApplication.getInstance().setValue(finalAdrJson, !isChecked + "");
			}
		});
		return item;
	}

	/**
	 * 创建空格布局
	 * 
	 * @return View
	 */
	private View createBlank(boolean has_line)
	{
		View blank;
		blank = LayoutInflater.from(getActivity()).inflate(R.layout.yypsetting_blank, null);
		if (!has_line) blank.findViewById(R.id.mid_blank).setVisibility(View.GONE);
		return blank;
	}

	private void showlogoutPopWin()
	{
		// Popup with a "退出" option; its taps go to popOnClickListener.
		logoutPopWin = new Login_spinner(mContext, popOnClickListener, "退出");
		logoutPopWin.showAtLocation(findViewById(R.id.main_framlayout), Gravity.CENTER, 0, 0);
	}

	private View.OnClickListener popOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			// Acts on the clicked view's tag, and only "退出" does anything. It shows the progress
			// dialog first, then logs out on a new thread, and LogoutCallback removes the dialog
			// again.
			String text = v.getTag().toString();
			if (text.equals("退出"))
			{
				_ctx.showProgressDialog("");
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						logoutEMM(new LogoutCallback(YYPLogin.class));
					}
				}).start();
			}
		}

	};

	/**
	 * Sends a cardManager request through maserver on a background thread. It uses the phone as
	 * both user and userId, the MD5 of the password, and the user name.
	 */
	private void exectBDCommit(final String phone, final String pwd, final String username)
	{
		_ctx.showProgressDialog("");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				YYUniversalDataAccessor.setDemo(false);
				YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance(_ctx,
						PK_EMM_LOGIN, "maserver");
				HashMap<String, String> params = new HashMap<String, String>();
				JSONObject js = new JSONObject();
				try
				{
					js.put("user", phone);
					js.put("userId", phone);
					js.put("userPw", HGMAParams.MD5(pwd));
					js.put("userName", username);
					// When ICStatus is 1, the request also carries userTypecd "2" and cardFlag
					// "1"; other statuses send only the credentials.
					if (ICStatus == 1)
					{
						{
							js.put("userTypecd", "2");
							js.put("cardFlag", "1");
						}
					}

				}
				catch (JSONException e)
				{
				}
				// HGMAParams packs js into the data parameter together with the server, operation
				// and service class names.
				params.put("data", HGMAParams.getParamsMA(_ctx, "HGMAServer", "cardManager",
						"com.eport.userws.HGUserManagerWS", js));
				params.put("tp", "none");
				accessor.post(params, new YYUDACallback()
				{

					@Override
					public void onResult(JSONObject data)
					{
						_ctx.removeProgressDialog();
						JSONObject result = data.optJSONObject("data");
						String code = result.optString("code");
						String msg = result.optString("msg");
						// A code of "0" only shows msg. A code of "1" reads resultctx: if
						// cardManageResult is "false" it shows registerDesc, and otherwise it logs
						// out through a LogoutCallback built with HGPLogin and also shows
						// registerDesc. Any other code just closes the progress dialog.
						if ("0".equals(code))
						{
							ToastUtils.showGravityLong(_ctx, msg, Gravity.CENTER, 0, 0);
						}
						if ("1".equals(code))
						{
							JSONObject item = result.optJSONObject("resultctx");
							String cardManageResult = item.optString("cardManageResult");// 执行状态，"false" 表示失败
							String registerDesc = item.optString("registerDesc");// 操作结果描述
							String Flag = item.optString("flag");

							if ("false".equals(cardManageResult))
							{
								ToastUtils.showLong(_ctx, registerDesc);
								_ctx.removeProgressDialog();
							}
							else
							{
								logoutEMM(new LogoutCallback(HGPLogin.class));
								ToastUtils.showLong(_ctx, registerDesc);
							}
						}
					}

					@Override
					public void onError(String error)
					{
						_ctx.removeProgressDialog();
					}
				});
			}
		}).start();
	}

	// 注销回调
	protected class LogoutCallback implements YYUDACallback
	{
		private Class toClass = YYPLogin.class;

		public LogoutCallback(Class _toClass)
		{
			this.toClass = _toClass;
		}

		@Override
		public void onResult(JSONObject data)
		{
			// Closes the progress dialog that the caller showed before posting.
			_ctx.removeProgressDialog();
			if (data != null)
			{

				data = data.optJSONObject("data");
				// A code of "1" is success: the configure name is reset to "app.configure" and the
				// cached configuration is cleared before leaving. Other codes show the resultctx
				// desc in a dialog, and confirming it finishes the host activity.
				if ("1".equals(data.optString("code")))
				{
					ConfiguerLoader.APP_CONFIGURE = "app.configure";
					ConfiguerLoader.cleanConfigure();
					logoutSuccess();
				}
				else
				{
					ToastUtils.showDialog(mContext, R.drawable.appicon, "设置", "注销失败 - "
							+ data.optJSONObject("resultctx").optString("desc"),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									_ctx.finish();
								}
							});
				}
			}
		}

		/**
		 * Removes the stored auto-login entry and opens HGPLogin. It then closes the activities
		 * tracked by the application and finishes the host.
		 */
		private void logoutSuccess()
		{

			YYUDALoca.deleteAppLoca(_ctx, YYPLogin.AUTOLOGIN);
			Intent intent = new Intent(_ctx, HGPLogin.class);
			_ctx.startActivity(intent);
			YYApplication.getInstance().closseAtc();
			_ctx.finish();
		}

		@Override
		public void onError(String error)
		{
			// On a network error the device stays registered; confirming the dialog only finishes
			// the host activity.
			_ctx.removeProgressDialog();
			ToastUtils.showDialog(mContext, R.drawable.appicon, "设置", "网络异常设备未注销,确认将退出",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							_ctx.finish();
						}
					});
		}
	}
}
