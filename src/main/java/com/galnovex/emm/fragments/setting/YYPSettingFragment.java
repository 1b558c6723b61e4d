/*
 * Builds a settings screen from a title bar, two fixed rows (the user account row and a quit
 * button) and rows generated from the "setting" array of the app configuration. Each generated row
 * is either a navigation row or a switch row. init runs the setup steps in order, then posts a
 * getUserInfo request whose callback fills userData, the name and the photo; userData is then read
 * by the account row, the navigation rows and onResume. The photo URL is shared through the
 * application value "user_photo", which init clears and onResume reads back. Quitting finishes the
 * host after a confirmation when offline; when online it shows a popup whose "退出" button posts a
 * logout request handled by LogoutCallback.
 */
package com.galnovex.emm.fragments.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.angleimageView.RoundAngleImageView;
import com.galnovex.emm.controls.yypopupwindow.Login_spinner;
import com.galnovex.emm.controls.yyswitch.SwitchChangeListener;
import com.galnovex.emm.controls.yyswitch.UMSwitch;
import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.core.YYPLogin;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.data.YYUniversalDataAccessor;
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
 * Suppresses the lint check on a fragment whose constructor takes arguments instead of having a
 * default constructor.
 */
@SuppressLint("ValidFragment")
public class YYPSettingFragment extends YYPFragment {

    // 登录模块
    public static final String PK_EMM_LOGIN = "com.draveto.emm.login";
    /**
     * Action name passed to the data accessor for the logout request in logoutEMM.
     */
    public static final String KEY_LOGOUT = "logout";

    protected ActionBar actionBar;
    protected LinearLayout contentView;
    protected TextView userName;
    /**
     * Last known photo URL, written by the getUserInfo callback and by onResume, and read in init.
     */
    String imgUrl;
    private RoundAngleImageView userPhoto;
    // 所需的属性
    protected YYPFragmentActivity mContext = null;
    /**
     * The "data" object of the getUserInfo response; it stays null until a response with that
     * object arrives.
     */
    protected JSONObject userData;

    @SuppressLint("ValidFragment")
    public YYPSettingFragment(YYPFragmentActivity context, JSONObject configure) {
        super(context, configure);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yysetting;
    }

    @Override
    protected void init() {
        YYApplication.getInstance().setAtc("_BaseActivity", _ctx);
        // 初始化actionbar
        initActionBar();
        // 初始化已经存在的设置项
        initExistSet();
        // 初始化配置设置项
        initContentView();
        // 获取用户信息
        userName = (TextView) findViewById(R.id.username);
        userPhoto = (RoundAngleImageView) findViewById(R.id.user_img);
        // Clears the shared photo URL, so onResume rebinds the photo only after a URL is stored
        // again, for example by the response callback in loadUserInfo.
        YYApplication.getInstance().setValue("user_photo", "");
        // imgUrl is null on the first init, so nothing is bound; if init runs again on the same
        // instance, the previous URL is bound at once.
        if (!TextUtils.isEmpty(imgUrl)) {
            x.image().bind(userPhoto, imgUrl);
        }
        loadUserInfo();
    }

