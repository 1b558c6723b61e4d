package com.galnovex.uap.um.base;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMListBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 列表控件：行由模板创建、由UMListBinder按绑定字段的数组绑定；
 * 点击行触发onitemclick/onitemlongclick，打开“加载更多”后滚到底部触发onloadmore
 */
public class UMListViewBase extends ListView implements UMControl, IUMListView, IBindingAble {

	protected ThirdControl mControl = new ThirdControl(this);

	private final ArrayList<IUMListItemViewBinder> mItemViewBinders = new ArrayList<IUMListItemViewBinder>();

	private int mCurrentRow = -1;

	private boolean mLoadMore = false;

	private int mLoadedAt = -1;

	public UMListViewBase(Context context) {
		super(context);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (mLoadMore && total > 0 && first + visible >= total && total != mLoadedAt) {
					mLoadedAt = total;
					mControl.onEvent("onloadmore", UMListViewBase.this, UMEventArgs.obtain((UMActivity) getContext()));
				}
			}
		});
	}

	public ThirdControl getmControl() {
		return mControl;
	}

	public void openLoadMore() {
		mLoadMore = true;
		mLoadedAt = -1;
	}

	public void closeLoadMore() {
		mLoadMore = false;
	}

	/** 是否可左滑删除行 */
	public boolean isLinedelshow() {
		return "true".equalsIgnoreCase(getProperty("linedelshow"));
	}

	public String getDelBtnColor() {
		return getProperty("delbtncolor");
	}

	/** 左滑时显示的按钮(JSON数组) */
	public String getCustomViewsData() {
		String v = getProperty("slidingitems");
		return v == null ? "" : v;
	}

	public void setCurrentRow(int row) {
		mCurrentRow = row;
	}

	public void doItemClick(int position) {
		mCurrentRow = position;
		mControl.onEvent("onitemclick", this, getRowArgs(position));
	}

	public void doItemLongClick(int position) {
		mCurrentRow = position;
		mControl.onEvent("onitemlongclick", this, getRowArgs(position));
	}

	private UMEventArgs getRowArgs(int position) {
		UMEventArgs args = UMEventArgs.obtain((UMActivity) getContext());
		args.put("rowindex", position);
		args.put("row", getRow(position));
		return args;
	}

	private JSONObject getRow(int position) {
		UMListBinder binder = (UMListBinder) getBinder();
		return binder == null ? null : binder.getItem(position);
	}

	@Override
	public View getItemView(int index, IBinderGroup group, int position) {
		return getItemViewBinder(index).getItemView(group, position);
	}

	@Override
	public int getLevel(int position) {
		JSONObject row = getRow(position);
		int level = row == null ? 0 : row.optInt("level", 0);
		return Math.min(level, mItemViewBinders.size() - 1);
	}

	@Override
	public IUMListItemViewBinder getItemViewBinder(int index) {
		return mItemViewBinders.get(index);
	}

	@Override
	public IUMListItemViewBinder getItemViewBinder() {
		return getItemViewBinder(0);
	}

	@Override
	public void addItemViewBinder(IUMListItemViewBinder value) {
		mItemViewBinders.add(value);
	}

	@Override
	public String getListProperty(UMEventArgs args) {
		return getProperty(args.getString("name", ""));
	}

	@Override
	public void setListProperty(UMEventArgs args) {
		setProperty(args.getString("name", ""), args.getString("value", ""));
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public void setProperty(String name, String value) {
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("rowindex"))
			return String.valueOf(mCurrentRow);
		return mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMListBinder.class);
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMListBinder.class, isCreate);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
