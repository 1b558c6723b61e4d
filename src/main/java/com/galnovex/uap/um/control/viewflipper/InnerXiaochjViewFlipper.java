/*
 * A horizontally paging LinearLayout in which each child is measured at the full width and shown
 * by scrolling to page index × width. In stative mode, horizontal drags scroll the content, and
 * release either moves to the neighbouring page with a fling or snaps to the nearest page using a
 * 300 ms Scroller animation. Each page change updates the dot ImageViews in imgviewList and sends
 * onnextflipper or onpreviousflipper through ThirdControl. In dynamic mode the content does not
 * scroll, and each gesture sends each event at most once. Property and event calls go to
 * ThirdControl; setImgviewList must supply one ImageView per child before any animated page
 * change.
 */
package com.galnovex.uap.um.control.viewflipper;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.control.UMViewFlipper;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.List;

/**
 * It's the implementation class of th control element of ViewFlipper.
 */
public class InnerXiaochjViewFlipper extends LinearLayout implements UMControl
{
    /**
     * stative pages follow the finger; dynamic only reports swipe direction as events.
     */
    public enum state {
        stative, dynamic
    }

    ;
    public state flipperStyle = state.stative;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /** 定义手指开始触摸的位置  */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Set by onInterceptTouchEvent and reset on UP or CANCEL; once it is TOUCH_STATE_SCROLLING,
     * every later MOVE is intercepted.
     */
    private int mTouchState = TOUCH_STATE_REST;
    private Scroller mScroller;
    private int mTouchSlop;
    private int mCurScreen;
    private int mDefaultScreen = 0;

    /**
     * Holds the x of the gesture start, used for the total drag distance on release. After UP it
     * holds -1027, and a MOVE that finds that value restarts the gesture at the current point.
     */
    private float firstX;
    /**向左滑动*/
    public static final String NEXT_FLIPPER = "onnextflipper";
    /**向右滑动*/
    public static final String PREVIOUS_FLIPPER = "onpreviousflipper";
    private VelocityTracker mVelocityTracker;/** 用于判断甩动手势  */

    /** 是否向左滑动事件已经被执行，如果执行后，不在执行了  */
    boolean eventNextListener = true;
    /**是否向右滑动事件已经被执行，如果事件被执行，不在执行了  */
    boolean eventPreListener = true;
    /**
     * Indexed by page number; snapToScreen reads one entry for every child.
     */
    private List<ImageView> imgviewList;

    protected ThirdControl mControl = new ThirdControl(this);
    /**
     * 创建ViewFlipper
     * @param context  上下文件执行环境
     */
    public InnerXiaochjViewFlipper(Context context)
    {
        super(context);

        mScroller = new Scroller(context);
        mCurScreen = mDefaultScreen;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 从新设置里面的界面大小
     * @param changed 大小是否改变
     * @param l 左边距
     * @param t 顶边距
     * @param r 右边距
     * @param b 底边距
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }
    /**
     * parent请求子view的大小时调用，此方法一般是用来测量子view的大小，如果子view也是layout，则
     * 会再次调用本方法来求得子view的大小
     * @param widthMeasureSpec 宽度参数
     * @param heightMeasureSpec 高度参数
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Every child gets the parent's full width spec, so each page is as wide as the flipper;
        // the scrollTo keeps the current page in view after a size change.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        scrollTo(mCurScreen * width, 0);
    }

    /**
     * 根据手势滚动 决定目前应该移动到哪个屏幕
     */
    public void snapToDestination()//这个函数用以判断手指放开以后是不是回到原来位置
    {
        final int screenWidth = getWidth();
        // Rounds the scroll position to the nearest page: with width 480, scrollX 700 gives
        // (700+240)/480=1, and scrollX 760 gives 1000/480=2.
        int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }
    /**切换到指定的屏幕*/
    public void snapToScreen(int whichScreen)
    {
        // Clamps to the valid pages; with no children, min gives -1 and max raises it to 0.
        int max = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        if (getScrollX() != (getWidth() * max))
        {
            final int delta = (getWidth() * max) - getScrollX();
            // computeScroll advances this animation on each frame until the Scroller finishes.
            mScroller.startScroll(getScrollX(), 0, delta, 0, 300);
            mCurScreen = max;
            for (int i = 0; i < getChildCount(); i++)
            {
                imgviewList.get(i).setImageDrawable(UMViewFlipper.dotothers);
            }
            imgviewList.get(max).setImageDrawable(
                    UMViewFlipper.dotcurrent);
            invalidate();
        }
    }

