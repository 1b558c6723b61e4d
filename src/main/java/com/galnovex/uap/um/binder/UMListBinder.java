package com.galnovex.uap.um.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.control.list.XListItemView;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.XJSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表的绑定：绑定字段(多个时取第一个)的值是行的数组，每行由列表的模板创建；
 * 行内设置了绑定字段的控件绑定到该行(字段为 rows[i].字段)，模板放入group的binder绑定到行数据
 */
public class UMListBinder extends BaseAdapter implements IBinder {

	/** 绑定信息、数据源与控件 */
	private final UMTextBinder mBinder;

	private JSONArray mRows = new JSONArray();

	public UMListBinder(IUMContextAccessor ac) {
		mBinder = new UMTextBinder(ac);
	}

	@Override
	public int getCount() {
		return mRows.length();
	}

	/** 列表头的行数 */
	public int getHeadCount() {
		return ((ListView) getControl()).getHeaderViewsCount();
	}

	@Override
	public JSONObject getItem(int position) {
		return mRows.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UMListViewBase list = (UMListViewBase) getControl();
		Integer level = list.getLevel(position);
		XListItemView item;
		if (convertView instanceof XListItemView && level.equals(convertView.getTag())) {
			item = (XListItemView) convertView;
			item.setPosition(position);
			item.closeDeleteStatus();
		} else {
			item = XListItemView.create(list, position);
			SimpleBinderGroup group = new SimpleBinderGroup();
			View row = list.getItemView(level, group, position);
			item.addView(row);
			item.setViewMove(row);
			item.getBinderGroup().put(0, group);
			item.setTag(level);
		}
		bindRow(item, position);
		for (IBinder binder : item.getBinderGroup().get(0).values()) {
			binder.setDataSource(new XJSON(getItem(position)));
			binder.dataBinding();
		}
		return item;
	}

	private void bindRow(View v, int position) {
		if (v instanceof IBindingAble) {
			IBinder binder = ((IBindingAble) v).getBinder();
			if (binder != null && binder.getBindInfo() != null) {
				binder.getBindInfo().setBindField(getField() + "[" + position + "]." + binder.getBindInfo().getOriginField());
				binder.setDataSource(getDataSource());
				binder.dataBinding();
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				bindRow(g.getChildAt(i), position);
			}
		}
	}

	private String getField() {
		return getBindInfo().getBindField().split(",")[0].trim();
	}

	@Override
	public void setControl(View v) {
		mBinder.setControl(v);
		((ListView) v).setAdapter(this);
	}

	@Override
	public View getControl() {
		return mBinder.getControl();
	}

	@Override
	public void setBindInfo(BindInfo info) {
		mBinder.setBindInfo(info);
	}

	@Override
	public BindInfo getBindInfo() {
		return mBinder.getBindInfo();
	}

	@Override
	public void setDataSource(IUMContextAccessor value) {
		mBinder.setDataSource(value);
	}

	@Override
	public IUMContextAccessor getDataSource() {
		return mBinder.getDataSource();
	}

	@Override
	public Object getValue() {
		try {
			return getDataSource().getValue(getField());
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void dataBinding() {
		Object rows = getValue();
		mRows = rows instanceof JSONArray ? (JSONArray) rows : new JSONArray();
		notifyDataSetChanged();
	}

	/** 行内的控件各自收集到行中 */
	@Override
	public void dataCollect() {
	}

	@Override
	public void dataCollect(String value) {
	}

	@Override
	public boolean isAutoCollect() {
		return mBinder.isAutoCollect();
	}

	@Override
	public void setAutoCollect(boolean auto) {
		mBinder.setAutoCollect(auto);
	}
}
