package garvalor.mobile.platform.charts.spec.cardex;

import android.widget.BaseAdapter;

/**
 * 卡片数据源：getView 返回 UFChartCardexItem；getItemViewType 为 1001 的位置是一个分组的首张卡片，
 * 其标题由 getTitleForSection 给出。
 */
public abstract class UFChartCardexAdapter extends BaseAdapter {
	public abstract String getTitleForSection(int position);
}
