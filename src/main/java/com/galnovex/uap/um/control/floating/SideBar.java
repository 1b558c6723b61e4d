package com.galnovex.uap.um.control.floating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeHelper;

/**
 * 分组列表(AZGroupList)右侧的索引条：按住一个索引时在textView中显示它并告知监听
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/** 索引，各组依次对应 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener mListener;
	private TextView mTextView;
	private int mChoose = -1;

	public SideBar(Context context) {
		super(context);
		mPaint.setTextSize(UMAttributeHelper.getSize("12sp"));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		mListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.length == 0)
			return;
		float h = getHeight() / (float) letters.length;
		for (int i = 0; i < letters.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(letters[i], getWidth() / 2f, h * i + h, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int c = letters.length == 0 ? -1 : (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextView != null)
				mTextView.setVisibility(INVISIBLE);
		} else if (c != mChoose && c >= 0 && c < letters.length) {
			mChoose = c;
			if (mListener != null)
				mListener.onTouchingLetterChanged(letters[c]);
			if (mTextView != null) {
				mTextView.setText(letters[c]);
				mTextView.setVisibility(VISIBLE);
			}
		}
		invalidate();
		return true;
	}
}
