package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import garvalor.mobile.platform.charts.utils.CommonUtils;

/** 一张卡片：顶部是分组标签（含标题），内容用 addView 加在其下。 */
public class UFChartCardexItem extends LinearLayout {
	public final View tag;
	public final TextView title;
	private final int mIndex;

	/** @param index 卡片在数据源中的位置 */
	public UFChartCardexItem(Context context, int index) {
		super(context);
		mIndex = index;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		title = new TextView(context);
		FrameLayout strip = new FrameLayout(context);
		strip.addView(title);
		tag = strip;
		addView(tag, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.getPx2dp(30)));
	}

	public int getIndex() {
		return mIndex;
	}
}
