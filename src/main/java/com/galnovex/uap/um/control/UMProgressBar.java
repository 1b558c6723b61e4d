/*
 * Horizontal progress bar that paints a percentage label over its fill and draws flat fill and
 * background shapes from configured colours. The "progress" and "max" properties are kept both in
 * the ProgressBar and in the fields progress and max, which onDraw uses to place the label. Each
 * setProgress call rebuilds the label text and reapplies the colours, which also resets secondary
 * progress. Properties it does not handle, along with events, init, setup and binders, go to
 * ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMProgressBarBinder;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.PropertyUtil;

/**
 * 元素：<progress>
 * 说明：创建一个水平进度条控件
 * 属性：progress 设置进度条当前值
 *      max 最大值
 *      progressimg 进度条图片
 *      background 背景色
 *      progresscolor 进度色
 */
public class UMProgressBar extends ProgressBar implements UMControl, IBindingAble {
    private Paint mPaint;
    private String text;
    private int height;
    private Drawable mIndeterminateDrawable = null;
    private Drawable mProgressDrawable = null;
	/**
	 * White is the unset marker: setProgressColor builds custom drawables only when the progress
	 * colour differs from 0xffffffff, so a white progresscolor counts as unset.
	 */
	private int mProgressColor = 0xffffffff;
	/**
	 * Background colour for the custom drawable; it is applied only on the next setProgressColor
	 * call with a non-white progress colour.
	 */
	private int mProgressBgColor = Color.parseColor("#e8e8e8");
	/**
	 * Resource id set by background-image or setProgressImg; setProperty only stores it.
	 */
	private int mBg = 0xffffffff;
	protected ThirdControl mControl;	
	int halign; 
	int valign;	
	/**
	 * Kept for getProperty; isVisible and isDisplay are true when the bar is hidden.
	 */
	private boolean isDisabled;
	private boolean isDisplay;
	private boolean isVisible;
	@SuppressWarnings("deprecation")
	public UMProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);//水平样式
		mControl = new ThirdControl(this);
		// Sets the ProgressBar field mOnlyIndeterminate to false through PropertyUtil, so the
		// setIndeterminate(false) call below yields a determinate bar.
		PropertyUtil.setFieldValue(this, "mOnlyIndeterminate", new Boolean(false));
		this.setIndeterminate(false);
		initText();
	}
	
	@Override
	public void setEvent(String propName, OnEventListener l) {
		mControl.setEvent(propName, l);
	}
	
	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}
	
	/**
	 * Places the label with the fields progress and max, not getProgress(); a max of 0 makes the
	 * integer division throw ArithmeticException. Example: width 400, progress 50, max 100 and a
	 * label 24 px wide give x = 200 - 24 = 176, so the label ends at the fill edge; at 10 or below
	 * it starts there instead.
	 */
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制百分比文本
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		//宽度
		int x;
		if(progress <= 10){
			x = getWidth() * progress / max;
		}else{
			x = getWidth() * progress / max - rect.width();
		}
	    //高度，垂直居中
		int y = getHeight() / 2 - rect.centerY();	 
		canvas.drawText(text, x, y, mPaint);
	}	

	@Override
	public synchronized void setProgress(int progress) {
		// The label is rebuilt before super.setProgress so the redraw shows the new percentage;
		// reapplying the colours then sets secondary progress to the same value.
		setText(progress);
		super.setProgress(progress);	
		setProgressColor(mProgressColor, mProgressBgColor);
	}
	
	private void initText() {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(UMAttributeHelper.getSize("12"));
	}

	/**
	 * Truncates toward zero: progress 1 of max 3 gives 0.333, then 33, then "33%".
	 */
	private void setText(int progress) {
		int count = getMax();
		float result = (float) progress / (float) count;
		int i = (int) (result * 100);
		text = String.valueOf(i) + "%";
	} 

	/**
	 * Own copies of progress and max, set only by setProperty and read by onDraw and
	 * getProperty("progress").
	 */
	int progress = 0;
	int max = 100;
	@Override
	public void setProperty(String propName, String value) {
		if (propName.equals("progressimg")) {
			mProgressDrawable = getResources().getDrawable(BitmapUtil.getImageResourceIDByImageFileName(getContext(), value));
		} else if (propName.equals("indeterminateimg")) {
			mIndeterminateDrawable = getResources().getDrawable(BitmapUtil.getImageResourceIDByImageFileName(getContext(), value));	
		} else if (propName.equalsIgnoreCase("progresscolor")) {
			mProgressColor = Color.parseColor(value);
			//设置进度条颜色
		    setProgressColor(mProgressColor, mProgressBgColor);
		} else if (propName.equals("max")){
			// Re-applies the stored progress so the label percentage matches the new maximum;
			// non-integer text throws NumberFormatException.
			String tmp = value;
			max = Integer.valueOf(tmp);
            setMax(Integer.valueOf(tmp));
            setProgress(progress);
		} else if (propName.equals("progress")){
			String tmp = value;
			progress = Integer.valueOf(tmp);
			setProgress(Integer.valueOf(tmp));
		} else if(propName.equals("height")){ //高度设置，文字大小取高度的80%
			// fill and wrap are ignored; a number sets the label size to 80% of it, so "30" gives
			// getSize("24.0").
			String tmp = value;
			if(!"fill".equals(tmp) && !"wrap".equals(tmp)){
				float size = Float.parseFloat(tmp);
				height = (int)size;
				mPaint.setTextSize(UMAttributeHelper.getSize(height*0.8+""));
			}
		} else if(propName.equals("secondaryprogress")){
			// A later setProgress overwrites this, since setProgressColor sets secondary progress
			// to the current progress.
			String tmp = value;
			this.setSecondaryProgress(Integer.valueOf(tmp));
		} else if (propName.equals("background-image")) {
			String tmp= new String(value);
			mBg= BitmapUtil.getImageResourceIDByImageFileName(this.getContext(), tmp);
		} else if(propName.equals("background")){
			// Only stored; it is shown once setProgressColor runs again with a non-white progress
			// colour.
			String tmp= new String(value);
			mProgressBgColor =Color.parseColor(tmp);
		} else if (propName.equalsIgnoreCase("disabled")) {
			if (value.equalsIgnoreCase("disabled")) {
				this.setClickable(false);
				this.setEnabled(false);
				isDisabled = true;
			} else {
				this.setClickable(true);
				this.setEnabled(true);
				isDisabled = false;
			}
		}else if (propName.equalsIgnoreCase("visible")) {
			// "false" hides the bar but keeps its space, "gone" removes it from layout, and any
			// other value shows it.
			if (value.equalsIgnoreCase("false")) {
				this.setVisibility(View.INVISIBLE);
				isVisible = true;
			} else if (value.equalsIgnoreCase("gone")) {
				this.setVisibility(View.GONE);
				isVisible = true;
			} else {
				this.setVisibility(View.VISIBLE);
				isVisible = false;
			}
		} else if (propName.equalsIgnoreCase("display")) {
			if (value.equalsIgnoreCase("none")) {	
				this.setVisibility(View.GONE);
				isDisplay = true;
			} else if (value.equalsIgnoreCase("block")) {
				// "block" only restores a bar that is GONE; values other than "none" and "block"
				// are ignored.
				if (this.getVisibility() == View.GONE) {
					this.setVisibility(View.VISIBLE);
					isDisplay = false;
				}
			}
		} else {
			mControl.setProperty(propName, value);
			// Unhandled properties go to ThirdControl, and the bar keeps a minimum height of 20.
			this.setMinimumHeight(20);
		}
	}
	
	@Override
	public void setProperty(UMAttributeSet params) {
		
		// Applies disabled, display and visible through the string overload, reapplies the
		// colours, then hands the set to ThirdControl; progress, max and colours are not read
		// here.
		if (params.containsKey("disabled")) {
			String s = params.get("disabled");
			this.setProperty("disabled", s);
		}
		if (params.containsKey("display")) {
			String s = params.get("display");
			this.setProperty("display", s);
		}
		if (params.containsKey("visible")) {
			this.setProperty("visible", params.get("visible"));
		}
		//设置进度条颜色
	    setProgressColor(mProgressColor, mProgressBgColor);
	    this.setMinimumHeight(20);
		mControl.setProperty(params);
	}
	
	/**
	 * 设置进度条的外观（实心的外观）
	 *
	 * @param aProgressColor
	 * @param aProgressBgColor
	 */
	@SuppressWarnings("deprecation")
	public void setProgressColor(int aProgressColor, int aProgressBgColor) {
		// 设置进度条外观
		if(aProgressColor != 0xffffffff){
			// Reached only with a non-white colour: stores both colours and builds square-cornered
			// shapes, with the fill clipped from the left by the progress level and the background
			// set on the view itself.
			mProgressColor = aProgressColor;
			mProgressBgColor = aProgressBgColor;
			float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			ShapeDrawable sDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, outerR));
			sDrawable.getPaint().setColor(aProgressColor);
			ClipDrawable pgDrawable = new ClipDrawable(sDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			this.setProgressDrawable(pgDrawable);

			// 设置进度条背景
			ShapeDrawable sdBackground = new ShapeDrawable(new RoundRectShape(outerR, null, outerR));
			sdBackground.getPaint().setColor(aProgressBgColor);
			this.setBackgroundDrawable(sdBackground);
					
		}else if(mProgressDrawable == null){
			//使用本地默认样式
			setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
		}	
		// Runs on every path and keeps secondary progress equal to progress; a white colour with
		// no progress image falls back to the platform's progress_horizontal drawable above.
		this.setSecondaryProgress(this.getProgress());
	}

	/**
	 * The background resource is applied only together with a non-null progress drawable and a
	 * positive resource id.
	 */
	public void setProgressImg(Drawable progress, Drawable indereminate,int aBg) {
		if (progress != null) {
			mProgressDrawable = progress;
			setProgressDrawable(new ClipDrawable(mProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
			if(aBg > 0){ //背景图片
				mBg = aBg;
				this.setBackgroundResource(aBg);
			}
		}	
		if (indereminate != null) {
			mIndeterminateDrawable = indereminate;
			this.setIndeterminateDrawable(indereminate);
		}	
		this.setSecondaryProgress(this.getProgress());
	}
	
	/**
	 * A position at or past the maximum resets to 0, so max 100 and pos 100 give 0.
	 */
	public void setProgressPos(int pos) {
		if(pos < this.getMax()){
			this.setProgress(pos);	
		}else{
			this.setProgress(0);
		}	
	}
	
	@Override
	public String getProperty(String propName) {
		if(propName.equalsIgnoreCase("disabled")){
			return isDisabled?"true":"false";
		}
		if(propName.equalsIgnoreCase("display")){
			return isDisplay?"none":"block";
		}
		if(propName.equalsIgnoreCase("visible")){
			return isVisible?"false":"true";
		}
		if(propName.equalsIgnoreCase("max")){
			return this.getMax()+"";
		}
		if(propName.equalsIgnoreCase("progress")){
			// Reports the field value, which only setProperty("progress") changes.
			return this.progress+"";
		}
		return mControl.getProperty(propName);
	}

	@Override
	public String getAllProperty() {
		return null;
	}
	
	@Override
	public IBinder getBinder(boolean createIfNull) { 
		// Binders are obtained from ThirdControl as UMProgressBarBinder, and createIfNull is
		// passed through unchanged.
		return mControl.getBinder(this,UMProgressBarBinder.class,createIfNull);
	}
	
	@Override
	public IBinder getBinder() {  
		return mControl.getBinder(this,UMProgressBarBinder.class);
	}
	
	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
