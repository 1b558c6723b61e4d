/*
 * Password input field that checks its content each time it loses focus and shows a centered long
 * toast asking for 8 to 10 digits and letters when StringUtils.isPwd rejects the text. Every
 * constructor installs the same focus listener, so instances inflated from XML and those built in
 * code behave alike.
 */
package com.galnovex.emm.controls.pwdedit;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.ToastUtils;

/**
 * 密码框
 */
public class PWDEdit extends EditText {

    public PWDEdit(Context context) {
        super(context);
        initTouch();
    }

    public PWDEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    public PWDEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PWDEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTouch();
    }

    private void initTouch() {

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the focus-loss edge is checked; the toast does not keep focus, clear the
                // text or block input, so the field can still hold a rejected value afterwards.
                if (!hasFocus) {
                    if (!StringUtils.isPwd(((EditText) v).getText().toString())) {
                        ToastUtils.showGravityLong(getContext(), "请输入8~10数字与字母", Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
    }
}
