/*
 * Lets a user choose a new password after an earlier step has put a mobile number and a token into
 * the launching intent. The button handler compares the two entries and checks the format with
 * StringUtils.isPwd. It then shows a progress dialog and starts a worker thread that calls
 * resetPwdMA. The newpwd and confirmpwd fields are written on the UI thread before that thread
 * starts, and the thread reads them, so the request carries the text present at the moment of the
 * tap. resetPwdMA posts a modifyPwd call through the maserver accessor; its callback dismisses the
 * progress dialog, reports the outcome, and closes the screen once the user confirms success.
 */
package com.galnovex.emm.hgclient.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.actionbar.ActionBar.Action;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.pwdedit.PWDEdit;
import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.uap.emm.util.EmmUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HGResetPwd extends YYPBaseActivity {
    /**
     * Holds the confirm entry as read at the last reset tap; this is the value that is validated
     * and sent, and newpwd equals it whenever a request is made.
     */
    private String confirmpwd;
    private String userMobnum;
    private PWDEdit newpwdEdit;
    private PWDEdit confirmpwdEdit;
    private String newpwd;
    private Context mContext;
    /**
     * Flips on each tap of the eye icon; it starts false, so the first tap applies the masked
     * input type and the pass2 icon.
     */
    private boolean isShowPass;
    private String token;
    private Button resetBtn;

    private ActionBar actionBar;

    public HGResetPwd() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and ToastUtils dialogs can reach the activity without
        // qualifying this.
        mContext = this;
        setContentView(R.layout.yyp_reset_pwd);
        Intent intent = getIntent();
        // getStringExtra gives null when an extra is absent; JSONObject.put with a null value
        // leaves that key out, so a missing extra drops userMobnum, userId or token from the
        // request.
        userMobnum = intent.getStringExtra("userMobnum");
        token = intent.getStringExtra("token");
        // The layout must be set before init, because both helpers look up views by id and would
        // otherwise get null.
        init();
    }

    private void init() {
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle("设置密码");
        actionBar.setTitleColor(Color.BLACK);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setHomeTitle("");
        // The back action only finishes this screen; the icon id it reports is 0.
        actionBar.setHomeAction(new Action() {

            @Override
            public void performAction(View view) {
                finish();

            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    private void initViews() {
        newpwdEdit = (PWDEdit) findViewById(R.id.newpwd);
        confirmpwdEdit = (PWDEdit) findViewById(R.id.confirmpwd);
        resetBtn = (Button) findViewById(R.id.reset_button);
        resetBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read into fields at tap time so that the worker thread started below sends these
                // same values.
                newpwd = newpwdEdit.getText().toString();
                confirmpwd = confirmpwdEdit.getText().toString();
                // Equality is checked before format, so "abc12345" against "abc1234" shows the
                // mismatch dialog without trying the format rule; the dialog's listener is empty.
                if (!newpwd.equals(confirmpwd)) {
                    ToastUtils.showDialog(mContext, R.drawable.appicon, "重置密码",
                            "两次密码输入不一致", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                } else {
                    // Both entries are equal here, so testing confirmpwd also tests newpwd; the
                    // prompt describes 8 to 16 digits and letters, but the rule applied is
                    // whatever StringUtils.isPwd checks.
                    if (!StringUtils.isPwd(confirmpwd)) {
                        ToastUtils.showDialog(mContext, R.drawable.appicon,
                                "重置密码", "请输入8~16数字与字母的密码",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                    } else {
                        // The dialog is shown on the UI thread before the worker starts, and each
                        // callback path in resetPwdMA removes it.
                        showProgressDialog("正在操作");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Agent host and port are read from stored settings on the worker
                                // thread and handed to resetPwdMA.
                                String maIp = EmmUtil.getValue(mContext, "agenthost");
                                String maPort = EmmUtil.getValue(mContext, "agentport");
                                resetPwdMA(maIp, maPort);
                            }
                        }).start();

                    }

                }

            }
        });
        // Final so the click listener can swap this view's image.
        final ImageView show_pass = (ImageView) findViewById(R.id.show_pass);
        show_pass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When the flag is true, both fields become TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // with the pass1 icon and the flag clears. Otherwise they become masked text with
                // the pass2 icon and the flag sets.
                if (isShowPass) {
                    show_pass.setImageResource(R.drawable.yyp_login_pass1);
                    isShowPass = false;
                    newpwdEdit
                            .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmpwdEdit
                            .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    show_pass.setImageResource(R.drawable.yyp_login_pass2);
                    isShowPass = true;
                    newpwdEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmpwdEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }


            }

        });

    }

    private void resetPwd() {

        YYUniversalDataAccessor.setDemo(false);
        YYUniversalHttpDataAccessor accessor = (YYUniversalHttpDataAccessor) YYUniversalDataAccessor
                .getInstance(HGResetPwd.this, "com.draveto.emm.register",
                        "resetPassword");
        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject json = new JSONObject();
        try {
            json.put("usercode", YYApplication.getInstance().getValue("user"));
            json.put("pwd", confirmpwd);
        } catch (JSONException e) {
        }

        params.put("tp", "none");
        params.put("data", json.toString());
        accessor.post(params, new YYUDACallback() {

            @Override
            public void onResult(final JSONObject data) {
                removeProgressDialog();
                if (data != null) {
                    String code = data.optJSONObject("data").optString("code");
                    String msg = data.optJSONObject("data").optString("msg");
                    if (code.equals("0")) {
                        ToastUtils.showShort(HGResetPwd.this, msg);
                    } else {
                        /**
                         * 重置成功,返回登陆界面
                         */

                        ToastUtils.showDialog(mContext, R.drawable.appicon,
                                "重置密码", "重置成功，将回到登录页"
                                        + "进行登录",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        finish();
                                    }
                                });

                    }
                }
            }

            @Override
            public void onError(final String err) {
                ToastUtils.showLong(HGResetPwd.this, err);
                removeProgressDialog();
            }
        });

    }

    /**
     * Runs on the worker thread started by the reset button; it builds the modifyPwd request and
     * posts it.
     */
    private void resetPwdMA(String maIp, String maPort) {


        YYUniversalDataAccessor.setDemo(false);
        YYUniversalHttpDataAccessor accessor = (YYUniversalHttpDataAccessor) YYUniversalDataAccessor
                .getInstance(HGResetPwd.this, "com.draveto.emm.login", "maserver");

        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject json = new JSONObject();
        try {
            // The mobile number fills both userMobnum and userId, and the password is sent as
            // typed, whereas HGSettingPWDActivity passes its passwords through HGMAParams.MD5.
            json.put("userMobnum", userMobnum);
            json.put("userId", userMobnum);
            json.put("token", token);
            json.put("userPw", confirmpwd);
        } catch (JSONException e) {
        }

        params.put("tp", "none");
        // getParamsMA takes the service name, method name, class name and the JSON body and
        // returns the single string sent as the data parameter.
        params.put(
                "data",
                HGMAParams.getParamsMA(HGResetPwd.this, "HGUserWebService",
                        "modifyPwd", "com.eport.userws.HGUserWS", json)
        );
        accessor.post(params, new YYUDACallback() {

            @Override
            public void onResult(JSONObject data) {
                // A null response, or one with no data object, only dismisses the progress dialog,
                // so the user sees no message.
                if (data == null || data.optJSONObject("data") == null) {
                    removeProgressDialog();
                    return;
                }
                String code = data.optJSONObject("data").optString("code");
                String msg = data.optJSONObject("data").optString("msg");
                // getJSONObject throws when resultctx is missing or is not an object; the catch
                // then removes the dialog and nothing is shown.
                try {
                    removeProgressDialog();

                    JSONObject resul = data.optJSONObject("data").getJSONObject("resultctx");
                    String modifyResult = resul.optString("modifyResult"), modifyDesc = resul.optString("modifyDesc");

                    // Code "0" shows modifyDesc as a short toast. Any other code branches on
                    // modifyResult: for example, code "1" with "true" gives the success dialog,
                    // while "false" shows modifyDesc in a dialog that keeps the user on this
                    // screen.
                    if (code.equals("0")) {
                        ToastUtils.showShort(HGResetPwd.this, modifyDesc);
                    } else {
                        if ("true".equals(modifyResult)) {
                            ToastUtils.showDialog(mContext,
                                    R.drawable.appicon, "重置密码",
                                    "重置成功，将回到登录页进行登录",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Confirming finishes this screen and returns to the
                                            // activity below it, which the message calls the login
                                            // page.
                                            finish();
                                        }
                                    });

                        } else {
                            ToastUtils.showDialog(mContext, R.drawable.appicon,
                                    "设置密码", modifyDesc,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    });

                        }
                    }

                } catch (JSONException e) {
                    removeProgressDialog();
                }

            }

            @Override
            public void onError(final String msg) {
                // Request errors show the error text as a long toast, and the progress dialog is
                // cleared.
                ToastUtils.showLong(HGResetPwd.this, msg);
                removeProgressDialog();
            }
        });
    }
}