    /**无动画的切换至指定的界面*/
    public void setToScreen(int whichScreen)
    {
        // Jumps without animation and without updating the dots. Before layout, getWidth is 0, so
        // the scroll is corrected when onMeasure scrolls to mCurScreen.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mCurScreen = whichScreen;
        scrollTo(whichScreen * getWidth(), 0);
    }
    /**
     * mScroller 是用来模拟滑动的。
     * 在 computeScroll () 中我们要用 getCurrX () 和 getCurrY () 获得 mScroller 当前的位置，
     * 通过 scrollTo (x, y) 去移动。移动完了，要调用 postInvalidate ()，以刷新屏幕。
     */
    public void computeScroll()
    {
        if (mScroller.computeScrollOffset())
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
    /**触屏事件处理*/
    public boolean onTouchEvent(MotionEvent event)
    {
        // Obtained lazily on the first event of a gesture and recycled on UP.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);//添加事件流通过后续操作设置获得当前速度

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                Log.d("viewfliper", "stop animation");
                mScroller.abortAnimation();/** 手指按下的时候 首先要停止正在滑动的动画  */

                mLastMotionX = x;
                firstX = x;
                mLastMotionY = y;

                Log.d("viewfliper", "downed" + x + ":" + y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstX == -1027)
                {
                    Log.d("viewfliper", "stop animation");
                    mScroller.abortAnimation();
                    mLastMotionX = x;
                    firstX = x;
                    mLastMotionY = y;
                }
                // A positive deltaX means the finger moved left. It is measured per move, but
                // deltaY is measured from the touch-down point, because mLastMotionY is only reset
                // at the start of a gesture.
                int deltaX = (int) (mLastMotionX - x);
                int deltaY = (int) (mLastMotionY - y);
                Log.d("viewfliper", "xx=" + deltaX + ":" + deltaY);
                mLastMotionX = x;
                if (flipperStyle != state.dynamic)
                {
                    /** 移动 屏幕 */// 小于50趋于水平滑动
                    if (Math.abs(deltaY) > 2 && Math.abs(deltaY) < 50)
                    {
                        Log.d("viewfliper", "scrollby");
                        scrollBy(deltaX, 0);
                    }

                } else if (flipperStyle == state.dynamic)
                {
                    Log.d("viewfliper", "dynamic");
                    // 向左
                    if (deltaX > 30
                            && Math.abs(deltaY) < 50)
                    {
                        if (eventNextListener)
                        {
                        	 mControl.onEvent(NEXT_FLIPPER,this,null);
                            eventNextListener = false;
                        }
                    }
                    // 向右
                    else if (deltaX < -30
                            && Math.abs(deltaY) < 50)
                    {
                        if (eventPreListener)
                        {
                        	 mControl.onEvent(PREVIOUS_FLIPPER,this,null);
                            eventPreListener = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //滑屏事件只执行一次
                eventNextListener = true;
                eventPreListener = true;
                final VelocityTracker velocityTracker = mVelocityTracker;
                @SuppressWarnings("unused")
                int comx = (int) (x - mLastMotionX);
                // The argument 1000 makes getXVelocity report pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                int ttx = (int) (x - firstX);
                // A fling needs a speed above 30 px/s and a total drag above 70 pixels. For
                // example, firstX 400 and release at 300 gives ttx=-100, and a negative velocity
                // moves to the next page if there is one. Anything weaker snaps to the nearest
                // page.
                if (velocityX > 30 && mCurScreen > 0
                        && Math.abs(ttx) > 70)
                {
                    snapToScreen(mCurScreen - 1);
                    mControl.onEvent(PREVIOUS_FLIPPER,this,null);
                } else if (velocityX < -30
                        && mCurScreen < getChildCount() - 1
                        && Math.abs(ttx) > 70)
                {
                    snapToScreen(mCurScreen + 1);
                    mControl.onEvent(NEXT_FLIPPER,this,null);
                } else
                {
                    snapToDestination();
                }
                if (mVelocityTracker != null)
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                firstX = -1027;
                break;

            case MotionEvent.ACTION_CANCEL:

                // Cancel only resets the touch state; the tracker and scroll offset stay as they
                // are until the next gesture.
                mTouchState = TOUCH_STATE_REST;
        }

        // Every event is consumed, so this view receives the rest of the gesture.
        return true;
    }
    /**方法描述 判断滑动是水平滑动还是垂直滑动。当判断是水平滑动时，返回true*/
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true takes the gesture from the children. A DOWN during an unfinished scroll
        // animation is taken at once; otherwise, a MOVE more than the touch slop from the DOWN
        // point switches to scrolling.
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE)
                && (mTouchState != TOUCH_STATE_REST))
        {
            return true;
        }
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                if (xDiff > mTouchSlop)
                {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }

        return mTouchState != TOUCH_STATE_REST;
    }
    /**加入指定的view到viewfliper中*/
    public void addView(View child)
    {
        super.addView(child);
    }
    /**获取控制组件接口对象*/
    public ThirdControl getmControl()
    {
        return mControl;
    }
    /**设置控制组件接口*/
    public void setmControl(ThirdControl mControl)
    {
        this.mControl = mControl;
    }