    private void loadUserInfo() {
        // 请求用户信息
        YYUniversalDataAccessor uda = YYUniversalDataAccessor.getInstance(getActivity(), PK_EMM_LOGIN, "getUserInfo");
        HashMap<String, String> param_post = new HashMap<String, String>();
        String usercode = YYApplication.getInstance().getValue("user");
        param_post.put("usercode", usercode);
        // The callback updates the views directly; onError is empty, so a failed request leaves
        // userData null and the name blank.
        uda.post(param_post, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                // Only a response holding a nested "data" object replaces userData; any other
                // response leaves the current values in place.
                if (data != null && data.optJSONObject("data") != null) {
                    userData = data.optJSONObject("data");
                    userName.setText(userData.optString("name"));

                    imgUrl = userData.optString("imgurl");
                    // A URL that contains "=null", such as one ending in "?id=null", is not bound.
                    // A usable URL is also stored in "user_photo" so that onResume can show it
                    // again.
                    if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("=null")) {
                        x.image().bind(userPhoto, imgUrl);
                        YYApplication.getInstance().setValue("user_photo", imgUrl);
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads back the shared photo URL and copies it into userData's "imgurl", so the account
        // page receives the current photo when it is opened.
        imgUrl = YYApplication.getInstance().getValue("user_photo");
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                if (userData != null) {
                    userData.put("imgurl", imgUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            x.image().bind(userPhoto, YYApplication.getInstance().getValue("user_photo"));
        }
    }

    // 设定顶部actionbar
    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle("设置");
        actionBar.setBackgroundColor(Color.WHITE);
    }

    // 设定已有的设置项
    private void initExistSet() {
        LinearLayout user_account = (LinearLayout) findViewById(R.id.user_account);
        user_account.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // userData is still null if getUserInfo has not returned a data object.
                if (userData == null) {
                    ToastUtils.showLong(YYPSettingFragment.this.mContext, "抱歉,未找到该用户信息");
                } else {
                    String grast = userData.optString("name");
                    // A user named "guest" gets no detail page; other users get userData passed as
                    // a JSON string.
                    if (!"guest".equals(grast)) {
                        Intent intent = new Intent(YYPSettingFragment.this.mContext, PersonalDetailActivity.class);
                        intent.putExtra("userData", userData.toString());
                        YYPSettingFragment.this.mContext.startActivity(intent);
                    }

                }
            }
        });
        TextView quit = (TextView) findViewById(R.id.quit);
        quit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有网络无注销功能:
                if (!UMNetWork.getIsConnect(YYPSettingFragment.this.mContext)) {
                    ToastUtils.showDialog(YYPSettingFragment.this.mContext, -1, "设置", "当前无网络设备未注销,确认退出吗",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 没网络的情况下 直接退出客户端
                                    YYPSettingFragment.this._ctx.finish();
                                }
                            });
                } else {
                    // 有网的情况弹出浮层 走正常的注销流程
                    showlogoutPopWin();
                }
            }
        });
    }

    /**
     * 注销EMM功能
     */
    protected void logoutEMM(YYUDACallback cb) {
        YYUniversalDataAccessor uda = YYUniversalDataAccessor.getInstance(getActivity(), PK_EMM_LOGIN, KEY_LOGOUT);
        HashMap<String, String> param_post = new HashMap<String, String>();
        param_post.put("tp", "none");
        // The data parameter is built by hand with single quotes: a devicesid of "abc" gives
        // {'deviceid':'abc'}.
        param_post.put("data", "{'deviceid':'" + YYApplication.getInstance().getValue("devicesid") + "'}");
        uda.post(param_post, cb);
    }

    private void initContentView() {
        contentView = (LinearLayout) findViewById(R.id.content);
        try {
            // "setting" is an array of groups, and each group is an array of item objects. For
            // [[a,b],[c]] the rows are a with a line, b without, a blank with a spacer, c without
            // a line, and a final blank without a spacer.
            JSONArray jsonArray = ConfiguerLoader.getConfigure(getActivity()).optJSONArray("setting");
            if (null == jsonArray) {
                // A missing array goes to the catch block, so only the fixed rows are shown. A
                // later parse error also stops the loop, and rows already added stay on screen.
                throw new Exception("jsonArray is null");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jsonArrayItem = jsonArray.getJSONArray(i);
                for (int j = 0; j < jsonArrayItem.length(); j++) {
                    JSONObject jsonItem = jsonArrayItem.getJSONObject(j);
                    View item;
                    if (j == jsonArrayItem.length() - 1) {
                        // 没有分隔线
                        item = createItem(jsonItem, false);
                    } else {
                        // 有分隔线
                        item = createItem(jsonItem, true);
                    }
                    contentView.addView(item);
                }

                View itemBlank;
                if (i == jsonArray.length() - 1) {
                    // 没有分隔空格
                    itemBlank = createBlank(false);
                } else {
                    // 有分隔空格
                    itemBlank = createBlank(true);
                }
                contentView.addView(itemBlank);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View createItem(JSONObject json, boolean has_line) {

        View item;

        // An item whose adrclass ends with "_switch" becomes a switch row; every other item
        // becomes a navigation row.
        if (null != json && json.optString("adrclass", "").endsWith("_switch")) {
            item = createItemSwitch(json, has_line);
        } else {
            item = LayoutInflater.from(getActivity()).inflate(R.layout.yypsetting_item, null);
            TextView textView = (TextView) item.findViewById(R.id.text);
            ImageView imgView = (ImageView) item.findViewById(R.id.img);

            if (!has_line) {
                item.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            }

            String title = "";
            String adrJson = "";
            String icon = "";
            // getString throws on a missing key, so every key after it keeps "": if "title" is
            // missing, adrclass and icon also stay empty.
            try {
                title = json.getString("title");
                adrJson = json.getString("adrclass");
                icon = json.getString("icon");
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String adrclass = adrJson;
            textView.setText(title);
            if (!TextUtils.isEmpty(icon)) {
                // The icon name is passed to YYBitmapUtil.getIdResource to get the image resource
                // id.
                imgView.setImageResource(YYBitmapUtil.getIdResource(getActivity(), icon));
            }

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // adrclass is loaded reflectively as the target activity class. The user
                        // code, the "hgpass" value and the user name go along as extras. Any
                        // failure, such as an unknown class name, is caught and printed, so the
                        // click does nothing.
                        Class navClass = Class.forName(adrclass);
                        Intent intent = new Intent(getActivity(), navClass);
                        intent.putExtra("phone", YYApplication.getInstance().getValue("user"));
                        intent.putExtra("pwd", YYApplication.getInstance().getValue("hgpass"));
                        intent.putExtra("username", userData.optString("name"));
                        getActivity().startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        return item;
    }

    private View createItemSwitch(JSONObject json, boolean has_line) {

        View item;
        item = LayoutInflater.from(getActivity()).inflate(R.layout.yypsetting_switch_item, null);

        TextView textView = (TextView) item.findViewById(R.id.text);
        ImageView imgView = (ImageView) item.findViewById(R.id.img);

        UMSwitch itemsw = (UMSwitch) item.findViewById(R.id.item_switch);

        if (!has_line) {
            item.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }

        String title = "";

        String adrJson = "";
        String icon = "";
        try {
            title = json.getString("title");
            adrJson = json.getString("adrclass");
            icon = json.getString("icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(title);
        if (!TextUtils.isEmpty(icon)) {
            imgView.setImageResource(YYBitmapUtil.getIdResource(getActivity(), icon));
        }
        final String finalAdrJson = adrJson;
        // The switch always starts in the on state, whatever value was stored before.
        itemsw.setmSwitchStatus(true);
        itemsw.setOnSwitchChangeListener(new SwitchChangeListener() {

            @Override
            public void onChange(boolean isChecked) {
                LogMa.d("YYPSettingFragment", "isChecked :" + isChecked);
                // Stores the inverse of the checked state as a string under the item's adrclass
                // key: turning the switch off stores "true".
                YYApplication.getInstance().setValue(finalAdrJson, !isChecked + "");
            }
        });
        return item;
    }

    // || 判断位置分隔线 ||
    private View createBlank(boolean has_line) {
        // A blank without a line (the one after the last group) hides its mid_blank spacer.
        View blank = LayoutInflater.from(getActivity()).inflate(R.layout.yypsetting_blank, null);
        if (!has_line) {
            blank.findViewById(R.id.mid_blank).setVisibility(View.GONE);
        }
        return blank;
    }

    /**
     * A new popup is created each time quit is pressed while online.
     */
    private Login_spinner logoutPopWin;

    // 注销的
    private void showlogoutPopWin() {
        logoutPopWin = new Login_spinner(mContext, popOnClickListener, "退出");
        logoutPopWin.showAtLocation(findViewById(R.id.main_framlayout), Gravity.CENTER, 0, 0);
    }

    private OnClickListener popOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup reports clicks through tagged views; only the "退出" tag starts the logout
            // request.
            if (v.getTag().toString().equals("退出")) {
                logoutEMM(new LogoutCallback(YYPLogin.class));
            }
        }
    };

    /**
     * Handles the logout response. toClass is the activity opened after a successful logout; it
     * defaults to YYPLogin and the constructor replaces it.
     */
    protected class LogoutCallback implements YYUDACallback {
        private Class toClass = YYPLogin.class;

        public LogoutCallback(Class className) {
            this.toClass = className;
        }

        @Override
        public void onResult(JSONObject data) {
            if (data != null) {
                // A response without "data" is treated as an empty object, so code is "" and the
                // failure branch runs with an empty message. A null response does nothing.
                JSONObject js = data.optJSONObject("data") != null ? data.optJSONObject("data") : new JSONObject();
                String code = js.optString("code");
                if ("1".equals(code)) {
                    // 注销成功，清空本地缓存的配置
                    ConfiguerLoader.APP_CONFIGURE = "app.configure";
                    ConfiguerLoader.cleanConfigure();
                    logoutSuccess();
                } else {
                    // 展示错误信息
                    String msg = js.optJSONObject("resultctx") != null ? js.optJSONObject("resultctx").optString("desc") : "";
                    ToastUtils.showDialog(mContext, -1, "设置", "注销失败 - " + msg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 注销失败，直接退出客户端
                                    YYPSettingFragment.this._ctx.finish();
                                }
                            });
                }
            }
        }

        private void logoutSuccess() {
            // 删除自动登录信息
            YYUDALoca.deleteAppLoca(_ctx, YYPLogin.AUTOLOGIN);

            // 返回登录页面
            Intent intent = new Intent(mContext, toClass);
            mContext.startActivity(intent);
            // 当前页面设置为关闭
            mContext.finish();
        }

        @Override
        public void onError(String error) {
            // On a request error, confirming the dialog finishes the host activity even though the
            // device was not logged out.
            ToastUtils.showDialog(mContext, -1, "设置", "网络异常设备未注销,确认将退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 请求失败时直接退出客户端
                            YYPSettingFragment.this._ctx.finish();
                        }
                    });
        }
    }
}
