/*
 * A pie-chart view that draws one wedge per series point and turns the pie with view rotation
 * animations so that a tapped sector comes to rest under a pointer bitmap, beeping and notifying
 * the chart host as sectors pass the pointer. Geometry, paints, sounds and the gesture detector
 * are all built lazily in the first onDraw, so setSeries and setOffset must be called before the
 * view is first drawn. A single tap goes through the GestureDetector to onLocationSectorAnimation,
 * which starts a decelerating move. onAnimationStart then schedules a timer task that estimates
 * the current angle and runs the beep logic, and onAnimationEnd chains startSwing and four short
 * damped rotations before resetCurrentLocationSectorIndex records the sector left under the
 * pointer. The handlers share the accumulated rotation mLastDegree, the per-sector degree lists
 * and mLocateSectorIndex, with angles measured clockwise from the positive x axis as
 * Canvas.drawArc uses them.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * The view is its own animation and gesture listener, so every rotation end, rotation start and
 * tap comes back into the methods below, which tell animations apart by identity.
 */
public class AnimationPieView extends View implements Animation.AnimationListener,GestureDetector.OnGestureListener{
    static final String PIE_BEEP = "pie_beep.wav";
    public static final int INDICATOR_LEFT = 1;
    public static final int INDICATOR_TOP = 2;
    public static final int INDICATOR_RIGHT = 3;
    public static final int INDICATOR_BOTTOM = 4;  
    private static String TAG = "AnimationPieView";
    private static int MOVE_DURATION = 10;
    /**
     * Each of the four settling rotations that follow a move lasts this many milliseconds.
     */
    private static int ROTATE_DURATION = 300;
    /**
     * Period in milliseconds of the timer that samples the running move animation to decide when
     * to beep.
     */
    private static int BEEP_INTERVAL = 10;
    private float mCircleCenterX;  
    private float mCircleCenterY;  
    private Paint[] mArcPaints;
    private Paint[] mPaints;  
    private RectF mBigOval; 
    private Paint arcLinePaint;
    private ArrayList<PointF> mArcLinePoints;
    /**
     * Sector shares of the total, one per actual series point; these three public lists stay null
     * until the first onDraw has run initPieParams.
     */
    public ArrayList<Float> mPercents;
    /**
     * Sector sizes in degrees, 360 times each percent, in series order.
     */
    public ArrayList<Float> mDegrees;
    /**
     * Screen angle of each sector's centre at zero rotation; entry 0 equals the pointer angle and
     * later entries increase with the index, wrapped below 360.
     */
    public ArrayList<Float> mCenterDegrees;
    private PointF mCenterPoint; 
    private Paint textPaint;
    private Paint textPercentsPaint;
    private int[] colors;
    private Bitmap mIndicatorBitmap;
    /**
     * Rotation in degrees the pie is turned to; it is set to the target as soon as a move or swing
     * starts, not when that animation finishes.
     */
    private float mLastDegree = 0;
    /**
     * Rotation at the moment the current move began; the beep timer interpolates from here to
     * mLastDegree.
     */
    private float mStartAnimationDegree = 0;
    /**
     * True from a tap that starts a move until the fourth swing ends; onDraw skips the labels
     * while it is set.
     */
    private Boolean mIsAnimating = false;
    /**
     * Signed distance from the pre-swing rotation to the swing target, used to size the overshoots
     * of the four settling rotations.
     */
    private float mDegreeToSwing = 0;
    private RotateAnimation mMoveAnimation;
    private RotateAnimation m1stRotate;
    private RotateAnimation m2ndRotate;
    private RotateAnimation m3rdRotate;
    private RotateAnimation m4thRotate;
    private RotateAnimation mTouchSectorAnimation;   
    private Paint circlePaint;  
    private Paint bitmapPaint;  
    private float mInnerRadius;  
    private Paint centerPaint;
    /**
     * Makes onDraw run the one-time setup on its first call only.
     */
    private boolean mIsInit = true;
    private Drawable mPieFrameDrawable;
    private Drawable mPieMaskDrawable;
    private float mIndicatorBitmapScaling;  
    private RectF mIndicatorRect; 
	/**
	 * Kept as Bottom when the constructor receives a null direction.
	 */
	private DrawOptions.PointerLocation mIndicatorDirection = DrawOptions.PointerLocation.Bottom;
	/**
	 * Translation applied to the pie and pointer rects after setup; onDraw dereferences it
	 * unchecked, so setOffset must run before the first draw.
	 */
	private PointF mOffset;
	private RectF mPieViewRect;
	private float mPieViewRadius;
	private GestureDetector mGestureDetector; 
	private PointF mLastPoint; 
	private Timer timer = null;
	/**
	 * Indexes of the sectors a move passes over, in passing order, filled by
	 * createRotateLocationIndexList and checked by the beep timer.
	 */
	private ArrayList<Integer> mRotateLocationIndexList = new ArrayList<Integer>();
	private Series mSeries;
	
	/**
	 * Index of the sector currently under the pointer, updated while beeping and after each swing.
	 */
	private int mLocateSectorIndex = 0;
	
	private AnimationPieView(Context context) {  
        super(context);  
    }  

	private void setRadius(float radius) {
		this.mPieViewRadius = radius;
		// The pointer image is scaled in proportion to the radius, reaching 1.0 at radius 300; for
		// radius 150 the scale is 0.5.
		mIndicatorBitmapScaling = mPieViewRadius / 150 / 2.0f;
		// Both rects start empty and are filled in during the first draw by offsetDrawrect and
		// initIndicatorRect.
		mPieViewRect = new RectF();
		mIndicatorRect = new RectF();
	}

	/**
	 * Maps the pointer side to its angle in drawArc terms, where 0 is to the right and angles grow
	 * clockwise because screen y points down, so Bottom is 90 and Top is 270.
	 */
	private float getInitIndicatorCenterDegree() {
		float indicatorCenterDegree = 0;
		switch (mIndicatorDirection) {
		case Bottom:
			indicatorCenterDegree = 90;
			break;
		case Left:
			indicatorCenterDegree = 180;
			break;
		case Top:
			indicatorCenterDegree = 270;
			break;
		case Right:
			indicatorCenterDegree = 0;
			break;
		}
		return indicatorCenterDegree;
	}
	
