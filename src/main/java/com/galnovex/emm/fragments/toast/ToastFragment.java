package com.galnovex.emm.fragments.toast;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;

/**
 * 页签无法创建时显示提示信息
 */
public class ToastFragment extends YYPFragment {

	private String mMessage;

	public static ToastFragment instance(YYPFragmentActivity ctx, String message) {
		ToastFragment fragment = new ToastFragment();
		fragment._ctx = ctx;
		fragment.mMessage = message;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(_ctx);
		text.setGravity(Gravity.CENTER);
		text.setText(mMessage);
		mView = text;
		return mView;
	}

	@Override
	protected void init() {
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}
}
