package com.galnovex.emm.controls.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 页面头部：左侧返回（Home）按钮与标题，中间标题，右侧操作按钮
 *
 */
public class ActionBar extends RelativeLayout {

	/**
	 * 头部按钮：图标与点击动作
	 */
	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	private final LinearLayout mHome;
	private final ImageView mHomeIcon;
	private final TextView mHomeTitle;
	private final TextView mTitle;
	private final LinearLayout mActions;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(mTitle, titleParams);

		mHome = new LinearLayout(context);
		mHome.setGravity(Gravity.CENTER_VERTICAL);
		mHome.setVisibility(GONE);
		mHomeIcon = new ImageView(context);
		mHome.addView(mHomeIcon);
		mHomeTitle = new TextView(context);
		mHome.addView(mHomeTitle);
		LayoutParams homeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		homeParams.addRule(ALIGN_PARENT_LEFT);
		addView(mHome, homeParams);

		mActions = new LinearLayout(context);
		mActions.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams actionsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		actionsParams.addRule(ALIGN_PARENT_RIGHT);
		addView(mActions, actionsParams);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitleColor(int color) {
		mTitle.setTextColor(color);
	}

	public void setHomeTitle(String title) {
		mHomeTitle.setText(title);
	}

	public void setHomeAction(Action action) {
		bind(mHome, mHomeIcon, action);
		mHome.setVisibility(VISIBLE);
	}

	public void addAction(Action action) {
		ImageView button = new ImageView(getContext());
		bind(button, button, action);
		mActions.addView(button);
	}

	private void bind(View button, ImageView icon, final Action action) {
		icon.setImageResource(action.getDrawable());
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				action.performAction(view);
			}
		});
	}
}
