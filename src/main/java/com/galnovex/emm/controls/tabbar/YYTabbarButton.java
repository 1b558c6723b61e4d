/*
 * Tab button that draws a configurable icon above its label and keeps a normal or pressed state.
 * The JSON config supplies icons, icon size, text colors and label. setChkStatus picks the
 * matching color and bitmap and rebuilds the top compound drawable, adding a red count badge when
 * tabBtnNum is set. A tap resets every sibling in the bound YYPTabbar, selects this button and
 * reports its position, which needs setTabbar and setOnTabbarClickListener to have been called.
 */
package com.galnovex.emm.controls.tabbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.util.DensityUtil;
import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.image.YYBitmapUtil;

import org.json.JSONObject;

/**
 * @function 动态创建Tabbarbutton
 */
public class YYTabbarButton extends TextView implements View.OnTouchListener {


    private YYPTabbar tabbar;
    private Bitmap iconImg;
    private Bitmap iconPressImg;
    private int textColor;
    private int textPressColor;
    private String chkStatus;
    /**
     * Status codes kept in chkStatus: NORMAL draws iconImg with textColor, PRESS draws
     * iconPressImg with textPressColor.
     */
    public final static String NORMAL = "0";
    public final static String PRESS = "1";
    private int position;
    private OnTabbarClickListener tabbarClickListener;
    private Fragment relativeFragment = null;//绑定点击TABBAR时显示的Fragment
    private JSONObject configure = null;
    private int iconWidth = 0, iconHeight = 0;


    public Fragment getRelativeFragment() {
        return relativeFragment;
    }

    public void setRelativeFragment(Fragment relativeFragment) {
        this.relativeFragment = relativeFragment;
    }

    public YYTabbarButton(Context context, JSONObject config) {
        super(context);
        configure = config;
        init();
    }


    /**
     * Badge text; null or empty hides the badge, otherwise it must parse as an int in
     * drawIndexNumBitmap.
     */
    private String tabBtnNum;


    private void init() {
        setOnTouchListener(this);

        // Weight 1 gives each button an equal share of the bar's width; the cast below works
        // because LinearLayout.LayoutParams extends MarginLayoutParams.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setBackgroundColor(Color.WHITE);
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = DensityUtil.dip2px(getContext(),4);
        initConfig();

    }

    private void initConfig() {
        iconImg = YYBitmapUtil.getBitmap(getContext(), configure.optString("icon"));//设置默认图片
        iconPressImg = YYBitmapUtil.getBitmap(getContext(), configure.optString("selected-icon"));//设置选中图片


        // optInt returns 0 for a missing or non-numeric key, which falls back to 25 dp; a
        // configured value is used as raw pixels.
        iconWidth = configure.optInt("iconwidth") == 0 ? DensityUtil.dip2px(getContext(),25) : configure.optInt("iconwidth");
        iconHeight = configure.optInt("iconheight") == 0 ? DensityUtil.dip2px(getContext(),25) : configure.optInt("iconheight");

        // A color that ResourceUtil.getColor resolves to 0 counts as unset and falls back to
        // black, or to gray for the pressed color.
        textColor = ResourceUtil.getColor(configure.optString("textcolor")) == 0 ? Color.BLACK : ResourceUtil.getColor(configure.optString("textcolor"));
        textPressColor = ResourceUtil.getColor(configure.optString("textpresscolor")) == 0 ? Color.GRAY : ResourceUtil.getColor(configure.optString("textpresscolor"));
        setText(configure.optString("text"));
        // Must follow the icon size setup because drawing uses those sizes; it also gives
        // chkStatus the non-null value that refresh relies on.
        setChkStatus("0");
    }


