package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 月历中的一天：日期数字，下面是日程标记(图标模式)或文字(文字模式)
 */
public class DayInCalendarView extends LinearLayout {

	private final TextView mNumber;
	private final TextView mSubText;
	private final ImageView mDot;
	private String mStyle = MonthlyCalendarView.MODEL_ICON;
	private int mSelectedColor = 0x3f0000ff;
	private int mSelectedImg = 0;
	private int mDotImg = 0;
	private int mDotGrayImg = 0;

	public DayInCalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mNumber = new TextView(context);
		mNumber.setTextColor(Color.BLACK);
		mSubText = new TextView(context);
		mSubText.setTextSize(10);
		mDot = new ImageView(context);
		addView(mNumber);
		addView(mSubText);
		addView(mDot);
		setDetailGone();
	}

	public void setNumber(String number) {
		mNumber.setText(number);
	}

	public void setTextColor(int color) {
		mNumber.setTextColor(color);
	}

	public void setSubTextColor(int color) {
		mSubText.setTextColor(color);
	}

	public void setDayItemStyle(String style) {
		mStyle = style;
	}

	public void setSelectedBgColor(int color) {
		mSelectedColor = color;
	}

	public void setSelectedBgImg(int resId) {
		mSelectedImg = resId;
	}

	public void setDotImg(int resId) {
		mDotImg = resId;
	}

	public void setDotGrayImg(int resId) {
		mDotGrayImg = resId;
	}

	public void showBackground() {
		if (mSelectedImg != 0)
			setBackgroundResource(mSelectedImg);
		else
			setBackgroundColor(mSelectedColor);
	}

	public void hideBackground() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 图标模式：text 为 Y(有过期日程，灰点)、N(有日程)、Z(无)；文字模式：text 为文字；
	 * 文字图标模式：text 为文字，expired 同图标模式
	 */
	public void setDetail(String text, String expired) {
		String flag = MonthlyCalendarView.MODEL_ICON.equalsIgnoreCase(mStyle) ? text : expired;
		if (!MonthlyCalendarView.MODEL_ICON.equalsIgnoreCase(mStyle) && text != null) {
			mSubText.setText(text);
			mSubText.setVisibility(View.VISIBLE);
		}
		if (flag != null && !"Z".equals(flag)) {
			mDot.setImageResource("Y".equals(flag) ? mDotGrayImg : mDotImg);
			mDot.setVisibility(View.VISIBLE);
		}
	}

	public void setDetailGone() {
		mSubText.setVisibility(View.GONE);
		mDot.setVisibility(View.GONE);
	}
}
