package com.galnovex.uap.um.control;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.WriteValueAble;
import com.galnovex.uap.um.control.calendar.DateTimePickDialogUtil;

/**
 * 日期时间输入框：点击时在选择框中选择，按format(缺省 yyyy-MM-dd HH:mm)写入
 */
public class UMDateTimeEdit extends UMEditText implements WriteValueAble {

	private String mFormat;

	public UMDateTimeEdit(Context context) {
		this(context, 0, "yyyy-MM-dd HH:mm");
	}

	/** tag：2 仅日期，1 仅时间，其他 日期和时间(DateTimePickDialogUtil) */
	protected UMDateTimeEdit(Context context, final int tag, String format) {
		super(context);
		mFormat = format;
		init();
		setFocusable(false);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil((Activity) getContext()).dateTimePicKDialog(UMDateTimeEdit.this, tag,
						getText().toString(), mFormat);
			}
		});
	}

	@Override
	public void writeValue(String value) {
		setText(value);
	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("format"))
			mFormat = value;
		else
			super.setProperty(name, value);
	}
}