	/**
	 * Needs mIndicatorBitmap and mPieViewRect from the earlier setup steps; it also loads the
	 * frame and mask images and the beep sound, so sounds exist only after the first draw.
	 */
	private void initIndicatorRect() {
		String pieMaskName = String.format("resources/%s.png", "pie_mask");
		InputStream maskStream = ChartView.class.getResourceAsStream(pieMaskName);		
		mPieMaskDrawable = new BitmapDrawable(getResources(), maskStream);
		
		String pieFrameName = String.format("resources/%s.png", "pie_frame");
		InputStream frame = ChartView.class.getResourceAsStream(pieFrameName);		
		mPieFrameDrawable = new BitmapDrawable(getResources(), frame);
		
		initSounds();
		switch (mIndicatorDirection) {
		case Bottom:
			// Only left and top are set because drawBitmap reads just those; for Bottom the
			// pointer is centred horizontally and its top two fifths overlap the pie's lower edge.
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius
					- mIndicatorBitmap.getWidth() / 2;
			mIndicatorRect.top = mPieViewRect.bottom - mIndicatorBitmap.getHeight()*2/5;
			break;
		case Left:
			// Left and Top put three fifths of the pointer outside the pie, while Bottom and Right
			// place it so two fifths overlap the rim.
			mIndicatorRect.left = mPieViewRect.left - mIndicatorBitmap.getWidth()*3/5;
			mIndicatorRect.top = mPieViewRect.top + mPieViewRadius
					- mIndicatorBitmap.getHeight() / 2;
			break;
		case Top:
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius
					- mIndicatorBitmap.getWidth() / 2;
			mIndicatorRect.top = mPieViewRect.top - mIndicatorBitmap.getHeight()*3/5;
			break;
		case Right:
			mIndicatorRect.left = mPieViewRect.right - mIndicatorBitmap.getWidth()*2/5;
			mIndicatorRect.top = mPieViewRect.top + mPieViewRadius
					- mIndicatorBitmap.getHeight() / 2;
			break;
		default:
			break;
		}
	}  
	
	/**
	 * Must be called before the first draw, since initArcLine and the label and beep code read the
	 * series unchecked.
	 */
	public void setSeries(Series series){
		this.mSeries = series;
	}
	
	/**
	 * Builds the per-sector percent, degree and centre-angle lists, one paint and colour per
	 * sector, and the boundary offsets of the divider lines; it appends to lists created by
	 * initPieParams, so it must follow that call.
	 */
	public void initArcLine(){
		mArcPaints = new Paint[mSeries.getActualPoints().size()];
		colors = new int[mSeries.getActualPoints().size()];
		
		Float sum = 0f;
		for (SeriesPoint point : mSeries.getActualPoints()) {
			// A total of zero turns every percent below into NaN or infinity, which then spreads
			// into every angle.
			sum += new Float(point.firstValue());
		}
		
		// Sector 0 is centred on the pointer, so at zero rotation the first point is the one
		// selected.
		float theSectorCenterDegree = getInitIndicatorCenterDegree();
		Float aArcCenterDegree = new Float(theSectorCenterDegree);
		mCenterDegrees.add(aArcCenterDegree);
		for (SeriesPoint point: mSeries.getActualPoints()) {
			// Example: values 1, 1 and 2 give percents 0.25, 0.25 and 0.5, degrees 90, 90 and 180,
			// and with a Bottom pointer centres 90, 180 and 315.
			Float percent = new Float((double)point.firstValue() / sum);
			Float degree = new Float(360.f * percent);
			mPercents.add(percent);
			mDegrees.add(degree);
			if (mPercents.size() > 1) {
				// centre of this sector = previous centre + half of this sector + half of the previous one
				float aArcStartDegree =  mCenterDegrees.get(mCenterDegrees.size() - 1)+ degree * 0.5f;
				float theCenterDegree = aArcStartDegree + mDegrees.get(mPercents.size() - 2) * 0.5f;
				aArcCenterDegree = new Float(theCenterDegree);
				// A single subtraction is enough because each step adds at most one full sector's
				// worth, so the centre never reaches 720.
				if (aArcCenterDegree >= 360) {
					aArcCenterDegree = aArcCenterDegree - 360;
				}
				float theCenterDeg = aArcCenterDegree;
				
				mCenterDegrees.add(aArcCenterDegree);
			}
			
			Paint aArcPaint = new Paint();  
			DrawColor color = mSeries.getSeriesView().getPointColor(mPercents.size() - 1);
			DrawColor color2 = mSeries.getSeriesView().getPointColor2(mPercents.size() - 1);
			aArcPaint.setAntiAlias(true);  
			aArcPaint.setStyle(Paint.Style.FILL); 
			
			// Start and end colours of the gradient are the same, so each wedge is filled with the
			// flat point colour.
			aArcPaint.setShader(  
	                new RadialGradient(mCenterPoint.x, mCenterPoint.y, mInnerRadius, color.getRGB(), color.getRGB(), Shader.TileMode.CLAMP));  
			aArcPaint.setStrokeWidth(5);  
			// mPercents.size() - 1 equals the current point's position, so the paint and colour
			// arrays stay parallel to the lists.
			mArcPaints[mPercents.size() - 1] = aArcPaint;
			colors[mPercents.size() - 1] = color.getRGB();
		}
		
		// With no points the lists stay empty and no divider points are made.
		if (mDegrees == null || mDegrees.size() == 0) {
			return;
		}
		
		float indicatorDegree = getInitIndicatorCenterDegree();
		// The first boundary lies half of sector 0 before the pointer angle; with degrees 90, 90
		// and 180 and a Bottom pointer the boundaries are 45, 135 and 225.
		float start = indicatorDegree - (float)mDegrees.get(0) * 0.5f;
		for (int i = 0; i < mDegrees.size(); i++) {
			// These are offsets from the pie centre at the inner radius, not absolute points;
			// drawArcLine adds the centre when drawing.
			float tempX = (float) (mInnerRadius * Math.cos(start * Math.PI / 180));
			float tempY = (float) (mInnerRadius * Math.sin(start * Math.PI / 180));
			start += mDegrees.get(i);
			mArcLinePoints
					.add(new PointF(tempX, tempY));
		}
	}
	  
    /**
     * A null direction leaves the Bottom default; the radius is the outer radius before the
     * pointer's space is taken off.
     */
    public AnimationPieView(Context context, float radius, DrawOptions.PointerLocation indicatorDirection) {  
        this(context);  
        if (indicatorDirection != null) {
			mIndicatorDirection = indicatorDirection;
		}
        setRadius(radius);
    }    
    
    public AnimationPieView(Context context, float radius) {  
        this(context);  
        setRadius(radius);
    }    
  
	/**
	 * Scales the pointer image by mIndicatorBitmapScaling and turns it by a fixed angle per side;
	 * offsetDrawrect and initIndicatorRect depend on the resulting width and height.
	 */
	private void initIndicatorBitmap() {
        String resourceName = String.format("resources/%s.png", "pie_pointer");
		InputStream file = ChartView.class.getResourceAsStream(resourceName);
		BitmapDrawable bitmapPieTriangle = new BitmapDrawable(getResources(), file);	
		Bitmap originIndicatorBitmap = bitmapPieTriangle.getBitmap();
		
		switch (mIndicatorDirection) {
		case Bottom:
			mIndicatorBitmap = gerZoomRotateBitmap(originIndicatorBitmap,
					mIndicatorBitmapScaling, mIndicatorBitmapScaling, 0);
			break;
		case Left:
			mIndicatorBitmap = gerZoomRotateBitmap(originIndicatorBitmap,
					mIndicatorBitmapScaling, mIndicatorBitmapScaling, 90);
			break;
		case Top:
			mIndicatorBitmap = gerZoomRotateBitmap(originIndicatorBitmap,
					mIndicatorBitmapScaling, mIndicatorBitmapScaling, 180);
			break;
		case Right:
			mIndicatorBitmap = gerZoomRotateBitmap(originIndicatorBitmap,
					mIndicatorBitmapScaling, mIndicatorBitmapScaling, -90);
			break;
		default:
			break;
		}
		
		int width = mIndicatorBitmap.getWidth();
		int heigh = mIndicatorBitmap.getHeight();

		// make every pixel of the indicator fully transparent
		for (int i = 0; i < heigh; i++) {
			for (int j = 0; j < width; j++) {
				mIndicatorBitmap.setPixel(j, i, Color
						.argb(0, 0xff, 0x00, 0xff));
			}
		}
	}  
	
