package com.galnovex.emm.fragments.appstore.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * 首页应用网格：每页 4×4 个应用，左右滑动翻页；点击应用或页面空白处回调；
 * 长按应用（长按监听返回 true 时）后可拖动，放下的位置与原位置不同时回调重新排序
 */
public class DraggableGridViewPager extends ViewGroup {
	private static final int COL_COUNT = 4;
	private static final int ROW_COUNT = 4;
	private static final int PAGE_SIZE = COL_COUNT * ROW_COUNT;

	public interface OnRearrangeListener {
		void onRearrange(int oldIndex, int newIndex);
	}

	public interface OnPageClickCallback {
		void execute();
	}

	public interface OnPageChangeListener {
		void onPageScrolling(boolean scrolling);

		void onPageSelected(int page);
	}

	private BaseAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
	private OnRearrangeListener mOnRearrangeListener;
	private OnPageClickCallback mOnPageClickCallback;
	private OnPageChangeListener mOnPageChangeListener;
	private final GestureDetector mGestureDetector;
	private int mCurrentPage = 0;
	private int mDragIndex = -1;
	private float mDownX, mDownY;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public DraggableGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int index = indexAt(e.getX(), e.getY());
				if (index >= 0 && mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(null, getChildAt(index), index, index);
				} else if (index < 0 && mOnPageClickCallback != null) {
					mOnPageClickCallback.execute();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int index = indexAt(e.getX(), e.getY());
				if (index >= 0 && mOnItemLongClickListener != null
						&& mOnItemLongClickListener.onItemLongClick(null, getChildAt(index), index, index)) {
					mDragIndex = index;
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int max = (getPageCount() - 1) * getWidth();
				scrollTo((int) Math.max(0, Math.min(max, getScrollX() + distanceX)), 0);
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrolling(true);
				}
				return true;
			}
		});
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataSetObserver);
		removeAllViews();
		populate();
	}

	/** 每个应用一个子视图，子视图的序号即应用的位置 */
	private void populate() {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View convert = i < getChildCount() ? getChildAt(i) : null;
			View child = mAdapter.getView(i, convert, this);
			if (child != convert) {
				if (convert != null) {
					removeViewAt(i);
				}
				addView(child, i);
			}
		}
		while (getChildCount() > count) {
			removeViewAt(count);
		}
		setCurrentPage(Math.min(mCurrentPage, getPageCount() - 1));
		requestLayout();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		mOnRearrangeListener = listener;
	}

	public void setOnPageClickCallback(OnPageClickCallback callback) {
		mOnPageClickCallback = callback;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public int getPageCount() {
		return Math.max(1, (getChildCount() + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	private void setCurrentPage(int page) {
		mCurrentPage = page;
		scrollTo(page * getWidth(), 0);
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolling(false);
			mOnPageChangeListener.onPageSelected(page);
		}
	}

	/** 触点所在格子的序号，格子内没有应用时为 -1 */
	private int cellAt(float x, float y) {
		int cellWidth = getWidth() / COL_COUNT, cellHeight = getHeight() / ROW_COUNT;
		if (cellWidth == 0 || cellHeight == 0) {
			return -1;
		}
		int page = (int) ((x + getScrollX()) / getWidth());
		int col = Math.min(COL_COUNT - 1, (int) (x + getScrollX() - page * getWidth()) / cellWidth);
		int row = Math.min(ROW_COUNT - 1, (int) y / cellHeight);
		return page * PAGE_SIZE + row * COL_COUNT + col;
	}

	private int indexAt(float x, float y) {
		int cell = cellAt(x, y);
		return cell < getChildCount() ? cell : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		}
		if (mDragIndex >= 0) {
			View dragged = getChildAt(mDragIndex);
			dragged.setTranslationX(event.getX() - mDownX);
			dragged.setTranslationY(event.getY() - mDownY);
			if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				dragged.setTranslationX(0);
				dragged.setTranslationY(0);
				int from = mDragIndex, to = Math.min(cellAt(event.getX(), event.getY()), getChildCount() - 1);
				mDragIndex = -1;
				if (to >= 0 && to != from && mOnRearrangeListener != null) {
					mOnRearrangeListener.onRearrange(from, to);
				}
			}
			return true;
		}
		mGestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			int moved = getScrollX() - mCurrentPage * getWidth();
			int page = moved > getWidth() / 4 ? mCurrentPage + 1 : moved < -getWidth() / 4 ? mCurrentPage - 1 : mCurrentPage;
			setCurrentPage(Math.max(0, Math.min(getPageCount() - 1, page)));
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int cellWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() / COL_COUNT, MeasureSpec.EXACTLY);
		int cellHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight() / ROW_COUNT, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellWidth, cellHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, cellWidth = width / COL_COUNT, cellHeight = (b - t) / ROW_COUNT;
		for (int i = 0; i < getChildCount(); i++) {
			int page = i / PAGE_SIZE, cell = i % PAGE_SIZE;
			int left = page * width + cell % COL_COUNT * cellWidth, top = cell / COL_COUNT * cellHeight;
			getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
		}
		scrollTo(mCurrentPage * width, 0);
	}
}
