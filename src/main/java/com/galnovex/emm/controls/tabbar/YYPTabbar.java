/*
 * Horizontal LinearLayout (its default orientation) that holds the tab buttons. bindItem adds each
 * button and hands it a back-reference so a tap can reset its siblings.
 * setBackgroundDefaulDrawable applies a white XDrawable with gray top color and top width 1.
 */
package com.galnovex.emm.controls.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.galnovex.emm.util.DensityUtil;
import com.galnovex.emm.util.XDrawable;

public class YYPTabbar extends LinearLayout {


    public YYPTabbar(Context context) {
        super(context);
    }

    public int getDefaultHeight() {
        return DensityUtil.dip2px(getContext(), 55);
    }

    /**
     * Every child must be a YYTabbarButton, since a button's tap casts each child of this layout
     * to that type.
     */
    public void bindItem(YYTabbarButton button) {
        addView(button);
        button.setTabbar(this);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
    }


    // 设置tabbar的背景图片
    public void setBackgroundDefaulDrawable() {
        XDrawable drawable = XDrawable.getXdDrawable(this);
        drawable.setBackgroundColor(Color.WHITE);
        drawable.setTop_color(Color.GRAY);
        drawable.setTop_width(1);
        setBackgroundDrawable(drawable);
    }


}
