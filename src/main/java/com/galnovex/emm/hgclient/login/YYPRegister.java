/*
 * Runs a two-step phone registration screen for personal or enterprise users. Tapping the code
 * button checks the number with checkPhoneIsRegister; only an unregistered number leads on to
 * checkIdentifyingCode, which stores the server's code in identifyingcodeStr. The register button
 * runs prepareToUpload, which checks the fields in a fixed order against that stored code,
 * isUsePhone and usertypeCode. It then calls uploadMaRegister; a successful result chains
 * uploadUserInfo to a second endpoint, whose callback ends in registerOver. Each network call runs
 * on a new Thread and reports back through a YYUDACallback.
 */
package com.galnovex.emm.hgclient.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.yypopupwindow.Login_spinner;
import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.emm.hgclient.CountDownTimerUtils;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.pwdedit.PWDEdit;
import com.galnovex.emm.hgclient.setting.ICBDActivity;
import com.galnovex.emm.util.LogMa;
import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.uap.emm.util.EmmUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YYPRegister extends YYPBaseActivity implements OnClickListener{
    private static final String TAG = "YYPRegister";
    ActionBar actionBar ;
    private EditText usercode_edit,username_edit,cardid_edit,msg_yz;
    private PWDEdit password_edit,repassword_edit;
    private Button registerBtn,identifyingcode;
    private TextView clearBtn,usertype,ic_zzjg_code,ic_shxy_code,ic_qy_name;
    private Context mContext;
    /**
     * Position of the chosen certificate type plus one, so the first spinner entry gives 1; it
     * keeps its default 0 until onItemSelected first runs.
     */
    private int tagID;
    Spinner spinner;
    /**
     * Set by checkPhoneIsRegister from the server's userExistFlag; prepareToUpload refuses to
     * register while it holds "true".
     */
    private String isUsePhone ="false";
    /**
     * Verification code returned by the SMS request; prepareToUpload compares it with what the
     * user typed, and an empty value always fails that comparison.
     */
    private String identifyingcodeStr="";
    private ScrollView scrollRoot;
    /**
     * Raw screen coordinates saved on ACTION_DOWN so ACTION_UP can measure how far the finger
     * moved.
     */
    private float yBodyTouch;
    private float xBodyTouch;
    private Login_spinner takePhotoPopWin;
    private String usertypeStr;
    /**
     * Starts false, so the first tap on show_pass applies the masked password input type and sets
     * this to true.
     */
    private boolean isShowPass;
    private ImageView show_pass;
    private View qy_user_body;
    /**
     * Sent as userTypecd: "0" for the personal label, "2" for the enterprise label; checkQy only
     * runs its extra checks for "2".
     */
    private String usertypeCode="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.yyp_register);
        init();

    }

    /**
     * clearEdit must run last, since it writes to views and to the spinner that the earlier calls
     * bind; calling it first would dereference null fields.
     */
    private void init() {
        initActionBar();
        initViews();
        initSpinner();
        clearEdit();
    }

    /**
     * Empties every input and selects the first certificate type; usertypeCode, identifyingcodeStr
     * and isUsePhone keep their current values.
     */
    private void clearEdit() {
        usercode_edit.setText("");
        password_edit.setText("");
        repassword_edit.setText("");
        username_edit.setText("");
        cardid_edit.setText("");
        msg_yz.setText("");
        spinner.setSelection(0);
        ic_zzjg_code.setText("");
        ic_shxy_code.setText("");
        ic_qy_name.setText("");
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle("注册");
        actionBar.setTitleColor(Color.BLACK);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setHomeTitle("");
        // The home action only closes this screen, so no entered data is kept.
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

    private void initViews() {
        scrollRoot = (ScrollView) findViewById(R.id.root_scroll);
        scrollRoot.setVerticalScrollBarEnabled(false);
        usercode_edit = (EditText) findViewById(R.id.usercode);
        password_edit =(PWDEdit)findViewById(R.id.password);
        repassword_edit =(PWDEdit)findViewById(R.id.repassword);
        username_edit = (EditText) findViewById(R.id.username);
        cardid_edit = (EditText) findViewById(R.id.cardid);
        msg_yz = (EditText)findViewById(R.id.msg_yz);
        registerBtn = (Button) findViewById(R.id.register_button);
        registerBtn.setOnClickListener(this);
        clearBtn = (TextView) findViewById(R.id.register_clear);
        clearBtn.setOnClickListener(this);
        identifyingcode=(Button)findViewById(R.id.identifyingcode);
        // The code button starts out not clickable; the usercode watcher below turns it on as soon
        // as one character is present.
        identifyingcode.setClickable(false);
        identifyingcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A well-formed number goes first to the registration check; the SMS request is
                // sent only from that check's result.
                if (!StringUtils.isPhone(usercode_edit.getText().toString())) {
                    ToastUtils.showGravityShort(mContext, R.string.login_error_phone, Gravity.CENTER, 0, 0);
                }else{
                    checkPhoneIsRegister(usercode_edit.getText().toString(), EmmUtil.getValue(mContext, "agenthost"), EmmUtil.getValue(mContext, "agentport"));
                }
            }
        });
        usercode_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Once at least 11 characters are typed, each further edit that fails
                // StringUtils.isPhone shows the error toast again.
                if (s.length()>=11) {
                    if (!StringUtils.isPhone(s.toString())) {
                        ToastUtils.showGravityShort(mContext, R.string.login_error_phone, Gravity.CENTER, 0, 0);
                    }
                }
                if (s.length()>0) {
                    identifyingcode.setClickable(true);
                }else{
                    identifyingcode.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The listener on the form body hides the keyboard after a drag, so scrolling the form
        // closes it while a plain tap does not.
        findViewById(R.id.body_regist).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xBodyTouch = event.getRawX();
                    yBodyTouch = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    // Example: down at x=100 and up at x=125 gives 25, which is over 20, so the
                    // keyboard closes; a 20-pixel move in both axes does not.
                    if (Math.abs(xBodyTouch - event.getRawX()) > 20
                            || Math.abs(yBodyTouch - event.getRawY()) > 20) {
                        closeKeyBoard(mContext, repassword_edit);
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView and child views
                // still receive the touch.
                return false;
            }
        });
        // When the confirm field loses focus, the two passwords are compared and a mismatch only
        // shows a toast; prepareToUpload repeats this check before any upload.
        repassword_edit.setFocusStatus(new PWDEdit.PWDFocusStatusListener() {
            @Override
            public void onFocusStatus(boolean isFocusStatus) {
                if (!isFocusStatus) {
                    String password = password_edit.getText().toString();
                    String repassword = repassword_edit.getText().toString();
                    if (!password.equals(repassword)) {
                        ToastUtils.showShort(mContext, "两次输入的密码不一致");
                    }
                }
            }
        });
        show_pass = (ImageView) findViewById(R.id.show_pass);
        show_pass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two branches toggle the icon and apply the same input type to both password
                // fields, so they are always shown or masked together.
                if (isShowPass) {
                    show_pass.setImageResource(R.drawable.yyp_login_pass1);
                    isShowPass = false;
                    password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    repassword_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    show_pass.setImageResource(R.drawable.yyp_login_pass2);
                    isShowPass = true;
                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    repassword_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        initQYView();
    }
    /**
     * Binds the enterprise fields and the user type selector; qy_user_body holds the enterprise
     * inputs that the popup's listener shows or hides.
     */
    private void initQYView() {
        qy_user_body = findViewById(R.id.qy_user_body);
        ic_qy_name = (TextView) findViewById(R.id.ic_qy_name);
        usertype = (TextView) findViewById(R.id.usertype);
        ic_zzjg_code = (TextView) findViewById(R.id.ic_zzjg_code);
        ic_shxy_code = (TextView) findViewById(R.id.ic_shxy_code);
        usertype.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                usertypeStr = usertype.getText().toString();
                // The popup receives the label opposite to the one shown, which Login_spinner
                // takes as its currentSelect argument.
                if (usertypeStr.equals("个人用户")) {
                    showPopFormBottom("企业用户");
                }else{
                    showPopFormBottom("个人用户");
                }
            }
        });
    }
    /**
     * Each call creates a new popup and stores it in takePhotoPopWin, which the shared
     * onClickListener later dismisses.
     */
    public void showPopFormBottom(String currentSelect) {
        takePhotoPopWin = new Login_spinner(this, onClickListener,currentSelect);

        takePhotoPopWin.showAtLocation((View) findViewById(R.id.body_regist), Gravity.CENTER, 0, 0);

    }
    /**
     * Handles a pick in the popup: the chosen label comes from the clicked view's tag and sets the
     * displayed text, the enterprise section's visibility and usertypeCode.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String selectItem = (String) v.getTag();
            usertype.setText(selectItem);
            usertypeStr = selectItem;
            if ("企业用户".equals(selectItem)) {
                qy_user_body.setVisibility(View.VISIBLE);
                usertypeCode = "2";
            }else{
                qy_user_body.setVisibility(View.GONE);
                usertypeCode = "0";
            }
            // Dismisses the popup held in takePhotoPopWin, which showPopFormBottom sets before the
            // popup can be clicked.
            takePhotoPopWin.dismiss();
        }
    };
    /**
     * Starts the resend countdown before sending the SMS request on a background thread. On
     * success it saves the returned verifyCode for prepareToUpload.
     */
    private void checkIdentifyingCode(final String user_phone,String maIp,String maPort){
        // Runs for 90000 ms and ticks every 1000 ms, 90 ticks in all. The listener passed in
        // empties identifyingcodeStr, so once it runs a code received earlier no longer passes
        // prepareToUpload.
        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(identifyingcode, 90000, 1000, new OnClickListener(){

            @Override
            public void onClick(View v) {
                identifyingcodeStr = "";
            }});
        mCountDownTimerUtils.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tp", "none");
                JSONObject userjson = new JSONObject();
                try {
                    // The phone number is sent as both the SMS destination and the userId.
                    userjson.put("destMobileNumber", user_phone);
                    userjson.put("userId", user_phone);
                } catch (JSONException e1) {
                }
                // HGMAParams.getParamsMA wraps the service name, method and JSON body into the
                // single "data" parameter that the accessor posts.
                params.put("data", HGMAParams.getParamsMA(YYPRegister.this,"HGUserWebService", "getMsgCode", "com.eport.userws.HGUserWS",userjson));
                YYUniversalDataAccessor.setDemo(false);
                YYUniversalDataAccessor yya = YYUniversalDataAccessor.getInstance(YYPRegister.this, "com.draveto.emm.login", "maserver");
                yya.post(params, new YYUDACallback() {
                    @Override
                    public void onResult(JSONObject arg0) {
                        JSONObject jconf = arg0.optJSONObject("data");
                        String code = jconf.optString("code");
                        String checkCodeMsg = jconf.optString("msg");
                        // Response "code" "0" shows the server's msg; "1" means resultctx holds
                        // the outcome; any other value only removes the dialog.
                        if ("0".equals(code)) {
                            ToastUtils.showGravityShort(YYPRegister.this, checkCodeMsg,
                                    Gravity.CENTER, 0, 0);
                        }
                        if ("1".equals(code)) {
                            try {
                                JSONObject jresultctx = jconf.getJSONObject("resultctx");
                                String submitSmsExactResult = jresultctx.optString("submitSmsExactResult");
                                String verifyCode = jresultctx.optString("verifyCode");
                                String errorMsg =jresultctx.optString("errorMsg");
                                // A submitSmsExactResult of "1" shows errorMsg and keeps the
                                // stored code unchanged; any other value stores verifyCode as the
                                // expected input.
                                if ("1".equals(submitSmsExactResult)) {
                                    ToastUtils.showGravityShort(mContext, errorMsg, Gravity.CENTER, 0, 0);
                                }else{
                                    identifyingcodeStr =verifyCode;
                                    Log.d(TAG, "verifyCode received");
                                }
                            } catch (JSONException e) {
                            }
                        }
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(String arg0) {
                        LogMa.d(TAG, "获取验证码"+arg0);
                        removeProgressDialog();
                    }

                });

            }
        }).start();

    }
    /**
     * Asks the server whether the number already has an account, under a progress dialog. An
     * unknown number triggers checkIdentifyingCode; a known one sets isUsePhone to "true" and
     * shows a notice.
     */
    private void checkPhoneIsRegister(final String user_phone,String maIp,String maPort){
        showProgressDialog("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tp", "none");
                JSONObject userjson = new JSONObject();
                try {
                    userjson.put("userId", user_phone);
                } catch (JSONException e1) {
                }
                params.put("data", HGMAParams.getParamsMA(YYPRegister.this,"HGUserWebService", "getNraUserInfoByMobNum", "com.eport.userws.HGUserWS",userjson));
                YYUniversalDataAccessor.setDemo(false);
                YYUniversalDataAccessor yya = YYUniversalDataAccessor.getInstance(YYPRegister.this, "com.draveto.emm.login", "maserver");
                yya.post(params, new YYUDACallback() {
                    @Override
                    public void onResult(JSONObject arg0) {
                        // The dialog is removed before the response is parsed, so later branches,
                        // including the chained SMS request, run without it.
                        removeProgressDialog();
                        JSONObject jconf = arg0.optJSONObject("data");
                        String code = jconf.optString("code");
                        String checkCodeMsg = jconf.optString("msg");
                        if ("0".equals(code)) {
                            ToastUtils.showGravityShort(YYPRegister.this, checkCodeMsg,
                                    Gravity.CENTER, 0, 0);
                        }
                        if ("1".equals(code)) {
                            try {
                                JSONObject jresultctx = jconf.getJSONObject("resultctx");
                                String queryResult = jresultctx.optString("queryResult");
                                String userExistFlag = jresultctx.optString("userExistFlag");
                                String queryDesc = jresultctx.optString("queryDesc");
                                // A queryResult of "false" means the query itself failed, so
                                // queryDesc is shown and isUsePhone is not changed.
                                if ("false".equals(queryResult)) {
                                    ToastUtils.showGravityShort(mContext, queryDesc, Gravity.CENTER, 0, 0);
                                }else{
                                    // Only the exact string "false" counts as not registered; any
                                    // other userExistFlag value is treated as already registered.
                                    if ("false".equals(userExistFlag)) {
                                        isUsePhone = userExistFlag;
                                        // The number is read again from the field rather than from
                                        // user_phone, so an edit made during the request is what
                                        // gets the SMS.
                                        checkIdentifyingCode(usercode_edit.getText().toString(), EmmUtil.getValue(mContext, "agenthost"), EmmUtil.getValue(mContext, "agentport"));
                                    }else{
                                        isUsePhone = "true";
                                        ToastUtils.showDialog(mContext, R.drawable.appicon, "注册",
                                                mContext.getResources().getString(R.string.already_registered), new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {

                                                    }
                                                });
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }

                    @Override
                    public void onError(String arg0) {
                        LogMa.d(TAG, "验证手机号"+arg0);
                        removeProgressDialog();
                    }

                });

            }
        }).start();

    }
    /**
     * Fills the certificate type spinner with four fixed entries; the order matters, since tagID
     * is taken from the selected position.
     */
    private void initSpinner() {
        spinner = (Spinner) findViewById(R.id.spinner_list);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("身份证");
        arrayList.add("港澳通行证");
        arrayList.add("护照");
        arrayList.add("港澳身份证");
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: choosing the third entry gives position 2, so tagID becomes 3.
                tagID = position + 1;
                LogMa.d(TAG, "onItemSelected  position: " + position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    /**
     * Shared handler for the register and clear buttons; the code button and password toggle have
     * their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_button:
            prepareToUpload();
            break;
        case R.id.register_clear:
            clearEdit();
            break;
        default:
            break;
        }
    }
    /**
     * Checks the form in a fixed order and stops at the first failure with a toast. The order is
     * card type, phone, name, both passwords, card number, matching and valid password, SMS code,
     * prior registration, then enterprise fields. Only when every check passes does
     * uploadMaRegister start.
     */
    private void prepareToUpload() {
        String cardType = (String) spinner.getSelectedItem();
        String usercode = usercode_edit.getText().toString();
        String username = username_edit.getText().toString();
        String password = password_edit.getText().toString();
        String repassword = repassword_edit.getText().toString();
        String cardid = cardid_edit.getText().toString();
        if (TextUtils.isEmpty(cardType)) {
            ToastUtils.showShort(YYPRegister.this, "请选择证件类型");
            return;
        }
        if (TextUtils.isEmpty(usercode)) {
            ToastUtils.showGravityShort(YYPRegister.this, "请输入有效的手机号", Gravity.CENTER, 0, 0);
            usercode_edit.requestFocus();
            return;
        }else{
            // An empty number and a malformed number show the same message and move focus back to
            // the phone field.
            if (!StringUtils.isPhone(usercode)) {
                ToastUtils.showGravityShort(YYPRegister.this, "请输入有效的手机号", Gravity.CENTER, 0, 0);
                usercode_edit.requestFocus();
                return;
            }
        }
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort(YYPRegister.this, "姓名只能包含汉字或英文");
            username_edit.requestFocus();
            return;
        }else{
            if (!StringUtils.isName(username)) {
                ToastUtils.showShort(YYPRegister.this, "姓名只能包含汉字或英文");
                username_edit.requestFocus();
                return;
            }
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(YYPRegister.this, "请输入有效的密码");
            password_edit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(repassword)) {
            ToastUtils.showShort(YYPRegister.this, "请填写确认密码");
            repassword_edit.requestFocus();
            return;
        }

        // Only the ID card type (tagID 1) requires a valid card number
        if (TextUtils.isEmpty(cardid)&&tagID==1) {
            ToastUtils.showGravityShort(YYPRegister.this, "请输入有效的证件号码", Gravity.CENTER, 0, 0);
            cardid_edit.requestFocus();
            return;
        }else{
            // For other types, a non-empty number is not checked by isIDCard; only the length
            // limit below applies.
            if (!StringUtils.isIDCard(cardid)&&tagID==1) {
                ToastUtils.showGravityShort(YYPRegister.this, "请输入有效的证件号码", Gravity.CENTER, 0, 0);
                cardid_edit.requestFocus();
                return;
            }
        }
        // This limit applies to every certificate type, so 65 characters are refused even when the
        // field is optional.
        if (cardid.length()>64) {
            ToastUtils.showGravityShort(YYPRegister.this, "请输入有效的证件号码", Gravity.CENTER, 0, 0);
            cardid_edit.requestFocus();
            return;
        }
        if (!password.equals(repassword)) {
            ToastUtils.showShort(YYPRegister.this, "两次输入的密码不一致");
            return;
        }
        // isPwd is checked on repassword, which by this point equals password.
        if (!StringUtils.isPwd(repassword)) {
            ToastUtils.showShort(YYPRegister.this, "请输入8~10数字与字母的密码");
            return;
        }
        // The typed code must exactly equal the code the server returned; with no code received
        // yet, the empty stored value always refuses the form.
        if (TextUtils.isEmpty(identifyingcodeStr)||!identifyingcodeStr.equals(msg_yz.getText().toString())) {
            ToastUtils.showGravityShort(YYPRegister.this, "请填写正确验证码", Gravity.CENTER, 0, 0);
            return;
        }
        // The dialog's button finishes the screen, so a registered number cannot be submitted
        // again from here.
        if (isUsePhone.equals("true")) {
            ToastUtils.showDialog(mContext, R.drawable.appicon, "注册",
                    "该手机已经被注册", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            finish();
                        }
                    });
            return;
        }
        // checkQy returns true when it has already shown an error, so registration stops here.
        if (checkQy(usertypeCode)) {
            return;
        }
        uploadMaRegister(usercode, password,username,tagID,cardid,EmmUtil.getValue(mContext, "agenthost"), EmmUtil.getValue(mContext, "agentport"));
    }
    /**
     * Returns true to block registration. Only for the enterprise code "2" does it require at
     * least one of the organization code and credit code, then check the format of each non-empty
     * one and the name length; otherwise it returns false.
     */
    private boolean checkQy(String usertypeStr) {
        if ("2".equals(usertypeStr)) {
            String ic_zzjg_code_str = ic_zzjg_code.getText().toString();
            String ic_shxy_code_str = ic_shxy_code.getText().toString();
            String ic_qy_name_str = ic_qy_name.getText().toString();
            if (TextUtils.isEmpty(ic_zzjg_code_str)&&TextUtils.isEmpty(ic_shxy_code_str)) {
                ToastUtils.showGravityShort(mContext, "组织机构代码、统一社会信用代码至少填一项", Gravity.CENTER, 0, 0);
                return true;
            }
            // Example: a 9-character letter-or-digit organization code passes; an 8-character one,
            // or one with other symbols, is refused.
            if (!TextUtils.isEmpty(ic_zzjg_code_str)&&(!StringUtils.isnumORChar(ic_zzjg_code_str)
                    ||ic_zzjg_code_str.length()!=9)) {
                ToastUtils.showGravityShort(mContext, "请输入有效组织机构代码", Gravity.CENTER, 0, 0);
                return true;
            }
            // Same rule for the credit code, but with exactly 18 characters.
            if (!TextUtils.isEmpty(ic_shxy_code_str)&&(!StringUtils.isnumORChar(ic_shxy_code_str)
                    ||ic_shxy_code_str.length()!=18)) {
                ToastUtils.showGravityShort(mContext, "请输入有效社会信用代码", Gravity.CENTER, 0, 0);
                return true;
            }
            // The check uses >=, so a name of exactly 512 characters is already refused.
            if (!TextUtils.isEmpty(ic_qy_name_str)&&ic_qy_name_str.length()>=512) {
                ToastUtils.showGravityShort(mContext, "企业名称不能超过512个字符", Gravity.CENTER, 0, 0);
                return true;
            }
            return false;
        }
        return false;
    }
    /**
     * Posts the addUser request on a background thread. Its tagID parameter hides the field of the
     * same name; usertypeCode and the enterprise fields are read from the activity inside the
     * thread.
     */
    private void uploadMaRegister(final String usercode, final String password, final String username, final int tagID,
            final String cardid,String maIp,String maPort) {

        showProgressDialog("正在注册...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tp", "none");
                JSONObject userjson = new JSONObject();
                try {
                    userjson.put("userId", usercode);
                    userjson.put("userName", username);
                    // The password is passed through HGMAParams.MD5 before being put in the
                    // request body.
                    userjson.put("userPw", HGMAParams.MD5(password));
                    // tagID + 1 is added as integers before the empty string turns it into text.
                    // Example: tagID 1 gives "2", and tagID 3 gives "4".
                    userjson.put("credTypecd", tagID + 1 + "");
                    userjson.put("credNo", cardid);
                    userjson.put("mobileUserFlag", "2");
                    userjson.put("userResource", "2");
                    userjson.put("userTypecd",usertypeCode);
                    // The enterprise fields are sent for personal users too; they hold whatever
                    // the views contain, which is empty after clearEdit.
                    userjson.put("orgIstcd",ic_zzjg_code.getText().toString());
                    userjson.put("etpsUNSocialCrecd",ic_shxy_code.getText().toString());
                    userjson.put("etpsNm",ic_qy_name.getText().toString());
                } catch (JSONException e1) {
                }
                params.put("data", HGMAParams.getParamsMA(YYPRegister.this,"HGUserWebService", "addUser", "com.eport.userws.HGUserWS",userjson));
                YYUniversalDataAccessor.setDemo(false);
                YYUniversalDataAccessor yya = YYUniversalDataAccessor.getInstance(YYPRegister.this, "com.draveto.emm.login", "maserver");
                yya.post(params, new YYUDACallback() {
                    @Override
                    public void onResult(JSONObject arg0) {
                        JSONObject jconf = arg0.optJSONObject("data");
                        String code = jconf.optString("code");
                        String checkCodeMsg = jconf.optString("msg");
                        if ("0".equals(code)) {
                            ToastUtils.showGravityShort(YYPRegister.this, checkCodeMsg,
                                    Gravity.CENTER, 0, 0);
                        }
                        if ("1".equals(code)) {
                            try {
                                JSONObject jresultctx = jconf.getJSONObject("resultctx");
                                String registerResult = jresultctx.optString("registerResult");
                                String registerDesc = jresultctx.optString("registerDesc");
                                // A registerResult of "false" shows registerDesc; any other value
                                // goes on to the second registration.
                                if ("false".equals(registerResult)) {
                                    ToastUtils.showGravityShort(mContext, registerDesc, Gravity.CENTER, 0, 0);
                                }else{

                                    // Shows the dialog again and starts the second upload on its
                                    // own thread, which uploadUserInfo needs since its post is
                                    // made synchronously from the caller.
                                    showProgressDialog("正在注册...");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadUserInfo(usercode,password,username);
                                        }
                                    }).start();
                                }
                            } catch (JSONException e) {
                            }
                        }
                        // Runs after the branch above, so the dialog just shown in the success
                        // branch is removed here as well.
                        removeProgressDialog();
                    }
                    @Override
                    public void onError(String arg0) {
                        ToastUtils.showLong(YYPRegister.this, "MA" + arg0);
                        removeProgressDialog();
                    }
                });
            }
        }).start();

    }
    /**
     * Builds the body for the second registration endpoint from the phone, password and name
     * captured in uploadMaRegister, with empty strings for the remaining keys. The phone is sent
     * as both code and tel.
     */
    private void uploadUserInfo(String f_usercode,String f_userpassword,String f_username) {
        JSONObject regist_userinfojson = new JSONObject();
        try {
            regist_userinfojson.put("code", f_usercode);
            regist_userinfojson.put("pwd", f_userpassword);
            regist_userinfojson.put("name", f_username);
            regist_userinfojson.put("tel", f_usercode);
            regist_userinfojson.put("email", "");
            regist_userinfojson.put("source", "");
            regist_userinfojson.put("flag", "");
            regist_userinfojson.put("orgid", "");
        } catch (JSONException e) {
        }
        YYUniversalDataAccessor.setDemo(false);
        // The result is cast to YYUniversalHttpDataAccessor, so the accessor set up for this
        // registerUser endpoint must be that subclass or a ClassCastException follows.
        YYUniversalHttpDataAccessor yya = (YYUniversalHttpDataAccessor) YYUniversalDataAccessor.getInstance(YYPRegister.this, "com.draveto.emm.register", "registerUser");
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("tp", "none");
        p.put("data", regist_userinfojson.toString());
        yya.post(p, new RegisterRunner());
    }
    /**
     * Callback for the second registration: success leads to registerOver, and an error only shows
     * its text with an "EMM" prefix.
     */
    private class RegisterRunner implements YYUDACallback {
        @Override
        public void onResult(JSONObject arg0) {
            registerOver();
        }
        @Override
        public void onError(String arg0) {
            ToastUtils.showShort(YYPRegister.this, "EMM"+arg0);
        }
    }
    /**
     * Offers IC card binding after a successful registration; both dialog buttons finish this
     * screen.
     */
    private void registerOver() {
        ToastUtils.showDialogOkCancel(this, R.drawable.appicon, "注册", "注册成功，是否绑定IC卡", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent confirm = new Intent(YYPRegister.this, ICBDActivity.class);
                // The extras are read from the fields when the button is pressed, not from the
                // values that were uploaded.
                confirm.putExtra("phone", usercode_edit.getText().toString());
                confirm.putExtra("pwd", password_edit.getText().toString());
                confirm.putExtra("username", username_edit.getText().toString());
                startActivity(confirm);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                // Resets the configuration name before cleanConfigure runs, so it acts on
                // "app.configure".
                ConfiguerLoader.APP_CONFIGURE = "app.configure";
                ConfiguerLoader.cleanConfigure();
            }
        });

    }

}
