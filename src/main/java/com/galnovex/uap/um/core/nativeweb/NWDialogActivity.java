package com.galnovex.uap.um.core.nativeweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import org.json.JSONException;

/**
 * 以对话框打开的NativeWeb页面(UMDialog.showModalDialog)：dialogLeft/dialogTop/dialogWidth/dialogHeight为
 * 位置与大小(px，0为不指定)，opacity为背后的暗度，arguments(json)为页面的数据上下文
 */
public class NWDialogActivity extends NWWindowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int left = it.getIntExtra("dialogLeft", 0);
		int top = it.getIntExtra("dialogTop", 0);
		if (left > 0 || top > 0) {
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.x = left;
			lp.y = top;
		}
		if (it.getIntExtra("dialogWidth", 0) != 0)
			lp.width = it.getIntExtra("dialogWidth", 0);
		if (it.getIntExtra("dialogHeight", 0) != 0)
			lp.height = it.getIntExtra("dialogHeight", 0);
		lp.dimAmount = it.getFloatExtra("opacity", 0.5f);
		lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		getWindow().setAttributes(lp);

		String arguments = it.getStringExtra("arguments");
		if (!TextUtils.isEmpty(arguments)) {
			try {
				setUMContext(arguments, false);
			} catch (JSONException e) {
				Log.w("NWDialogActivity", "arguments - " + e.getMessage());
			}
		}
	}
}
