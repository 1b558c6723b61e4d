package com.galnovex.uap.um.control.floating;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.galnovex.uap.um.base.IUMListItemViewBinder;
import com.galnovex.uap.um.base.IUMListView;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.GroupListBinder;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表(AZGroupList)内的可展开列表：组与子项由模板(0 组，1 子项)创建，由GroupListBinder绑定；
 * 属性与事件在所属控件(control)上
 */
public class UMFloatingExpandListViewBase extends ExpandableListView implements IUMListView, IBindingAble {

	/** 由页面脚本生成的模板(dynamic:方法名) */
	public List<String> mItemViewMethods = new ArrayList<String>();

	private final ThirdControl mControl;
	private final ArrayList<IUMListItemViewBinder> mItemViewBinders = new ArrayList<IUMListItemViewBinder>();
	private final SparseArray<Boolean> mExpandGroup = new SparseArray<Boolean>();
	private boolean mShrinkList = false;
	private boolean mCollapsed = false;
	private boolean mShowBar = false;
	private View mHeader = null;
	private int mGroupRow = -1;
	private int mChildRow = -1;

	public UMFloatingExpandListViewBase(Context context, ThirdControl control) {
		super(context);
		mControl = control;
		setGroupIndicator(null);
	}

	public ThirdControl getmControl() {
		return mControl;
	}

	public void init() {
	}

	public void setProperty(String name, String value) {
		mControl.setProperty(name, value);
	}

	public String getProperty(String name) {
		if (name.equalsIgnoreCase("rowindex"))
			return mGroupRow + "," + mChildRow;
		return mControl.getProperty(name);
	}

	/** list-type为header的子控件作为列表头 */
	@Override
	public void addView(View child) {
		if ("header".equalsIgnoreCase(((UMControl) child).getProperty("list-type"))) {
			mHeader = child;
			addHeaderView(child);
		}
	}

	public View getmHeader() {
		return mHeader;
	}

	public boolean isIsshrinklist() {
		return mShrinkList;
	}

	public void setIsshrinklist(boolean shrink) {
		mShrinkList = shrink;
	}

	public boolean isCollapsed() {
		return mCollapsed;
	}

	public void setCollapsed(boolean collapsed) {
		mCollapsed = collapsed;
	}

	public boolean isShowBar() {
		return mShowBar;
	}

	public void setShowBar(boolean show) {
		mShowBar = show;
	}

	/** 各组是否展开 */
	public SparseArray<Boolean> getExpandGroup() {
		return mExpandGroup;
	}

	public boolean getAdaptiveHeight() {
		return "true".equalsIgnoreCase(mControl.getProperty("adaptiveheight"));
	}

	public void setRealHeight(int height) {
		if (getLayoutParams() != null) {
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	public int getPositionForSection(String section) {
		IBinder binder = getBinder();
		return binder == null ? -1 : ((GroupListBinder) binder).getPositionForSection(section);
	}

	public boolean isLinedelshow() {
		return "true".equalsIgnoreCase(mControl.getProperty("linedelshow"));
	}

	public String getCustomViewsData() {
		String v = mControl.getProperty("slidingitems");
		return TextUtils.isEmpty(v) ? "" : v;
	}

	public void setCurrentRow(int group, int child) {
		mGroupRow = group;
		mChildRow = child;
	}

	public void doItemClick(int child, int group) {
		setCurrentRow(group, child);
		mControl.onEvent("onitemclick", this, getRowArgs());
	}

	public void doItemLongClick(int child, int group) {
		setCurrentRow(group, child);
		mControl.onEvent("onitemlongclick", this, getRowArgs());
	}

	private UMEventArgs getRowArgs() {
		UMEventArgs args = UMEventArgs.obtain((UMActivity) getContext());
		args.put("groupindex", mGroupRow);
		args.put("childindex", mChildRow);
		return args;
	}

	@Override
	public View getItemView(int index, IBinderGroup group, int position) {
		return getItemViewBinder(index).getItemView(group, position);
	}

	/** 0 组，1 子项 */
	@Override
	public int getLevel(int position) {
		return ExpandableListView.getPackedPositionType(getExpandableListPosition(position)) == PACKED_POSITION_TYPE_CHILD ? 1 : 0;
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
	public IBinder getBinder() {
		return mControl.getBinder(this, GroupListBinder.class);
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, GroupListBinder.class, isCreate);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
