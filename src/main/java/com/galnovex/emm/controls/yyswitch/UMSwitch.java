/*
 * Draws an on/off toggle: a pill-shaped track painted in onDraw, plus a round XSwitchButton knob
 * added as a child view and moved by changing its left margin. The first onDraw records the view
 * size and places the knob, so size-derived fields stay zero or at their sentinel until the view
 * has been drawn once. Touch events drag the knob, and on release On or Off sets its end position
 * and status. setProperty applies string-keyed settings such as value, colours and read-only mode.
 * mSwitchStatus is the one state read by drawing, touch handling and isOn.
 */
package com.galnovex.emm.controls.yyswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class UMSwitch extends RelativeLayout {  
	private SwitchChangeListener onSwitchChangeListener;
	private float lineWidth = 1.5f;
	Paint mBgPaint = new Paint();
	Paint mBgOffPaint = new Paint();
	Paint mLinePaint = new Paint();
	private XSwitchButton mButton = null;
	private static final int defaultColor = Color.parseColor("#1FB0CA");
	/**
	 * Sentinel -100 means not yet measured; the first onDraw replaces it with the real height and
	 * builds the knob at that point.
	 */
	int mHeight = -100;
	int mWidth = 0;
	int slideHeight = 0;
	int slideWidth = 0;
	int imageOffset = 1;
	int offset = -100;
	private boolean isMove = true;
	private int i = 1;
	private boolean first = true;
	
	private String oldValue = "";
	
	private boolean mSwitchStatus = false;
	/**
	 * When true, onTouchEvent returns false at once, so touches neither move the knob nor change
	 * the status.
	 */
	private boolean mReadonly = false;
	
	private String background_color;
	private String background_color_dis;
	
    public UMSwitch(Context context) {  
        super(context);  
        init(context);  
    }  
      
    public UMSwitch(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);
    }  
  
    public UMSwitch(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
    	// Any background, even a transparent one, clears the ViewGroup's will-not-draw flag, which
    	// lets onDraw below run.
    	this.setBackgroundColor(Color.TRANSPARENT); 
        
        mBgPaint.setColor(defaultColor);
        mBgPaint.setAntiAlias(true);
        
        mBgOffPaint.setColor(Color.WHITE);
        mBgOffPaint.setAntiAlias(true);
        
        mButton = new XSwitchButton(context);
        
        mLinePaint.setARGB(25, 0, 0, 0);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(lineWidth);
        mLinePaint.setAntiAlias(true);
    }
    
    @Override
	protected void onDraw(Canvas canvas) {

		int r = this.getHeight() / 2;
		int h = this.getHeight();
		int w = this.getWidth();
		
		if (mHeight == -100) {

			mHeight = this.getHeight();
			mWidth = this.getWidth();

			// The knob is square with slideHeight on each side. For a 40 px tall, 80 px wide view
			// that is 38 px, at left margin 1 when off or 80 - 38 - 1 = 41 when on.
			slideHeight = mHeight - imageOffset * 2;
			slideWidth = (int) ((double)slideHeight * 1.236842105263158);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					slideHeight, slideHeight);
			rl.topMargin = imageOffset;
			rl.leftMargin = isOn() ? mWidth - slideHeight - imageOffset
					: imageOffset;
			mButton.setLayoutParams(rl);
			this.addView(mButton);
			offset = slideHeight / 2;
		}

		float rlw = lineWidth / 2.0f;

		// The track is a stadium shape: two end circles of radius r joined by a rectangle. The off
		// state also strokes the outline, inset by half the line width so the stroke stays inside
		// the view.
		if (mSwitchStatus) {
			canvas.drawCircle(r, r, r, mBgPaint);
			canvas.drawCircle(w - r, r, r, mBgPaint);
			canvas.drawRect(r, 0, w - r, h, mBgPaint);
		} else {
			canvas.drawCircle(r, r, r, mBgOffPaint);
			canvas.drawCircle(r, r, r - rlw, mLinePaint);
			canvas.drawCircle(w - r, r, r, mBgOffPaint);
			canvas.drawCircle(w - r, r, r - rlw, mLinePaint);
			canvas.drawRect(r, 0, w - r, h, mBgOffPaint);
			canvas.drawLine(r, 0 + rlw, w - r, 0 + rlw, mLinePaint);
			canvas.drawLine(r, h - rlw, w - r, h - rlw, mLinePaint);
		}
	}
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {

    	if(mReadonly){
    		return false;
    	}
    	
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mButton
				.getLayoutParams();
		// offset is half the knob size, so the knob's centre rather than its left edge follows the
		// finger. Example: offset 19 and touch x 70 give 51, which the move case clamps to mWidth
		// - mHeight, 40 for an 80 by 40 view.
		int x = (int) ev.getX() - offset;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldValue = mSwitchStatus + "";
			break;

		case MotionEvent.ACTION_MOVE:
			if (x > mWidth - mHeight) {
				x = mWidth - mHeight;
			}
			;
			if (x < 0) {
				x = 0;
			}
			;

			if (!isMove) {
				isMove = true;
				rl = new RelativeLayout.LayoutParams(slideWidth, slideHeight);
				rl.topMargin = imageOffset;
				mButton.setLayoutParams(rl);
			}

			if (x > mWidth / 2 - mHeight / 2) {
				if (!mSwitchStatus) {
					mSwitchStatus = true;
					invalidate();
					mSwitchStatus = false;

					Log.w("XSwitch", "on");
				}
			} else {
				if (mSwitchStatus) {
					mSwitchStatus = false;
					invalidate();
					mSwitchStatus = true;

					Log.w("XSwitch", "off");
				}
			}

			rl.leftMargin = x;
			mButton.requestLayout();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With isMove set, a release toggles the status whatever the finger position. The
			// status is flipped first, so On or Off then sees the new value.
			if (isMove) {
				if (mSwitchStatus && first) {
					first = false;
				}
				if (!mSwitchStatus) {
					mSwitchStatus = true;
					On();
				} else {
					mSwitchStatus = false;
					Off();
				}
			} else {
				isMove = false;
				if (x > mWidth / 2 - mHeight / 2) {
					On();
				} else {
					Off();
				}
			}

			invalidate();
			break;
		}
		// Returning true claims the gesture, so the move and up events that follow are delivered
		// here.
		return true;
	}
    
    public boolean ismSwitchStatus() {
		return mSwitchStatus;
	}
    
	public void setmSwitchStatus(boolean mSwitchStatus) {
		this.mSwitchStatus = mSwitchStatus;
	}
	
	/**
	 * Moves the knob to the right end and sets the status on. The listener is notified only when
	 * the status was already true on entry, as when onTouchEvent sets it just before calling. In
	 * that case setOnSwitchChangeListener must have been called first.
	 */
	public void On(){
    	
		if(mSwitchStatus){
			onSwitchChangeListener.onChange(mSwitchStatus);			
		}
    	
    	mSwitchStatus = true;
    	
    	RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(slideHeight, slideHeight);  
        rl.topMargin = imageOffset;
        mButton.setLayoutParams(rl);
    	rl.leftMargin = mWidth - rl.width - imageOffset;
        mButton.requestLayout();
    }
    
    /**
     * Mirror of On: notifies the listener only when the status was already false, then parks the
     * knob at left margin imageOffset.
     */
    public void Off(){
    	if(!mSwitchStatus){
			onSwitchChangeListener.onChange(mSwitchStatus);			
		}
    	mSwitchStatus = false;
    	RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(slideHeight, slideHeight);  
        rl.topMargin = imageOffset;
        mButton.setLayoutParams(rl);
    	rl.leftMargin = imageOffset + 0;
        mButton.requestLayout();
    }
	
	public void setProperty(String name,String value){
		// Keys and value words are compared ignoring case. A value other than on, true, off or
		// false is ignored, and a value matching the current state changes nothing.
		if(name.equalsIgnoreCase("value")){
			if(value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true")){
				if(!isOn()){
					On();
					invalidate();
				}				
			}else if(value.equalsIgnoreCase("off") || value.equalsIgnoreCase("false")){
				if(isOn()){
					Off();
					invalidate();
				}
			}
		}else if(name.equalsIgnoreCase("background")){
			// Color.parseColor throws on an unparsable string, and the catch keeps the current
			// colour. Both colour keys set the on-state fill paint.
			try{
				mBgPaint.setColor(Color.parseColor(value));
				invalidate();
			}catch(Exception e){}
		}else if(name.equalsIgnoreCase("background-color-dis")){
			try{
				mBgPaint.setColor(Color.parseColor(value));
				invalidate();
			}catch(Exception e){}
		}else if(name.equalsIgnoreCase("disabled")){
			try{
				// Any value except false, in any case, makes the switch read-only.
				if(value.equalsIgnoreCase("false"))
					mReadonly = false;
				else
					mReadonly = true;
			}catch(Exception e){}
		}else if(name.equalsIgnoreCase("readonly")){
			try{
				// Boolean.parseBoolean yields true only for "true" in any case, and false for
				// anything else, including null.
				boolean b = Boolean.parseBoolean(value);
				mReadonly = b;
			}
			catch(Exception e){}
		}else if(name.equalsIgnoreCase("padding-right") || name.equalsIgnoreCase("padding-left")){
			// Either padding key clears all four paddings, whatever the value.
			setPadding(0, 0, 0 , 0);
		}
	}
	
	public boolean isOn() {  
        return mSwitchStatus; 
    }
	
	public void setOnSwitchChangeListener(SwitchChangeListener onSwitchChangeListener) {
		this.onSwitchChangeListener = onSwitchChangeListener;
	}
}
