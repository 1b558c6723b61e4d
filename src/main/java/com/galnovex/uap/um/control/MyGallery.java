package com.galnovex.uap.um.control;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 画廊(UMGallery)的横向滚动条：适配器的各项排成一行，点击一项即选中它并滚到它
 */
public class MyGallery extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public int selectedItemIndex = 0;

	private final LinearLayout mItems;
	private OnItemClickListener mListener;
	private int mSpacing = 0;

	public MyGallery(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		mItems = new LinearLayout(context);
		addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	public void setAdapter(Adapter adapter) {
		mItems.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, mItems);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedItemIndex = position;
					selectIndex();
					if (mListener != null)
						mListener.onItemClick(v, position);
				}
			});
			mItems.addView(item);
		}
		setSpacing(mSpacing);
	}

	/** 各项之间的间隔(px) */
	public void setSpacing(int spacing) {
		mSpacing = spacing;
		for (int i = 0; i < mItems.getChildCount(); i++) {
			((LinearLayout.LayoutParams) mItems.getChildAt(i).getLayoutParams()).leftMargin = i == 0 ? 0 : spacing;
		}
		mItems.requestLayout();
	}

	public void selectPrev() {
		if (selectedItemIndex > 0) {
			selectedItemIndex--;
			selectIndex();
		}
	}

	public void selectNext() {
		if (selectedItemIndex < mItems.getChildCount() - 1) {
			selectedItemIndex++;
			selectIndex();
		}
	}

	/** 滚到selectedItemIndex项 */
	public void selectIndex() {
		View item = mItems.getChildAt(selectedItemIndex);
		if (item != null)
			smoothScrollTo(item.getLeft(), 0);
	}
}