	/**
	 * Reads mCenterPoint as set by offsetDrawrect, creates the empty sector lists and builds the
	 * text, outline and divider paints plus the gesture detector.
	 */
	private void initPieParams() {
		mCircleCenterX = mCenterPoint.x;
		mCircleCenterY = mCenterPoint.y;
		
		mPercents = new ArrayList<Float>();	 
		mDegrees = new ArrayList<Float>();
		mCenterDegrees = new ArrayList<Float>();
		mArcLinePoints = new ArrayList<PointF>();
		
		mPaints = new Paint[10];
		mPaints[0] = new Paint();  
		mPaints[0].setAntiAlias(true);  
		mPaints[0].setStyle(Paint.Style.FILL);  
		mPaints[0].setShader(  
                new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 0xFFFF0000, 0xFFFF88F8, Shader.TileMode.MIRROR));  
		mPaints[0].setStrokeWidth(5);

		mPaints[1] = new Paint(mPaints[0]);
		mPaints[1].setShader(  
                new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 0xFF888800, 0xFF88FF88, Shader.TileMode.MIRROR));
		mPaints[2] = new Paint(mPaints[0]);
		mPaints[2].setStrokeWidth(4);  
		mPaints[2].setColor(0xFFFFFFFF);  
		mPaints[3] = new Paint(mPaints[2]);
		mPaints[3].setShader(  
                new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 0xFF888888, 0xFFFFFF88, Shader.TileMode.MIRROR));
		mPaints[4] = new Paint(); 
		mPaints[4].setAntiAlias(true);  
		mPaints[4].setShader(  
                new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 0xFF000066, 0xFF0000FF, Shader.TileMode.MIRROR));

		mPaints[5] = new Paint(); 
		mPaints[5].setAntiAlias(true);  
		mPaints[5].setShader(  
                new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 0xFF444444, 0xFFCCCCCC, Shader.TileMode.MIRROR));
		
		mPaints[6] = new Paint(); 
		mPaints[6].setAntiAlias(true);  
		mPaints[6].setShader(  
                new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 0xFF888888, 0xFF44FF44, Shader.TileMode.MIRROR));
		
		mPaints[7] = new Paint(); 
		mPaints[7].setAntiAlias(true);  
		mPaints[7].setColor(0xFFFF00FF); 
		
		mPaints[8] = new Paint(); 
		mPaints[8].setAntiAlias(true);  
		mPaints[8].setColor(0xFFFFFF00);
		
		mPaints[9] = new Paint(); 
		mPaints[9].setAntiAlias(true);  
		mPaints[9].setColor(0xFF00FFFF);  
		
		textPaint = new Paint();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setAntiAlias(true);
		// Text sizes pass through CommonUtils.getPx2dp so they follow the device density.
		textPaint.setTextSize(CommonUtils.getPx2dp(20));
		
		textPercentsPaint = new Paint();
		textPercentsPaint.setAntiAlias(true);
		textPercentsPaint.setColor(Color.WHITE);
		textPercentsPaint.setTextSize(CommonUtils.getPx2dp(12));
		textPercentsPaint.setStrokeWidth(8);
		
		textPercentsPaint.setShadowLayer(1, 1, 1, Color.BLACK);
		
        bitmapPaint = new Paint();  
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
        centerPaint = new Paint();  
        centerPaint.setAntiAlias(true);  
        centerPaint.setStyle(Paint.Style.FILL);  
        centerPaint.setColor(Color.DKGRAY); 
        centerPaint.setAlpha(0); 
        circlePaint = new Paint(centerPaint);  
        circlePaint.setStyle(Paint.Style.STROKE);  
        circlePaint.setStrokeWidth(5);  
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAlpha(0); 
        arcLinePaint = new Paint(); 
        arcLinePaint.setAntiAlias(true);  
        arcLinePaint.setStyle(Paint.Style.STROKE);  
        arcLinePaint.setStrokeWidth(1);  
        arcLinePaint.setColor(Color.WHITE);
        arcLinePaint.setAlpha(0); 
        mLastPoint = new PointF(150, 150);
        
	    mCenterPoint = new PointF(mCircleCenterX,mCircleCenterY);
	    
	    // The detector is created here, so touches before the first draw are ignored by the null
	    // check in onTouchEvent.
	    mGestureDetector =  new GestureDetector(this);  
	}  
	
	// shrinks the pie so the indicator fits and positions the pie rect next to it
	private void offsetDrawrect() {
		switch (mIndicatorDirection) {
		case Bottom:
			// The diameter loses three fifths of the pointer height, computed with integer
			// division; for radius 150 and a 50 px pointer, 30 px is removed and the radius
			// becomes 135, with the rect shifted right by 15 to stay centred.
			mPieViewRadius = (2 * mPieViewRadius - mIndicatorBitmap.getHeight() * 3 / 5) / 2;
			mPieViewRect.top = 0;
			mPieViewRect.left = mIndicatorBitmap.getHeight() * 3 / 5 / 2;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius * 2;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius * 2;
			break;
		case Left:
			// Left and Right use the width because the pointer bitmap was turned by 90 degrees for
			// these sides, which swaps its width and height.
			mPieViewRadius = (2 * mPieViewRadius - mIndicatorBitmap.getWidth() * 3 / 5) / 2;
			mPieViewRect.left = mIndicatorBitmap.getWidth() * 3 / 5;
			mPieViewRect.top = 0;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius * 2;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius * 2;
			break;
		case Top:
			mPieViewRadius = (2 * mPieViewRadius - mIndicatorBitmap.getHeight() * 3 / 5) / 2;
			mPieViewRect.left = 0;
			mPieViewRect.top = mIndicatorBitmap.getHeight() * 3 / 5;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius * 2;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius * 2;
			break;
		case Right:
			mPieViewRadius = (2 * mPieViewRadius - mIndicatorBitmap.getWidth() * 3 / 5) / 2;
			mPieViewRect.left = 0;
			mPieViewRect.top = 0;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius * 2;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius * 2;
			break;
		default:
			break;
		}
		
		// Wedges are drawn slightly inside the outer radius; for radius 135 the inner radius is
		// about 127.8, leaving a ring of about 7.2 px.
		mInnerRadius = mPieViewRadius * 0.94666666f;
		float diff = mPieViewRadius - mInnerRadius;
		
		mBigOval = new RectF(mPieViewRect);  
		mBigOval.left += diff;
		mBigOval.top += diff;
		mBigOval.right = mBigOval.left + mInnerRadius * 2;
		mBigOval.bottom = mBigOval.top + mInnerRadius * 2;
		// The pivot for the labels, the tap angle and every rotation animation is the middle of
		// the inset oval.
		mCenterPoint = new PointF(mBigOval.left / 2f + mBigOval.right / 2f, mBigOval.top / 2f + mBigOval.bottom / 2f);
	}
	
	/**
	 * endPoint is an offset from startPoint, matching the relative points made in initArcLine.
	 */
	private void drawArcLine(Canvas canvas,PointF startPoint,PointF endPoint,Paint paint){
		canvas.drawLine(startPoint.x, startPoint.y, startPoint.x+endPoint.x, startPoint.y+endPoint.y, paint);
	}
	
    @Override  
    protected void onDraw(Canvas canvas) {  
        canvas.drawColor(Color.TRANSPARENT);
        
        // Order matters: the pointer bitmap size is needed to shrink the pie, the pie rect to
        // place the pointer, the centre to build the paints, and the lists from initPieParams to
        // fill them in initArcLine.
        if (mIsInit) {
        	initIndicatorBitmap();
        	offsetDrawrect();
        	initIndicatorRect();
        	initPieParams();
        	initArcLine();
        	mIsInit = false;

        	// Only the pie and pointer rects are shifted by the offset, and only once, after
        	// setup.
        	mPieViewRect.offset(mOffset.x, mOffset.y);
        	mIndicatorRect.offset(mOffset.x, mOffset.y);
        }
        
        canvas.save();
        // Wedges are drawn at zero rotation starting half of sector 0 before the pointer; the
        // turning comes from the view animation with fill-after, not from this angle.
        float start = getInitIndicatorCenterDegree() - mDegrees.get(0) * 0.5f;
        for(int i = 0;i < mPercents.size(); i++){
        	// useCenter true closes each arc through the centre, so each sector is a filled wedge.
        	canvas.drawArc(mBigOval, start, mDegrees.get(i), true, mArcPaints[i]);
        	start += mDegrees.get(i);
        }
        for (int i = 0; i < mArcLinePoints.size(); i++) {
        	PointF point = mArcLinePoints.get(i);
			drawArcLine(canvas,mCenterPoint,point, arcLinePaint);
		}
        canvas.restore();
        start = getInitIndicatorCenterDegree() - mDegrees.get(0) * 0.5f;
        // Labels are only drawn while no move or swing is running.
        if (mIsAnimating == false) {
        int index = 0;
        // index counts consecutive small sectors so their labels step inward or outward by one
        // text height each, and it returns to 0 after any sector over 25 degrees.
        int baseSize = CommonUtils.getPx2dp(15);
        for(int i = 0;i < mPercents.size(); i++){      
        	String drawValue = mSeries.getLabel().getSeriesPointLable(mSeries.getActualPoints().get(i));
        	float pieStart = start + mLastDegree;
        	Rect rect = new Rect();
        	textPercentsPaint.getTextBounds(drawValue, 0, drawValue.length(), rect);
        	int addx =  CommonUtils.getPx2dp(rect.height());
        	int addy = addx;
        	
        	// A single wrap puts the rotated start into [0, 360) as long as start plus mLastDegree
        	// stays within one turn of that range.
        	if (pieStart >= 360f)
        		pieStart -= 360f;
        	if (pieStart < 0f)
        		pieStart += 360f;

    		// small sectors (<= 25 degrees) shift their label by index so neighbouring labels don't overlap
    		float tx, ty;
    		// First case is a sector lying wholly in the lower half of the screen, since angles
    		// under 180 point downward.
    		if (pieStart < 180f
    				&& pieStart + mDegrees.get(i) < 180f) {
    			if (mDegrees.get(i) > 25f) {
    				// Example: pie left 0, radius 100, a 90 degree sector starting at 45 with no
    				// rotation puts the label at angle 105, about 84.5 and 158.
    				tx = (float) (mPieViewRect.left + mPieViewRadius + 0.6
    						* mPieViewRadius
    						* Math.cos((mDegrees.get(i) * 2 / 3 + start + mLastDegree) * Math.PI
    								/ 180d));
    				ty = (float) (mPieViewRect.top + mPieViewRadius + 0.6
    						* mPieViewRadius
    						* Math.sin((mDegrees.get(i) * 2 / 3 + start + mLastDegree) * Math.PI
    								/ 180d));
    				index = 0;
    				// When the label would start within a quarter of its width from the view's
    				// right edge, tx is pulled back to the width minus one sixteenth of the text
    				// width.
    				if (!(getRight() - getLeft() - tx > textPercentsPaint.measureText(drawValue) / 4f))
    					tx = getRight() - getLeft()
    							- textPercentsPaint.measureText(drawValue) / 4f / 4f;
    			} else {
    				// For small sectors the 0.6 R radius shrinks by index times the text height on
    				// both axes.
    				tx = (float) (mPieViewRect.left + mPieViewRadius + 0.6
    						* (mPieViewRadius - index * addx)
    						* Math.cos((mDegrees.get(i) * 2 / 3 + start + mLastDegree) * Math.PI
    								/ 180d));
    				ty = (float) (mPieViewRect.top + mPieViewRadius + 0.6
    						* (mPieViewRadius - index * addy)
    						* Math.sin((mDegrees.get(i) * 2 / 3 + start + mLastDegree) * Math.PI
    								/ 180d));
    				index++;
    				float aPos = mDegrees.get(i) * 2 / 3 + start + mLastDegree;				
    				if (aPos > 180) {
    					aPos -= 180;
    				}
    				if (aPos > 180) {
    					aPos -= 180;
    				}
    				if (aPos > 90) {
    					aPos = -(180 - aPos);
    				}
    			}
    		} else if (pieStart < 180f
    				&& pieStart + mDegrees.get(i) > 180f) {
    			if (mDegrees.get(i) > 25f) {
    				tx = (float) (mPieViewRect.left + mPieViewRadius + 0.6
    						* mPieViewRadius
    						* Math.cos((mDegrees.get(i) / 2 + pieStart) * Math.PI / 180d));
    				ty = (float) (mPieViewRect.top + mPieViewRadius + 0.6
    						* mPieViewRadius
    						* Math.sin((mDegrees.get(i) / 2 + pieStart) * Math.PI / 180d));
    				index = 0;
    			} else {
    				// Here the x radius grows and the y radius shrinks with index.
    				tx = (float) (mPieViewRect.left + mPieViewRadius + 0.6
    						* (mPieViewRadius + index * addx)
    						* Math.cos((mDegrees.get(i) / 2 + pieStart) * Math.PI / 180d));
    				ty = (float) (mPieViewRect.top + mPieViewRadius + 0.6
    						* (mPieViewRadius - index * addy)
    						* Math.sin((mDegrees.get(i) / 2 + pieStart) * Math.PI / 180d));
    				index++;
    				float aPos = pieStart + mDegrees.get(i) / 2;				
    				if (aPos > 180) {
    					aPos -= 180;
    				}
    				if (aPos > 180) {
    					aPos -= 180;
    				}
    				if (aPos > 90) {
    					aPos = -(180 - aPos);
    				}
    			}
    		} else {
    			// Remaining sectors, mostly in the upper half, get their label at three fifths of
    			// the radius, a third of the way into the sector.
    			if (mDegrees.get(i) > 25f) {
    				tx = (float) (mPieViewRect.left + mPieViewRadius + mPieViewRadius
    						* 3 / 5
    						* Math.cos((mDegrees.get(i) / 3 + start + mLastDegree) * Math.PI
    								/ 180d));
    				ty = (float) (mPieViewRect.top + mPieViewRadius + mPieViewRadius
    						* 3 / 5
    						* Math.sin((mDegrees.get(i) / 3 + start + mLastDegree) * Math.PI
    								/ 180d));
    				index = 0;
    				if (!(getRight() - getLeft() - tx > textPercentsPaint.measureText(drawValue) / 4f))
    					tx = getRight() - getLeft()
    							- textPercentsPaint.measureText(drawValue) / 4f / 4f;
    			} else {
    				tx = (float) (mPieViewRect.left + mPieViewRadius + (mPieViewRadius + index
    						* addx)
    						* 3 / 5
    						* Math.cos((mDegrees.get(i) / 3 + start + mLastDegree) * Math.PI
    								/ 180d));
    				ty = (float) (mPieViewRect.top + mPieViewRadius + (mPieViewRadius + index
    						* addy)
    						* 3 / 5
    						* Math.sin((mDegrees.get(i) / 3 + start + mLastDegree) * Math.PI
    								/ 180d));
    				index++;
    				float aPos = mDegrees.get(i) / 3 + start + mLastDegree;				
    				if (aPos > 180) {
    					aPos -= 180;
    				}
    				if (aPos > 180) {
    					aPos -= 180;
    				}
    				if (aPos > 90) {
    					aPos = -(180 - aPos);
    				}
    			}
    		}
    		canvas.drawText(drawValue, tx, ty, textPercentsPaint);
    		// start advances by the full sector in every case, so each label angle builds on the
    		// previous sectors' sizes.
    		start += mDegrees.get(i);
        } 
        }
        
        int maskScalePx = 5;
		mPieFrameDrawable.setBounds((int)mPieViewRect.left, (int)mPieViewRect.top,
				(int)mPieViewRect.right, (int)mPieViewRect.bottom);
		// The mask bounds extend 5 px beyond the pie rect on every side.
		mPieMaskDrawable.setBounds((int)mPieViewRect.left - maskScalePx, (int)mPieViewRect.top - maskScalePx,
				(int)mPieViewRect.right + maskScalePx, (int)mPieViewRect.bottom + maskScalePx);
				
        canvas.drawBitmap(mIndicatorBitmap, mIndicatorRect.left, mIndicatorRect.top, null);
        super.onDraw(canvas);
    }  
      
    
	/**
	 * Scales, then rotates about the origin; createBitmap returns the bounding box of the result,
	 * so 90 and -90 swap the width and height.
	 */
	private Bitmap gerZoomRotateBitmap(Bitmap bmpOrg, float sw, float sh, int rotate) {
		int width = bmpOrg.getWidth();
		int height = bmpOrg.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(sw, sh);
		matrix.postRotate(rotate);
		Bitmap resizeBitmap = Bitmap.createBitmap(bmpOrg, 0, 0, width,
				height, matrix, true);
		return resizeBitmap;
	}
	
	/**
	 * Returns the angle of endPoint around centerPoint in [0, 360), clockwise from the positive x
	 * axis in screen coordinates; e.g. centre (100,100) and point (100,150) give 90, and point
	 * (50,50) gives 225.
	 */
	public float getDegree(PointF centerPoint ,PointF endPoint) {
		float Angle = 0.0f;  
		float degree = 0.0f;
    	if (endPoint.x > centerPoint.x && endPoint.y >= centerPoint.y) 
    	{  
			Angle = (float) Math.atan(Math.abs(endPoint.y - centerPoint.y )/ Math.abs(endPoint.x - centerPoint.x));
        	degree = Angle / (float)Math.PI * 180;
    	}  
    	else if(endPoint.x < centerPoint.x && endPoint.y > centerPoint.y)
		{
			// In this quadrant the atan is taken from the downward axis, so it is added to 90
			// rather than measured from the x axis.
			Angle = (float) Math.atan(Math.abs(endPoint.x - centerPoint.x)/Math.abs(endPoint.y - centerPoint.y));
			float degree2 = Angle / (float)Math.PI * 180;
			degree = 90 + degree2;
		}
		else if(endPoint.x < centerPoint.x && endPoint.y < centerPoint.y)
		{
			Angle = (float) Math.atan(Math.abs(endPoint.y - centerPoint.y )/Math.abs(endPoint.x - centerPoint.x));	
			float degree2 = Angle / (float)Math.PI * 180;
			degree = 180 + degree2;
		}
		else if(endPoint.x > centerPoint.x && endPoint.y < centerPoint.y)
		{
			Angle = (float) Math.atan(Math.abs(endPoint.x - centerPoint.x )/Math.abs(endPoint.y - centerPoint.y));
			float degree2 = Angle / (float)Math.PI * 180;
			degree = 270 + degree2;
		}
    	else if (endPoint.x == centerPoint.x && endPoint.y > centerPoint.y)
		{
		  degree = 90;
		}
		else if(endPoint.x > centerPoint.x && endPoint.y == centerPoint.y)
		{
		  degree = 0;
		} 
		else if (endPoint.x < centerPoint.x && endPoint.y == centerPoint.y)
		{
		  degree = 180;
		}
		else if (endPoint.x == centerPoint.x && endPoint.y < centerPoint.y)
		{
		  degree = 270;
		}
		else
		{
		  Log.e("error", "getDegree");
		  degree = 0;
		}
       return degree;
	}
	
	/**
	 * Brings any angle into [0, 360) by adding or removing 360 and recursing until it fits, so -30
	 * becomes 330 and 725 becomes 5.
	 */
	public float rectifyDegree(float src){
		float degree = src;
		if (degree >= 360f) 
		{	
			degree = degree - 360f;
		} 
		else if (degree < 0) 
		{
			degree = degree + 360f;
		}
		
		if (degree < 0 || degree >= 360) {
			degree =  rectifyDegree(degree);
		}
		
		return degree;
	}
	
	
	
	/**
	 * A move or tap rotation ends in startSwing, whose first rotation ends in a second, then a
	 * third and a fourth; each later step starts where the previous one stopped, relative to the
	 * resting angle already in mLastDegree.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == mMoveAnimation || animation == mTouchSectorAnimation) {
			startSwing();
		}else if (animation == m1stRotate) {
			// With a rest at 20 and a swing of 20, the four steps run 0 to 35, 35 to 10, 10 to 25
			// and 25 to 20.
			float fromdegree = mLastDegree + mDegreeToSwing *3/ 4;
			float todegree = mLastDegree - mDegreeToSwing *2/ 4;				
			m2ndRotate = new RotateAnimation(fromdegree, todegree, mCenterPoint.x, mCenterPoint.y);
			m2ndRotate.setDuration(ROTATE_DURATION);
			m2ndRotate.setFillAfter(true);
			m2ndRotate.setAnimationListener(this);
			startAnimation(m2ndRotate);
		}else if(animation == m2ndRotate)
		{	
			float fromdegree = mLastDegree - mDegreeToSwing*2 / 4;
			float todegree = mLastDegree + mDegreeToSwing/ 4;				
			m3rdRotate = new RotateAnimation(fromdegree, todegree, mCenterPoint.x, mCenterPoint.y);
			m3rdRotate.setDuration(ROTATE_DURATION);
			m3rdRotate.setAnimationListener(this);
			m3rdRotate.setFillAfter(true);
			startAnimation(m3rdRotate);
		}
		else if(animation == m3rdRotate)
		{				
			float fromdegree = mLastDegree + mDegreeToSwing / 4;
			float todegree = mLastDegree;				
			m4thRotate = new RotateAnimation(fromdegree, todegree, mCenterPoint.x, mCenterPoint.y);
			m4thRotate.setDuration(ROTATE_DURATION);
			m4thRotate.setFillAfter(true);
			m4thRotate.setAnimationListener(this);
			startAnimation(m4thRotate);
		}else if(animation == m4thRotate)
		{					
			// Labels come back on the next draw, and the located sector is derived again from the
			// final rotation.
			mIsAnimating = false;		
			
			resetCurrentLocationSectorIndex();
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		Log.d("onAnimationRepeat","alex");		
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Only the move animation gets a beep timer; the swing rotations are silent.
		if (animation == mMoveAnimation) {
			System.out.println("------------------onAnimationStart,mTouchSectorAnimation="+mMoveAnimation);
			// A fresh timer is made per move; onLocationSectorAnimation cancels the old one before
			// starting a new move.
			timer = new Timer();
			MyTimerTask timerTask = new MyTimerTask(mMoveAnimation);
			timer.schedule(timerTask, 0, BEEP_INTERVAL);
		}
	}
	
	// finds the sector under the indicator and starts the first of four swing animations settling on its centre
	private void startSwing() {
		// Sector 0's centre was placed on the pointer, so its centre angle doubles as the pointer
		// angle.
		float indicatorDegree = mCenterDegrees.get(0);
		for (int i = 0; i < mCenterDegrees.size(); i++) {
			// Sector edges are shifted by the current rotation and wrapped, giving where the
			// sector lies on screen now.
			float smallIndicate = mCenterDegrees.get(i) + mLastDegree - (float) mDegrees.get(i) / 2;
			smallIndicate = rectifyDegree(smallIndicate);
			
			float bigIndicate = mCenterDegrees.get(i) + mLastDegree + (float) mDegrees.get(i) / 2;
			bigIndicate = rectifyDegree(bigIndicate);
			
			// Picks the sector whose rotated span covers the pointer angle, with the upper edge
			// strictly past the pointer.
			if ((bigIndicate - indicatorDegree) <= (float) mDegrees.get(i) && bigIndicate > indicatorDegree && (indicatorDegree - smallIndicate) < (float)mDegrees.get(i)) {
				if (mCenterDegrees.get(i) <= indicatorDegree) {
					// If the target lies more than half a turn behind the current rotation, the
					// swing starts from mLastDegree - 360 so it turns the short way.
					if ((mLastDegree - (mCenterDegrees.get(0) - mCenterDegrees.get(i))) > 180) {
						mDegreeToSwing = mCenterDegrees.get(0) - mCenterDegrees.get(i) - (mLastDegree - 360);

						float fromdegree = mLastDegree - 360f;
						float todegree = mCenterDegrees.get(0) - mCenterDegrees.get(i) + mDegreeToSwing *3/ 4;				
						m1stRotate = new RotateAnimation(fromdegree, todegree, mCenterPoint.x, mCenterPoint.y);
					}else {
						mDegreeToSwing = mCenterDegrees.get(0) - mCenterDegrees.get(i) - mLastDegree;  
						
						float fromdegree = mLastDegree;
						float todegree = mCenterDegrees.get(0) - mCenterDegrees.get(i) + mDegreeToSwing *3/ 4;				
						m1stRotate = new RotateAnimation(fromdegree, todegree, mCenterPoint.x, mCenterPoint.y);
					}
					
					m1stRotate.setDuration(ROTATE_DURATION);
					m1stRotate.setFillAfter(true);
					// Stored before the rotation runs because onAnimationEnd reads mLastDegree as
					// the resting angle for the three follow-up rotations.
					mLastDegree = mCenterDegrees.get(0) - mCenterDegrees.get(i);
					m1stRotate.setAnimationListener(this);				
					startAnimation(m1stRotate);
				}else {

					// For sectors centred after the pointer, the target is a full turn minus their
					// distance from sector 0; a centre at 315 with the pointer at 90 gives 135,
					// and 315 plus 135 wraps to 90.
					mDegreeToSwing = 360 - (mCenterDegrees.get(i) - mCenterDegrees.get(0)) - mLastDegree;    
				
					float fromdegree = mLastDegree;
					float todegree = 360 - (mCenterDegrees.get(i) - mCenterDegrees.get(0)) + mDegreeToSwing *3/ 4;				
					m1stRotate = new RotateAnimation(fromdegree, todegree, mCenterPoint.x, mCenterPoint.y);
					m1stRotate.setDuration(ROTATE_DURATION);
					m1stRotate.setFillAfter(true);
					mLastDegree = 360 - (mCenterDegrees.get(i) - mCenterDegrees.get(0));
					m1stRotate.setAnimationListener(this);			
					startAnimation(m1stRotate);
				}
				break;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		// Always consuming the event keeps the rest of the touch stream coming to this view so the
		// detector can see a full tap.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		Log.d(TAG, "onSingleTapUp");
		// A completed single tap is the only gesture that moves the pie; the others only log or
		// return false.
		onLocationSectorAnimation(ev);
		return true;
	}
	
    @Override
    public void onShowPress(MotionEvent ev) {
        Log.d(TAG, "onShowPress");
    }
	
	@Override
	public void onLongPress(MotionEvent ev) {
		Log.d(TAG, "onLongPress");
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		return false;	
	}
	
	/**
	 * Walks the sectors from last to second, starting half of sector 0 in, to find which one the
	 * rotation brought under the pointer; rotating clockwise by mLastDegree brings the higher
	 * indexes there first.
	 */
	private void resetCurrentLocationSectorIndex() {
		float signedahead = 0;
		if (mLastDegree != 0) {
			signedahead = mDegrees.get(0)/2;
			for (int i = mDegrees.size()-1; i > 0; --i) {
				float tmp = mDegrees.get(i);
				// Example: degrees 90, 90 and 180 with mLastDegree 135 stop at index 2 (135 < 45 +
				// 180), while 270 passes 2 and stops at 1 (270 < 225 + 90).
				if(mLastDegree < signedahead + tmp)
				{
					mLocateSectorIndex = i;
					break;
				}
				signedahead += tmp;
			}
		}
		else
		{
			// With no rotation, sector 0 sits on the pointer; rotations past the last threshold
			// leave the index unchanged.
			mLocateSectorIndex = 0;
		}	
		Log.i(TAG, "----reset mLocateSectorIndex="+mLocateSectorIndex);	
	}
	
	// rotates the pie so that the tapped sector moves under the indicator
	private void onLocationSectorAnimation(MotionEvent ev) {
		float degree = 90;
		float x = ev.getX();
		float y = ev.getY();
		float centerToTouchDegree = getDegree(mCenterPoint,new PointF(x,y));
		int index = 0;
		int tempLocateSectorIndex = 0;
		
		// The located sector is taken as centred on the pointer, and sectors are walked from it
		// onward with wrapped indexes so the touch angle is matched against their current screen
		// spans.
		float start = getInitIndicatorCenterDegree() - mDegrees.get(mLocateSectorIndex) * 0.5f;
		for (int i = mLocateSectorIndex; i < mDegrees.size()+mLocateSectorIndex; i++) {
			if (i >= mDegrees.size()) {
				index = i - mDegrees.size();
			}else {
				index = i;
			}
			
			if (start >= 360f)
				start -= 360f;
			
			float end = start + mDegrees.get(index);
			if (end >= 360f)
				end -= 360f;
			
			// A span is (start, end]; when it crosses 0 its end is below its start, so an angle
			// matches if it lies at or under the end or at or past the start, e.g. start 315 and
			// end 45 match 10.
			if ((centerToTouchDegree > start && centerToTouchDegree <= end)
					|| (end < start && (centerToTouchDegree <= end || centerToTouchDegree >= start) )) {
				tempLocateSectorIndex = index;
				degree = mCenterDegrees.get(index) + mLastDegree;
				degree = rectifyDegree(degree);
				break;
			}
			start = end;
		} 
		
        // A sector whose rotated centre is already exactly on the pointer starts nothing; if no
        // sector matched, degree keeps 90, which for a Bottom pointer also starts nothing.
        if(degree != getInitIndicatorCenterDegree()){
        	mIsAnimating = true;
        	if (timer != null) {
				timer.cancel();
				timer = null;
			}
        	
        	// The target is pushed one eighth of the sector past its centre, and the swing that
        	// follows settles back onto the centre found by startSwing.
        	degree = degree + mDegrees.get(tempLocateSectorIndex)/8;
        	degree = degree - getInitIndicatorCenterDegree();
        	degree = rectifyDegree(degree);
        	boolean isClockwise = false;
        	float moveToDegree = mLastDegree;
			// Under half a turn the pie turns backwards by that amount, otherwise forward by the
			// rest; e.g. a 90 degree sector centred at 180 with the pointer at 90 gives 101.25, so
			// mLastDegree falls by 101.25.
			if (degree < 180f) {
				moveToDegree -= degree;
				isClockwise = false;
			} else {
				moveToDegree += (360f - degree);	
				isClockwise = true;
			}
            
            // Must run before the animation starts, because the beep timer created in
            // onAnimationStart filters sectors through this list.
            createRotateLocationIndexList(mLocateSectorIndex,tempLocateSectorIndex,isClockwise);
            
			mStartAnimationDegree = mLastDegree;
			
			mMoveAnimation = new RotateAnimation(mLastDegree, moveToDegree,
										mCenterPoint.x, mCenterPoint.y);
			mMoveAnimation.setInterpolator(new DecelerateInterpolator());
			float degree1 = (degree>180?360f-degree:degree);
			// Duration grows with the shorter turn at 2800 ms per full circle; 101.25 degrees
			// takes about 787 ms.
			mMoveAnimation.setDuration((long)(2800*degree1/360f));
			mMoveAnimation.setFillAfter(true);		
			mMoveAnimation.setAnimationListener(this);
			mMoveAnimation.setIsClockwise(isClockwise);
			
			startAnimation(mMoveAnimation);
			
        	// The target is kept in [0, 360) and recorded at once, while the animation itself
        	// still runs from the unwrapped values.
        	mLastDegree = rectifyDegree(moveToDegree);
        }        
	}
	
	// collects the sector indexes passed from one sector to another in the rotation direction
	private void createRotateLocationIndexList(int i,int tmp,boolean isClockwise)
	{
		mRotateLocationIndexList.clear();
		int totalSize = mDegrees.size();
		if (!isClockwise) {
			// The loop ends only through the break once tmp is reached, so tmp must be a valid
			// index.
			while (i < totalSize) {
				mRotateLocationIndexList.add(new Integer(i));
				if (i != tmp) {
					++i;
					if (i == totalSize) 
					{
						i=0;
					}
				}
				else
				{	
					break;
				}	
			}
		}
		else
		{
			while (i < totalSize) {
				mRotateLocationIndexList.add(new Integer(i));
				if (i != tmp) {
					--i;
					if (i < 0) 
					{
						i=totalSize -1;
					}
				}
				else
				{	
					break;
				}			
			}
		}
		
		System.out.println("mRotateLocationIndexList="+mRotateLocationIndexList);
	}
	
    /**
     * Finds the sector whose span, rotated by lastDegree, holds the pointer angle; on a change it
     * records it, beeps and tells the host which point is now selected, with no filtering by the
     * move path.
     */
    public void onPlayBeep(float lastDegree)
    {
    	float indicatorDegree = getInitIndicatorCenterDegree();
    	float start = getInitIndicatorCenterDegree() - mDegrees.get(0) * 0.5f + lastDegree ;
    	for (int i = 0; i < mDegrees.size(); i++) {
				if (start >= 360f)
					start -= 360f;
				
				float end = start + mDegrees.get(i);
				if (end >= 360f)
					end -= 360f;
				
				if ((indicatorDegree > start && indicatorDegree <= end)
						|| (end < start && (indicatorDegree <= end || indicatorDegree >= start) )) {
					if(mLocateSectorIndex != i)
					{
						mLocateSectorIndex = i;
						Log.d(TAG, String.format("==== mLocateSectorIndex: %d ====", mLocateSectorIndex));	
						play(1);
						mSeries.getChart().getHostView().didSeriesPointHited(mSeries.getActualPoints().get(i));						
					}
					break;
					
				}				
				start = end;
			}
    }
 	// polls the running move animation and beeps whenever a new sector passes the indicator
 	class MyTimerTask extends TimerTask{
		/**
		 * The start time is taken when the task is built, right before it is scheduled, so it
		 * stands in for the animation's own start.
		 */
		float mStartTime = AnimationUtils.currentAnimationTimeMillis(); 
		RotateAnimation mAnimation;
		float mDuraionTime;
		Timer mTimer = timer; // the timer this task was scheduled on
		
		public MyTimerTask(RotateAnimation animation) {
			mAnimation = animation;
			mDuraionTime = mAnimation.getDuration();
		}
		
		@Override
		public void run() {
			// TimerTask.run executes on the timer thread, so the work is posted to the view's UI
			// thread, where the animation and the shared fields are used.
			post(new Runnable() {
				public void run() {
					onAnimationPlayBeep();
				}
			});
		}

		public void onAnimationPlayBeep() {
			float timePassed = (float)(AnimationUtils.currentAnimationTimeMillis()  - mStartTime);
			float timeScaling = timePassed / mDuraionTime;		
			
			// After the expected duration has passed, the timer that scheduled this task is
			// cancelled, which stops further sampling.
			if (timeScaling > 1.0f) 
			{
				mTimer.cancel();
			}
			else
			{
				Interpolator temp = mAnimation.getInterpolator();
				// Running elapsed time through the move's own DecelerateInterpolator estimates how
				// far the pie has turned at this moment.
				float value = temp.getInterpolation(timeScaling);
				
				float degree = 0;
				if (mAnimation.isIsClockwise()) {
					// The remaining turn is wrapped so it is measured in the rotation's direction;
					// e.g. an anticlockwise move from 0 to 258.75 covers 101.25 degrees, so at
					// value 0.5 the estimate is about -50.6.
					degree = (float)(mStartAnimationDegree + rectifyDegree(mLastDegree - mStartAnimationDegree) * value);
				}
				else {
					degree = (float)(mStartAnimationDegree - rectifyDegree(mStartAnimationDegree - mLastDegree) * value);
				}
				
				onPlayBeep(degree);
			}
		}
		
		/**
		 * Linear scan of the path list, which holds at most one entry per sector.
		 */
		private boolean inIndexList(int index)
		{
			boolean ret = false;
			int size = mRotateLocationIndexList.size();
			for(int i = 0;i < size;i++)
			{
				int value = mRotateLocationIndexList.get(i).intValue();
				if( index == value)
				{
					ret = true;
					break;
				}
			}
			return ret;
		}
		
		/**
		 * Same span test as the outer onPlayBeep, but limited to sectors on the current move's
		 * path, so a beep sounds only for sectors the pie is expected to pass.
		 */
		public void onPlayBeep(float lastDegree)
	    {
	    	float indicatorDegree = getInitIndicatorCenterDegree();
	    	float start = getInitIndicatorCenterDegree() - mDegrees.get(0) * 0.5f + lastDegree ;
	    	for (int i = 0; i < mDegrees.size(); i++) {
					if (start >= 360f)
						start -= 360f;
					
					float end = start + mDegrees.get(i);
					if (end >= 360f)
						end -= 360f;
					// Off-path sectors still push start forward so the following spans stay in
					// place.
					if(!inIndexList(i))
					{
						start = end;
						continue;
					}
					if ((indicatorDegree > start && indicatorDegree <= end)
							|| (end < start && (indicatorDegree <= end || indicatorDegree >= start) )) {
						if(mLocateSectorIndex != i)
						{
							mLocateSectorIndex = i;
							System.out.println("mLocateSectorIndex="+mLocateSectorIndex);
							play(1);
							mSeries.getChart().getHostView().didSeriesPointHited(mSeries.getActualPoints().get(i));					
						}
						break;
						
					}				
					start = end;
				}
	    }
	}
 	
 	/**
 	 * Adds a direction flag to the platform rotation; inside this view the name RotateAnimation
 	 * refers to this subclass, which is what lets the timer task read isIsClockwise.
 	 */
 	private class RotateAnimation extends android.view.animation.RotateAnimation
 	{
		private boolean mIsClockwise;

		public boolean isIsClockwise() {
			return mIsClockwise;
		}

		public void setIsClockwise(boolean mIsClockwise) {
			this.mIsClockwise = mIsClockwise;
		}

		public RotateAnimation(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public RotateAnimation(float fromDegrees, float toDegrees) {
			super(fromDegrees, toDegrees);
		}

		public RotateAnimation(float fromDegrees, float toDegrees, PointF piv) {
			this(fromDegrees, toDegrees, piv.x, piv.y);
		}

		public RotateAnimation(float fromDegrees, float toDegrees,
				float pivotX, float pivotY) {
			super(fromDegrees, toDegrees, pivotX, pivotY);
		}

		public RotateAnimation(float fromDegrees, float toDegrees,
				int pivotXType, float pivotXValue, int pivotYType,
				float pivotYValue) {
			super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType,
					pivotYValue);
		}

		@Override
  	   protected void applyTransformation(float interpolatedTime,
  	     Transformation t) {
			super.applyTransformation(interpolatedTime, t);

  	   }
  

  	   @Override
  	   public void start() {
  	     super.start();
  	     System.out.println("ani start");
  	   }

  	   @Override
  	   public void startNow() {
  	     super.startNow();
  	     System.out.println("ani startNow");
  	   }


  }
 	
 	 /**
 	  * Maps the sound key used by play, only ever 1, to the SoundPool sample id.
 	  */
 	 private HashMap<Integer, Integer> soundPoolMap; 
 	private SoundPool mSoundPool;
 	 
	/**
	 * Copies the bundled beep into the app cache when no copy exists, then loads it into a new
	 * SoundPool under key 1; it runs during the first draw, from initIndicatorRect.
	 */
	public void initSounds() {
		mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		
        String resourceName = String.format("resources/%s", PIE_BEEP);
       
        Log.d(TAG, "====================================");
        Log.d(TAG, ChartView.class.getResource(resourceName).getPath());          
        Log.d(TAG, "====================================");
        
        InputStream soundStream = ChartView.class.getResourceAsStream(resourceName);
        File file = new File(String.format("%s/%s", getContext().getCacheDir(), PIE_BEEP));	
        Log.d(TAG, "====================================");
        Log.d(TAG, file.getPath());          
        Log.d(TAG, "====================================");
        
        // copy the bundled sound into the cache dir so SoundPool can load it by path
        BufferedInputStream inStream = new BufferedInputStream(soundStream);
        FileOutputStream outStream = null;
		try 
        {
    		// An existing cached copy is reused and the resource stream is closed unread.
    		if (!file.exists()) {
				getContext().getCacheDir().mkdirs();
				outStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				while ((len = inStream.read(buf)) > 0) {
					outStream.write(buf, 0, len);
				}
			}
		} 
        catch (FileNotFoundException e) 
        {
        	e.printStackTrace();
		} 
        catch (IOException e) 
        {
  			e.printStackTrace();
		}
		finally
		{
			try 
	        {
	        	if (null != soundStream)
	        		soundStream.close();
				if (null != outStream)
					outStream.close();
			} 
	        catch (IOException e) 
	        {
				e.printStackTrace();
			} 
		}
        
        // SoundPool loads samples in the background, so a play issued before loading finishes may
        // be silent.
        int soundId = mSoundPool.load(file.getPath(), 1);
        Log.d(TAG, String.format("==== soundId: %d ====", soundId));
        soundPoolMap.put(1, soundId);
	}	 	
		int streamVolume; 
	/**
	 * Plays at the music stream's current share of its maximum, e.g. 5 of 15 gives 0.33 on both
	 * channels, once at normal rate; a key other than 1 finds no entry and unboxing the null
	 * fails.
	 */
	public void play(int sound){
		Log.d(TAG, String.format("==== playing sound : %d ====",sound));
		AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);      
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);        
        float volume = streamVolumeCurrent / streamVolumeMax;		
		mSoundPool.play(soundPoolMap.get(sound), volume, volume,1, 0, 1f);
	}

	/**
	 * Must be called before the first draw; the offset is applied once to the pie and pointer
	 * rects when setup finishes.
	 */
	public void setOffset(float transX, float transY) {
		mOffset = new PointF(transX, transY);
	}

	public Series getmSeries() {
		return mSeries;
	}
}
