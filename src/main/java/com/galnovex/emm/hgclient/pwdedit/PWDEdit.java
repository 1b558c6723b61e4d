/*
 * Provides a text field that checks its content with StringUtils.isPwd whenever it loses focus,
 * shows a centered toast hint when the check fails, and then reports every focus change to an
 * optional listener. Every constructor calls initTouch, so the check is installed however the view
 * is created. A view keeps a single focus listener, so calling setOnFocusChangeListener elsewhere
 * would replace the check. Callers should use setFocusStatus instead.
 */
package com.galnovex.emm.hgclient.pwdedit;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.ToastUtils;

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

    /**
     * This four-argument constructor exists only on API 21 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PWDEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTouch();
    }

    private void initTouch()
    {
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    // 失去焦点 验证输入值
                    String input = ((EditText)v).getText().toString();
                    // The check runs only on focus loss, not while the user types. The actual rule
                    // lives in isPwd, and the toast text only describes it.
                    if(!StringUtils.isPwd(input)) {
                        ToastUtils.showGravityShort(getContext(), "请输入8~10数字与字母",Gravity.CENTER,0,0);
                    }
                }
                // The listener runs after the check, for both gaining and losing focus.
                if(onFocusStatusListener!=null)
                    onFocusStatusListener.onFocusStatus(hasFocus);
            }
        });
    }
    /**
     * Passing null stops focus notifications, and validation continues.
     */
    public void setFocusStatus(PWDFocusStatusListener onFocusStatusListener)
    {
        this.onFocusStatusListener = onFocusStatusListener ;
    }
    private PWDFocusStatusListener onFocusStatusListener ;
    public interface PWDFocusStatusListener
    {
         void onFocusStatus(boolean isFocus) ;
    }
}
