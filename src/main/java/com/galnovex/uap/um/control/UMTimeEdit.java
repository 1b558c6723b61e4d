package com.galnovex.uap.um.control;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.WriteValueAble;
import com.galnovex.uap.um.control.calendar.DateTimePickDialogUtil;

/**
 * 时间输入框：点击时在选择框中选择，按 HH:mm 写入
 */
public class UMTimeEdit extends UMEditText implements WriteValueAble {

	public UMTimeEdit(Context context) {
		super(context);
		init();
		setFocusable(false);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil((Activity) getContext()).dateTimePicKDialog(UMTimeEdit.this, 1,
						getText().toString(), "HH:mm");
			}
		});
	}

	@Override
	public void writeValue(String value) {
		setText(value);
	}
}
