/*
 * A SurfaceView where the user draws pen strokes, erases, and stamps pictures onto an offscreen
 * stroke layer (mBitmap) above a background bitmap and an optional centred picture. Each touch
 * gesture builds one Action through setCurAction, which is appended to actionList on release; undo
 * and redo move the newest action between actionList and actionCancelList and replay the remaining
 * list onto a fresh layer. While the surface exists, a DrawThread repeatedly composites the three
 * layers onto the surface through drawView, and getBitmap produces the same composite off-screen.
 */
package com.galnovex.uap.um.control.umdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class DrawView extends SurfaceView implements SurfaceHolder.Callback{
	
	public static String TAG = "info";
	
	int defaultColor = Color.parseColor("#C9DDFE");
	
	public int width,height;

	private SurfaceHolder holder;
	Bitmap mBitmap;
	Canvas tmpCanvas;

	Paint paint;
	float startX, startY;
	
	/**
	 * Read only when a gesture starts; setPen, setEraser and setStyleBm set it, and drawMinPic
	 * sets it to 2 briefly.
	 */
	private int currentPaintTool = 0;//0-pen|1-eraser|2-minpic|3-pic
    private int currentColor = Color.RED;//default color
    private int currentSize = 10;//default size
	
	public DrawView(Context context) {
		this(context, null);
	}

	public DrawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		holder = this.getHolder();
		holder.addCallback(this);
		this.setFocusable(true);//获得焦点
		
		actionList = new ArrayList<Action>();
		actionCancelList = new ArrayList<Action>();
		// Gives the view a white 100x100 background and a blank stroke layer, so drawView has
		// bitmaps before a caller sizes it.
		init(100,100,"");
	}
	
	@SuppressWarnings("warning")
	public void setSize(int w){
		this.currentSize = w;
	}
	
	@SuppressWarnings("warning")
	public void setColor(int c){
		this.currentColor = c;
	}

	DrawThread mThread;
	private DrawThread getThread(){
		if(mThread == null){
			mThread = new DrawThread();
		}
		return mThread;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	Bitmap srcBitmap;
	
	/**
	 * width and height change even when src cannot be loaded; the layers then keep their previous
	 * bitmaps and size. A successful load replaces the stroke layer with a blank one, but
	 * actionList is not cleared.
	 */
	public void init(int parentWidth,int parentHeight,String src){
		width = parentWidth;
		height = parentHeight;
		srcBitmap = getBtmFormSrc(width,height,src);
		if(srcBitmap != null){
			bgBitmap = FitTheScreenSizeImage(srcBitmap, width, height);
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			tmpCanvas = new Canvas(mBitmap);
			// Adds anti-aliasing and bitmap filtering to every draw made through tmpCanvas,
			// including replays in undo and redo.
			tmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		}
	}

	/**
	 * Tries src as a file path first, then through BitmapUtil.loadIdImage; an empty src yields a
	 * plain white bitmap of the given size. Callers check the result for null.
	 */
	private Bitmap getBtmFormSrc(int width, int height, String src) {
		Bitmap bm;
		if (!TextUtils.isEmpty(src)) {
			bm = BitmapUtil.loadFileImage(src, getContext());
			if (bm == null) {
				bm = BitmapUtil.loadIdImage(src, getContext());
			}
		} else {
			bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.WHITE);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bm;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		float mX = event.getX();
		float mY = event.getY();
		
		// A new gesture empties the redo history, so redo can only restore actions undone since
		// the last stroke.
		if(action == MotionEvent.ACTION_DOWN){
			setCurAction(mX,mY);
			actionCancelList = new ArrayList<Action>();
		}
		
		if(action == MotionEvent.ACTION_MOVE){
			if(curAction != null){
				curAction.move(mX, mY,tmpCanvas);
			}
		}
		
		// Only a gesture that produced an action is recorded; a stamp gesture with no styleBitmap
		// leaves curAction null and records nothing.
		if(action == MotionEvent.ACTION_UP){
			if(curAction != null){
				actionList.add(curAction);
				currentPaintIndex ++;
				curAction = null;
			}
		}
		
		return true;
	}

	Bitmap styleBitmap;
	/**
	 * Switches to the stamp tool (3), so the next gesture places copies of this bitmap.
	 */
	public void setStyleBm(int currentPaintStyle, int resid) {
		styleBitmap = BitmapUtil.casualStroke(getContext(), currentPaintStyle,
				resid);
		currentPaintTool = 3;
	}
	
	private Action curAction = null;
	/**
	 * The pen paint takes the current colour and size, and the eraser paint only the size. Case 2
	 * draws at once, because a placed picture is complete without any movement.
	 */
	private void setCurAction(float mX,float mY){
		switch (currentPaintTool) {
		case 0:
			paint = new Paint();
			paint.setColor(currentColor);
			paint.setStrokeWidth(currentSize);//the size of paint
			curAction = new MyPath(mX,mY,paint);
			break;
		case 1:
			paint = new Paint();
			paint.setStrokeWidth(currentSize);
			curAction = new MyEraser(mX, mY, paint);
			break;
		case 2:
			curAction = new MyMinPic(minPicMatrix,minBm);
			curAction.draw(tmpCanvas);
			break;
		case 3:
			if(styleBitmap != null){
				curAction = new MyPic(styleBitmap,mX,mY, tmpCanvas);
			}
			break;
		default:
			break;
		}
	}
	
	Matrix minPicMatrix;
	Bitmap minBm;
	/**
	 * Records a placed picture as a finished action without any touch, then always returns to the
	 * pen tool, whatever tool was active before. A null bitmap is ignored.
	 */
	public void drawMinPic(Matrix m, Bitmap b){
		if(b != null){
			minBm = b;
			minPicMatrix = m;
			currentPaintTool = 2;
			setCurAction(0, 0);
			actionList.add(curAction);
			curAction = null;
			try {
				getThread();
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			currentPaintTool = 0;
		}
	}
	
	/**
	 * 改变背景图片的大小
	 * 使用Bitmap加Matrix来缩放
	 */
	public static Bitmap FitTheScreenSizeImage(Bitmap m, int ScreenWidth, int ScreenHeight)
	{
		// Width and height are scaled separately, so the aspect ratio is not kept: a 200x100 image
		// fitted to 400x400 gives p=2 and q=4.
		float p = (float)ScreenWidth / (float)m.getWidth();
		float q = (float)ScreenHeight / (float)m.getHeight();
		//产生resize的matrix 
		Matrix matrix = new Matrix();
		matrix.postScale(p, q);//设置缩放比例
		//建立新的bitmap，其内容是对原bitmap的缩放后的图  
		return Bitmap.createBitmap(m, 0, 0, m.getWidth(), m.getHeight(), matrix, true);
    }
	
	Bitmap bgBitmap = null;
	public void	setBgBitmap(Bitmap bm){
		if(bm != null){
			bgBitmap = FitTheScreenSizeImage(bm,width,height);
		}
	}

	boolean isRun = false;
	/**
	 * Loops while isRun, locking the surface, compositing and posting each frame. Exceptions are
	 * printed so the loop keeps going. Without window focus it sleeps 50 ms after each frame;
	 * otherwise it redraws without pause.
	 */
	class DrawThread extends Thread{
		public void run(){
			Canvas c;
			while(isRun){
				c = null;
				try{
					c = holder.lockCanvas();
					synchronized(holder){
						drawView(c);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(c != null){
						holder.unlockCanvasAndPost(c);
					}
					if(isFreeze){
		            	try {
							sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		            }
				}
			}
		}
	}
	
	/**
	 * getThread creates a new thread once surfaceDestroyed has cleared mThread, because a Thread
	 * object can be started only once.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		isRun = true;
		getThread().start();
		Log.e(TAG,"surfaceCreated...");
	}

	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		Log.e(TAG,"surfaceChanged...");
	}

	boolean isFreeze = false;
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!hasWindowFocus) {   
            isFreeze = true;
            Log.e("info","noWindowFocus..");
       }else {
            Log.e("info", "hasWindowFocus");
            isFreeze = false;
       }  
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Clearing isRun ends the loop, and join waits for the last frame before the surface goes
	 * away, retrying if interrupted.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRun = false;
		boolean retry = true;
		while(retry){
			try {
				getThread().join();
				retry = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
				}
		}
		mThread = null;
		Log.e(TAG,"surfaceDestroyed...");
	}
	
	/**
	 * The order sets the stacking: background at the bottom, picture next, strokes on top.
	 * bgBitmap must be non-null.
	 */
	public void drawView(Canvas mCanvas){
		mCanvas.drawBitmap(bgBitmap, 0, 0, null);
		if(picBitmap != null)
			mCanvas.drawBitmap(picBitmap, picMatrix, null);
		mCanvas.drawBitmap(mBitmap, 0, 0, null);
	}
	
	/**
	 * The stroke layer is always replaced with a blank one, even when there is nothing to undo;
	 * clear relies on this. Example: with actions A, B, C, C moves to actionCancelList and only A
	 * and B are drawn again.
	 */
	public void undo(){
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		tmpCanvas.setBitmap(mBitmap);
		if(actionList == null || actionList.size() <= 0) {
    		return;
    	}
		Action action = actionList.get(actionList.size()-1);
    	actionCancelList.add(action);
    	actionList.remove(action);
    	Iterator<Action> iter = actionList.iterator();
		while(iter.hasNext()){
			Action a = iter.next();
			if(a instanceof MyPath){
				MyPath mp = (MyPath)a;
				tmpCanvas.drawPath(mp.path, mp.paint);
			}
			if(a instanceof MyEraser){
				MyEraser me = (MyEraser)a;
				tmpCanvas.drawPath(me.path, me.paint);
			}
			if(a instanceof MyMinPic){
				MyMinPic mm = (MyMinPic)a;
				tmpCanvas.drawBitmap(mm.bm, mm.m, null);
			}
			if(a instanceof MyPic){
				MyPic mp = (MyPic)a;
				List<PicCoordinate> arr = mp.cos;
				Iterator<PicCoordinate> ite = arr.iterator();
				while(ite.hasNext()){
					PicCoordinate p = ite.next();
					float x = p.x;
					float y = p.y;
					tmpCanvas.drawBitmap(mp.bm, x, y, null);
				}
			}
		}
	}
	
	/**
	 * Redrawn the same way as undo: the newest undone action goes back onto actionList and the
	 * whole list is replayed onto a blank layer.
	 */
	public void redo(){
		if(actionCancelList.size() >= 1){
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			tmpCanvas.setBitmap(mBitmap);
			if(actionCancelList == null || actionCancelList.size() <= 0) {
	    		return;
	    	}
			Action action = actionCancelList.get(actionCancelList.size()-1);
	    	actionList.add(action);
	    	actionCancelList.remove(action);
	    	Iterator<Action> iter = actionList.iterator();
			while(iter.hasNext()){
				Action a = iter.next();
				if(a instanceof MyPath){
					MyPath mp = (MyPath)a;
					tmpCanvas.drawPath(mp.path, mp.paint);
				}
				if(a instanceof MyEraser){
					MyEraser me = (MyEraser)a;
					tmpCanvas.drawPath(me.path, me.paint);
				}
				if(a instanceof MyMinPic){
					MyMinPic mm = (MyMinPic)a;
					tmpCanvas.drawBitmap(mm.bm, mm.m, null);
				}
				if(a instanceof MyPic){
					MyPic mp = (MyPic)a;
					List<PicCoordinate> arr = mp.cos;
					Iterator<PicCoordinate> ite = arr.iterator();
					while(ite.hasNext()){
						PicCoordinate p = ite.next();
						float x = p.x;
						float y = p.y;
						tmpCanvas.drawBitmap(mp.bm, x, y, null);
					}
				}
			}
		}
	}
	
	Bitmap picBitmap = null;
	Matrix picMatrix;
	/**
	 * Centres vertically, and horizontally only if the picture is narrower than the view;
	 * otherwise it starts at x=0. With a 400x300 view and a 200x100 picture, the offsets are 100
	 * and 150-50=100, using integer division.
	 */
	public void setBitmap(Bitmap bm) {
		picMatrix = new Matrix();
		int trX = 0;
		if(bm.getWidth()<width){
			trX = (width/2 - bm.getWidth()/2);
		}
		picMatrix.postTranslate(trX,height/2 - bm.getHeight()/2);
		picBitmap = bm;
	}
	
	List<Action> actionList;
	int currentPaintIndex = -1;
	List<Action> actionCancelList;
	/**
	 * Once both lists are empty, undo only resets the stroke layer; the background is kept.
	 */
	public void clear(){
		if(actionList != null){
			actionList.clear();
		}
		if(actionCancelList != null){
			actionCancelList.clear();
		}
		undo();
		picBitmap = null;
	}
	
	public Bitmap getBitmap(){
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		c.drawBitmap(bgBitmap, 0, 0, null);
		if(picBitmap != null)
			c.drawBitmap(picBitmap, picMatrix, null);
		c.drawBitmap(mBitmap, 0, 0, null);
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		return bm;
	}


	public void setEraser(){
		currentPaintTool = 1;
	}
	
	public void setPen(){
		currentPaintTool = 0;
	}

	/**
	 * The loaded image becomes the stroke layer itself, copied when immutable because a Canvas
	 * needs a mutable bitmap. An empty src gives an opaque white layer that hides the background
	 * and picture in drawView. The next undo or redo replaces it.
	 */
	public void setSrc(String src) {
		Bitmap bm = getBtmFormSrc(width, height, src);
		if (bm != null) {
			mBitmap = bm.isMutable() ? bm : bm.copy(Bitmap.Config.ARGB_8888, true);
			tmpCanvas.setBitmap(mBitmap);
		}
		requestLayout();
	}
}