    public void setProperty(String name, String value)
    {
        // viewindex is applied here and is not forwarded; an unparsable value shows page 0. Every
        // other name is forwarded to mControl, and unknown flippertype values leave the mode
        // unchanged.
        if (name.equalsIgnoreCase("viewindex"))
        {
            try
            {
                int index = Integer.parseInt(value);
                setToScreen(index);
            } catch (Exception ex)
            {
                setToScreen(0);
            }
        } else
        {
            if (name.equalsIgnoreCase("flippertype"))
            {
                if (value.equalsIgnoreCase("stative"))
                {
                    this.flipperStyle = state.stative;
                } else if (value.equalsIgnoreCase("dynamic"))
                {
                    this.flipperStyle = state.dynamic;
                }
            }
            this.mControl.setProperty(name, value);
        }
    }
    /**设置事件*/
    public void setEvent(String eventName, OnEventListener l)
    {
        mControl.setEvent(eventName, l);
    }
    /**
     * 初始化组件
     */
    public void init()
    {
        mControl.init();
    }
    /**设置初始化完成后要执行的方法体*/
    public void setup()
    {
    	mControl.setup();
    }
    /**根据属性名获得属性值*/
    public String getProperty(String propertyName)
    {
        return mControl.getProperty(propertyName);
    }
    /**设置属性参数*/
    public void setProperty(UMAttributeSet map)
    {
        mControl.setProperty(map);
    }
    /**获得当前的View的索引*/
    public int getmCurScreen()
    {
        // Changes only when a page change is made through snapToScreen or setToScreen, so during a
        // drag it still names the page before release.
        return mCurScreen;
    }
    /**设置一个保存所有的ImageView对象的集合*/
    public void setImgviewList(List<ImageView> imgviewList)
    {
        this.imgviewList = imgviewList;
    }
    /**获到所有的属性*/
    public String getAllProperty()
    {
        // Returns mControl.toString() as the property text.
        return mControl.toString();
    }
}
