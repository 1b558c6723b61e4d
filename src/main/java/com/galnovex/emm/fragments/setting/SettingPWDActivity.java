/*
 * Lets the user change the password: the new password and its confirmation must match before the
 * current password and the new one are posted with the user code to the "modifyPassword" service.
 * When the reply is not flagged as failed, a login screen is started, and both the activity
 * registered as "_BaseActivity" and this screen are finished. The input area gets a white,
 * rounded, bordered background built in code.
 */
package com.galnovex.emm.fragments.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.pwdedit.PWDEdit;
import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPLogin;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.util.DensityUtil;
import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.emm.util.XDrawable;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingPWDActivity extends Activity{

    ActionBar actionBar;
    /**
     * Holds the current password; set_password0 and set_password1 hold the new password and its
     * confirmation.
     */
    private EditText set_password;
    private PWDEdit set_password0;
    private PWDEdit set_password1;
    private Button pwd_button;
    private LinearLayout login_input;
    private int RESULTCODE=10011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yypsetting_change);
        init();

    }

    private void init() {
        initActionBar();
        initContent();
        creatInputBg();
    }

    private void initActionBar() {
        actionBar = (ActionBar)findViewById(R.id.action_bar);
        actionBar.setTitle("修改密码");
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setHomeTitle("我");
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
    }

    private void initContent(){
        set_password = (EditText)findViewById(R.id.set_password);
        set_password0 = (PWDEdit)findViewById(R.id.set_password0);
        set_password1 = (PWDEdit)findViewById(R.id.set_password1);
        pwd_button = (Button)findViewById(R.id.pwd_button);
        pwd_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd1 = set_password0.getText().toString();
                String pwd2 = set_password1.getText().toString();
                // Only the first new-password field is tested for emptiness; an empty confirmation
                // then fails the equality check instead.
                if(TextUtils.isEmpty(pwd1)){
                    ToastUtils.showGravityLong(SettingPWDActivity.this, "请输入密码", Gravity.CENTER,0, 0);
                    return;
                }
                // Exact, case-sensitive match. On a match, the old password is read from
                // set_password and the new one is read again from set_password1, which equals
                // pwd2.
                if(pwd1.equals(pwd2)){
                    commitPwd(set_password.getText().toString(), set_password1.getText().toString());
                    return;
                }else{
                    ToastUtils.showShort(SettingPWDActivity.this, "两次输入密码不一致");
                    return;
                }
            }
        });
    }

    private void creatInputBg() {
        login_input = (LinearLayout)findViewById(R.id.login_input);
        // White fill, a 1dp border on every side converted to pixels by dip2px, a top border
        // colored #E7E7E7, and a corner radius of 20.
        XDrawable drawable = XDrawable.getXdDrawable(login_input);
        drawable.setBackgroundColor(0xffffffff);
        drawable.setTop_color(ResourceUtil.getColor("#E7E7E7"));
        drawable.setTop_width(DensityUtil.dip2px(this, 1));
        drawable.setBottom_width(DensityUtil.dip2px(this, 1));
        drawable.setLeft_width(DensityUtil.dip2px(this, 1));
        drawable.setRight_width(DensityUtil.dip2px(this, 1));
        drawable.setRadius(20);
        login_input.setBackgroundDrawable(drawable);
    }

    /*****
     * 提交修改密码
     */
    private void commitPwd(String set_password, String set_password1) {
        YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance(SettingPWDActivity.this,"com.draveto.emm.login","modifyPassword");
        HashMap<String,String> params=new HashMap<String, String>();
        // The same "user" application value that the avatar upload sends as usercode.
        params.put("usercode", YYApplication.getInstance().getValue("user"));
        params.put("oldpass",set_password);
        params.put("newpass", set_password1);
        accessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                // A null reply is ignored and the screen stays open.
                if(null != data){
                    //success判断后台返回数据值是否为true或者false
                    if( data.optString("success").equals("false")){
                        //后台返回的错误信息
                        String content = data.optString("message");
                        // Shows the server's message text as the failure reason.
                        ToastUtils.showShort(SettingPWDActivity.this, content);
                    }else{
                        // Reached when "success" is anything other than the text "false",
                        // including a missing key, because optString returns "" in that case.
                        JSONObject ob = data.optJSONObject("data");
                        Class<?> toClass;
                        try {
                            // The login activity is looked up by name at run time; when that class
                            // is absent from the app, YYPLogin is used instead.
                            toClass = Class.forName("com.galnovex.emm.client.login.HGPLogin");
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            toClass = YYPLogin.class;

                        }
                        Intent intent = new Intent(SettingPWDActivity.this,toClass);
                        startActivity(intent);
                        // Finishes whatever getAtc returns for "_BaseActivity" as well as this
                        // screen, so the newly started login screen stays in front.
                        YYApplication.getInstance().getAtc("_BaseActivity").finish();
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
