/*
 * Wraps a UMTableLayout in a UMExcelScroll and adds a pull-up-to-refresh strip beneath it. The
 * table and a refresh panel sit in one vertical LinearLayout. The scroll listener sets isRefresh
 * when the view reaches the bottom, and a later move shows the refresh panel here and on mView.
 * Lifting or cancelling the touch then calls the refresh listener, hides the panels and clears the
 * flag. Both listeners do nothing until setOnRefresh supplies a listener, and all ITable calls
 * pass straight to the inner table.
 */
package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONObject;

public class VSTable extends UMExcelScroll implements ITable {
	private LinearLayout mPanel = null;
	private LinearLayout mRefreshPanel = null;
	private TextView mText = null;
	private UMTableLayout mTable =null;
	private UMActivity mContext = null;
	ProgressBar progress = null;
	private int scrollcount = 0;
	/**
	 * Set by the scroll listener at the bottom and cleared after the refresh event fires on
	 * release.
	 */
	private boolean isRefresh = false;
	/**
	 * While this is null the refresh gesture is off and the touch listener returns false.
	 */
	private OnEventListener  refreshObject = null;
	public VSTable(Context context,int defWidth,int defHeight) {
		super(context);
		mContext = (UMActivity)context;
		init(context,defWidth,defHeight);
	}
	private void genericId(){
		// View.generateViewId exists from API 17; on older systems these views keep no ID.
		if(Build.VERSION.SDK_INT >= 17){
			setId(View.generateViewId());	
			mText.setId(View.generateViewId());
			mRefreshPanel.setId(View.generateViewId());
			mTable.setId(View.generateViewId());
			mPanel.setId(View.generateViewId());
		}
	}
	
	/**
	 * @param value
	 * @see com.galnovex.uap.um.control.table.UMExcelScroll#setAnotherRefreshVisiable(int)
	 */
	@Override
	public void setAnotherRefreshVisiable(int value) {
		mView.setRefreshVisiable(value);
	}
	@Override
	public void setRefreshVisiable(int value){
		mRefreshPanel.setVisibility(value);
		// The text is set only for the Content position, compared through the position's string
		// form.
		if(getPosition().equals(TablePosition.Content + "")){
			mText.setText("释放刷新数据");
		}
	}
	
	public void setOnRefresh(OnEventListener refresh){
		refreshObject = refresh;
	}
	
	/**
	 * Hides the strip both here and on mView.
	 */
	public void closeRefreshInfo(){
		setRefreshVisiable(View.GONE);
		setAnotherRefreshVisiable(View.GONE);
	}
	
	public void showRefreshInfo(){
		setRefreshVisiable(View.VISIBLE);
		setAnotherRefreshVisiable(View.VISIBLE);
	}
	private String getPosition(){
		return mTable.getPosition() + "";
	}
	
	private void init(Context context,int defWidth,int defHeight){
		mPanel = new LinearLayout(context);
		mPanel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		mPanel.setOrientation(LinearLayout.VERTICAL);
		
		mTable = new UMTableLayout(context,defWidth,defHeight);
		mTable.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false without a listener leaves the touch to the view's normal
				// handling.
				if(refreshObject == null){
					return false;
				}
				// The panels appear only after scrolling has reached the bottom.
				if(event.getAction() == MotionEvent.ACTION_MOVE && isRefresh){
					Log.w("ontouch", "move");
					showRefreshInfo();
				}
				if(event.getAction()  == MotionEvent.ACTION_UP  || event.getAction() ==  MotionEvent.ACTION_CANCEL ){
					Log.w("ontouch", "up");
					mText.requestLayout();
					// A release without having reached the bottom only logs the action.
					if(isRefresh){
						if(refreshObject != null){  
							refreshObject.onEvent(v,new UMEventArgs(mContext));
						}
						closeRefreshInfo();
						isRefresh = false;
					}else {
						if(event.getAction() == MotionEvent.ACTION_CANCEL){
							Log.v("ontouch", "cancel");
						}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							Log.v("ontouch", "move");
						}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Log.v("ontouch", "down");
						}else {
							Log.v("ontouch", event.getAction() + "");
						}
					}
				}
				// The scroll view still gets every event, so scrolling keeps working while the
				// listener watches.
				return onTouchEvent(event);
			}
		});
		setVerticalScrollBarEnabled(false);
		
		setOnScrollListener(new UMExcelScroll.OnScrollListener() {
			
			@Override
			public void onScroll(UMExcelScroll v, boolean isBottom) {
				if(refreshObject == null){
					return ;
				}
				// A false isBottom leaves the flag unchanged, so it holds until the next release.
				if(isBottom){
					isRefresh = true;
				}
			}
		});
		mPanel.addView(mTable);
		
		mRefreshPanel = new LinearLayout(context);
		// INVISIBLE rather than GONE, so from the start the strip takes up defHeight below the
		// table.
		mRefreshPanel.setVisibility(View.INVISIBLE);
		mRefreshPanel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,defHeight));
		mRefreshPanel.setBackgroundColor(Color.WHITE);
		mText = new TextView(context);
		mText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		
		mRefreshPanel.addView(mText);
		mPanel.addView(mRefreshPanel);
		addView(mPanel);
		// IDs are assigned only after all child views exist, because genericId reads mText,
		// mRefreshPanel, mTable and mPanel.
		genericId();
	}

	@Override
	public void setColumn(int count) {
		mTable.setColumn(count);
	}

	@Override
	public void setColumnWidth(int index, int width) {
		mTable.setColumnWidth(index, width);
	}

	@Override
	public void addRow() {
		mTable.addRow();
	}

	public void setBgColor(int color){
		mTable.setBackgroundColor(color);
	}
	
	@Override
	public void setRowHeight(int index, int height) {
		mTable.setRowHeight(index, height);
	}

	@Override
	public void setCellValue(int col, int row, String value) {
		mTable.setCellValue(col, row, value);
	}

	@Override
	public void merge(int col, int row, int span) {
		mTable.merge(col, row, span);
	}

	@Override
	public int getRowCount() {
		
		return mTable.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return mTable.getColumnCount();
	}

	@Override
	public void setColumnProperty(int index, String name, String value) {
		mTable.setColumnProperty(index, name, value);
		
	}

	@Override
	public void setRowProperty(int index, String name, String value) {
		mTable.setRowProperty(index, name, value);
	}
	@Override
	public void setCellProperty(int col, int row, String name,
			String value) {
		mTable.setCellProperty(col, row, name, value);
	}

	@Override
	public void clearRows() {
		mTable.clearRows();
	}

	@Override
	public void setDefaultColumnWidth(int width) {
		mTable.setDefaultColumnWidth(width);
	}

	@Override
	public void setDefaultRowHeight(int height) {
		mTable.setDefaultRowHeight(height);
	}

	public void setPosition(TablePosition position) {
		mTable.setPosition(position);
	}

	@Override
	public void addRow(JSONObject row, int base) {
		mTable.addRow(row, base);
	}

}
