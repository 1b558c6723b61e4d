/*
 * Vertical scroll container split into three stacked areas (top, middle, bottom), whose heights
 * come from setHeight, that reports gestures to an onLongScrollListener. onTouchEvent decides
 * whether a move scrolls, is swallowed as a hold at an edge, or ends as a tap. autoRelocate is
 * called repeatedly, creeps the view one pixel per call toward the nearest area and reports
 * arrival. The isReady flag, shared by both paths, lets each one-shot edge report fire once until
 * setReady rearms it.
 */
package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ControllableScrollView extends ScrollView {
  //是否启用滚动
  private boolean enableScroll;
  //是否设置监听器
  private boolean isListenerSet=false;
  //监听器
  private onLongScrollListener mListener;
  //控件实际高度
  private int height;
  //上中下三块区域的高度
  private int top, middle, bottom;
  private int lastY;
  private float startRawY;
  private int startY;
  private int year, month;

  //handler
  private Handler handler;

  private Context context;

  //是否松开手
  private boolean isReady=true;

  public ControllableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    setVerticalScrollBarEnabled(false);//去除滚动条
    // Bound to the constructing thread's looper, so the delayed onLongScroll calls posted from
    // worker threads run there: message 0 passes true, message 1 passes false.
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 0:
            mListener.onLongScroll(true);
            break;
          case 1:
            mListener.onLongScroll(false);
            break;
        }
      }

    };

  }

  public void setScrollMode(boolean isScrollEnable) {
    this.enableScroll = isScrollEnable;
  }

  public void setOnLongScrollListener(onLongScrollListener listener) {
    this.mListener = listener;
    isListenerSet = true;
  }

  /**
   * 设置三块区域的高度
   * @param top
   * @param middle
   * @param bottom
   */
  public void setHeight(int top,int middle,int bottom){
    // height - bottom, used in onTouchEvent, is the scroll position where the bottom area begins.
    this.top=top;
    this.middle=middle;
    this.bottom=bottom;
    height=top+middle+bottom;
  }

  /**
   * 每次在下面进行滚动完毕后调用的重定位
   * @param isUp true为在当前位置基础上下移top的高度 false为滚到top处
   */
  public void reLocate(boolean isUp){
    if(isUp)
      scrollTo(0, getScrollY()+top);
    else
      scrollTo(0,top);
  }

  public void scrollTo(int y) {
    scrollTo(0, y);
  }

  /**
   * 自动定位到三个区域
   */
  public void autoRelocate() {
    // Moves at most one pixel per call. With top=100 and middle=300 the split points are 50 and
    // 250: a scroll of 30 creeps to 0, 200 creeps to 100, and 260 creeps toward 400.
    int currentScrollY = getScrollY();
    if (currentScrollY < top / 2) {
      if (currentScrollY > 0)
        scrollTo(0, currentScrollY - 1);
      else {
        if (isReady) {
          isReady = false;
          mListener.onAutoLocationCompleted(top,1);
          // After 20 ms message 0 calls onLongScroll(true) on the handler's thread, following
          // onAutoLocationCompleted.
          new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                Thread.sleep(20);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              handler.sendEmptyMessage(0);
            }
          }).start();
        }
      }
    } else if (currentScrollY >= top / 2 && currentScrollY < top + middle / 2) {
      if (currentScrollY > top)
        scrollTo(0, currentScrollY - 1);
      else if (currentScrollY < top)
        scrollTo(0, currentScrollY + 1);
      else {
        // At exactly top this branch reports on every call, with no isReady guard.
        scrollTo(0,top);
        mListener.onAutoLocationCompleted(middle,2);
      }
    } else if (currentScrollY >= top + middle / 2 ) {
      if (currentScrollY < top + middle) {
        // lastY holds the previous call's position; if it did not change, the view could not
        // scroll further, so the creep counts as finished and is reported once.
        if (lastY != currentScrollY) {
          scrollTo(0, currentScrollY + 1);
          lastY = currentScrollY;
        } else {
          if (isReady) {
            isReady = false;
            mListener.onAutoLocationCompleted(bottom,3);
            mListener.onLongScroll(false);
          }
        }
      } else {
        if (isReady) {
          isReady = false;
          mListener.onAutoLocationCompleted(bottom,3);
          new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                Thread.sleep(20);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              handler.sendEmptyMessage(1);
            }
          }).start();
        }
      }
    }
  }

  /**
   * Must be called after a one-shot report before the next one can fire.
   */
  public void setReady() {
    isReady = true;
  }


  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Never intercepts, so child views receive touches first.
    return false;
  }

  @Override
  public void fling(int velocityY) {
    // Velocity is dropped, so a release never starts momentum scrolling.
    super.fling(0);
  }


  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean result=true;
    Log.d("XX", ev.getAction() + ";" + enableScroll + isListenerSet + (startY != getScrollY()));
    if(enableScroll) {
      if(isListenerSet) {
        int action =ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
          startY = getScrollY();
          startRawY = ev.getRawY();
          result= super.onTouchEvent(ev);
        }
        else if(action ==MotionEvent.ACTION_UP){
          if (startY != getScrollY()) {
            mListener.onLocationChanged();
          }
          Math.abs(startY - getScrollY());
          // Under 10 pixels of scroll between press and release counts as a tap at the release
          // point.
          if (Math.abs(startY - getScrollY()) < 10) {
            mListener.onAreaClick((int)ev.getX(),(int) ev.getY());
          }
          result= super.onTouchEvent(ev);
        }
        else {
          int currentScrollY = getScrollY();
          float currentRawY = ev.getRawY();
          // Within 30 raw pixels of the press the event is consumed without scrolling; at scroll 0
          // this is a hold at the top and fires onLongScroll(true) once, while in the bottom area
          // it only clears isReady.
          if (Math.abs(startRawY - currentRawY) < 30) {
            if (currentScrollY >= height - bottom) {
              if (isReady) {
                isReady = false;
              }
            } else if (currentScrollY == 0) {
              if (isReady) {
                isReady = false;
                mListener.onLongScroll(true);
              }
            }
          }
          else {
            result=super.onTouchEvent(ev);
          }
        }
      }
      else{
        result=super.onTouchEvent(ev);
      }
    }
    else {
      // With scrolling off only the release is reported, as a tap, and returning false leaves the
      // event to the parent.
      if(ev.getAction()==MotionEvent.ACTION_UP){
        mListener.onAreaClick((int) ev.getX(),(int)ev.getY());
      }
      result = false;
    }
    return result;
  }
}
