package com.galnovex.uap.um.control.umdraw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.UMAttributeHelper;

/**
 * 选择画笔颜色的对话框：一排色块，点击即选中
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA };

	public ColorPickerDialog(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		setTitle("选择颜色");
		LinearLayout row = new LinearLayout(context);
		int size = UMAttributeHelper.getSize("36");
		for (final int color : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			swatch.setSelected(color == initialColor);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.colorChanged(color);
					dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(4, 4, 4, 4);
			row.addView(swatch, lp);
		}
		setContentView(row);
	}
}
