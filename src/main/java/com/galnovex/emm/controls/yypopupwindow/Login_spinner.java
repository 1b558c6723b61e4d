/*
 * Full-screen popup that lists the comma-separated entries of soure as rows over a dimmed
 * background. Each row is tagged with its own text and shares the caller's click listener, which
 * can read the choice with getTag and has to dismiss the popup itself. Taps on the background or
 * on the cancel button dismiss it.
 */
package com.galnovex.emm.controls.yypopupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.emm.core.R;
import com.galnovex.emm.util.DensityUtil;

/*
 * 用于实现登陆界面的弹窗
 */
public class Login_spinner extends PopupWindow {
    private Context mContext;
    private View view;
    private LinearLayout btn_cancel;
    private final LinearLayout pop_content;

    @SuppressLint("InflateParams")
    public Login_spinner(final Context mContext, View.OnClickListener itemsOnClick, String soure) {
        view = LayoutInflater.from(mContext).inflate(R.layout.yyppop_window, null);
        btn_cancel = (LinearLayout) view.findViewById(R.id.cancel);
        pop_content = (LinearLayout) view.findViewById(R.id.content);
        // split drops trailing empty strings but keeps inner ones, so "a,,b" gives three rows with
        // an empty middle row and "" gives one empty row; a null soure throws.
        String[] strarray = soure.split(",");
        for (String str : strarray) {
            View itemview = LayoutInflater.from(mContext).inflate(R.layout.yyppop_window_item, null);
            LinearLayout pop_noname = (LinearLayout) itemview.findViewById(R.id.pop_noname);
            TextView tv = (TextView) itemview.findViewById(R.id.text);
            tv.setText(str);
            pop_noname.setTag(str);
            pop_noname.setOnClickListener(itemsOnClick);
            pop_content.addView(itemview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(mContext,45)));
            // A 1-pixel divider follows every row, the last one included.
            TextView line=new TextView(mContext);
            line.setBackgroundColor(mContext.getResources().getColor(R.color.login_bottom_line));
            line.setHeight(1);
            pop_content.addView(line);
        }
        // 点击空白处关闭
        view.setOnClickListener(new View.OnClickListener() {
            // Runs only for taps that no row or cancel button consumes, that is, on the dimmed
            // area around the list.
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setOutsideTouchable(true);
        // Width and height are set to MATCH_PARENT below so the root covers the screen; the
        // 0xb0000000 background is black at about 69% opacity.
        this.setContentView(view);

        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 半透明背景色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景和动画效果
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.yyppop_anim);

    }
}