    private void drawTextIcon(Bitmap bitmap) {
        if (bitmap != null) {
            // The canvas is 1.5 times the icon width by 1.25 times its height: for a 100x100 icon
            // it is 150x125 and the icon lands at (25,25)-(125,125), leaving the top-right corner
            // free for the badge.
            Bitmap dst = Bitmap.createBitmap(iconWidth * 3 / 2, iconHeight * 5 / 4, Bitmap.Config.ARGB_8888);
            Paint p = new Paint();
            Canvas c = new Canvas(dst);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            c.drawBitmap(bitmap, null, new Rect(iconWidth / 4,
                    iconHeight * 1 / 4,
                    iconWidth * 5 / 4,
                    iconHeight * 5 / 4), p);

            if (!TextUtils.isEmpty(tabBtnNum)) {
                drawIndexNumBitmap(c, p);
            }
            Drawable drawIcon = new BitmapDrawable(dst);//转换成drawable
            drawIcon.setBounds(0, 0, iconWidth * 3 / 2, iconHeight * 5 / 4);
            setCompoundDrawables(null, drawIcon, null, null);//设置为顶部图标
        }
    }


    /**
     * 设置底部消息通知
     *
     * @param msg
     */
    public void setTabBtnNum(String msg) {
        tabBtnNum = msg;
        refresh();
    }

    private void drawIndexNumBitmap(Canvas canvas, Paint paint) {
        if (paint == null)
            paint = new Paint();
        //圆圈
        RectF r = new RectF(iconWidth * 3 / 4, 0, iconWidth * 3 / 2, iconHeight * 3 / 4);
        paint.setColor(Color.parseColor("#FF3738"));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(r, iconWidth, iconHeight, paint);
        paint.setTextSize(iconHeight * 16 / 32);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // For a 100x100 icon with text size 50, counts up to 99 are drawn centered at (112,56),
        // and larger counts show "..." at y 40; a non-numeric tabBtnNum makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(tabBtnNum) <= 99) {
            String num = "" + tabBtnNum;
            canvas.drawText(num, iconWidth * 36 / 32, iconHeight * 18 / 32, paint);
        } else {
            String num = "...";
            canvas.drawText(num, iconWidth * 36 / 32, iconHeight * 13 / 32, paint);
        }
    }

    private float oldx = 0, oldy = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventAct = event.getAction();
        switch (eventAct) {
            case MotionEvent.ACTION_DOWN:
                oldx = event.getX();
                oldy = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX() - oldx;
                float y = event.getY() - oldy;
                // Movement under 90 pixels on both axes between down and up counts as a tap; a
                // longer drag selects nothing.
                if (Math.abs(x) < 90 && Math.abs(y) < 90) {
                    if (tabbar != null) {
                        // Clearing all siblings first leaves only this button pressed; a child of
                        // any other type would throw ClassCastException here.
                        for (int i = 0; i < tabbar.getChildCount(); i++) {
                            YYTabbarButton btn = (YYTabbarButton) tabbar.getChildAt(i);
                            btn.setChkStatus(NORMAL);
                        }
                    }
                    setChkStatus(PRESS);
                    if (tabbarClickListener != null)
                        tabbarClickListener.onTabbarClick(position);
                }
                break;
        }
        // Returning false lets the view's own onTouchEvent handle the event as well.
        return false;

    }


    public void setTabbar(YYPTabbar tabbar) {
        this.tabbar = tabbar;

    }

    public void refresh() {
        // An empty status keeps the current one and only redraws, so a badge change shows in the
        // present state.
        setChkStatus("");
    }


    public void setChkStatus(String chkStatus) {
        if (!TextUtils.isEmpty(chkStatus)) {
            this.chkStatus = chkStatus;
        }
        // Statuses other than NORMAL or PRESS are stored but change neither color nor icon.
        if (this.chkStatus.equalsIgnoreCase(PRESS)) {
            setTextColor(textPressColor);
            drawTextIcon(iconPressImg);
        } else if (this.chkStatus.equalsIgnoreCase(NORMAL)) {

            setTextColor(textColor);
            drawTextIcon(iconImg);
        }
    }

    public void setOnTabbarClickListener(OnTabbarClickListener tabbarClickListener, int position) {
        this.position = position;
        this.tabbarClickListener = tabbarClickListener;
    }

    public interface OnTabbarClickListener {
        void onTabbarClick(int index);
    }

    public String getChkStatus() {
        return chkStatus;
    }

}
