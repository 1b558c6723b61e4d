/*
 * Shows a month calendar above a schedule list. The user can drag the calendar or tap it to
 * collapse it to a strip or expand it again, and the host is asked for month and day data through
 * named events. Three month views (previous, current, next) are stacked in a scroll container;
 * long scrolls rotate them so the middle view holds the month being shown, and each switch
 * rebuilds the request dates and may fire the month event. A TimerTask with a 1 ms period posts to
 * a Handler, which resizes the calendar panel one pixel per tick and drives automatic scroll
 * relocation. The host answers by passing JSON to CalendarDataParser, which marks event days in
 * the middle month, highlights a day and then requests that day's data; request dates, the month
 * title and request flags are static, so every instance shares them.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.control.calendar.ControllableScrollView;
import com.galnovex.uap.um.control.calendar.DayEventCountVO;
import com.galnovex.uap.um.control.calendar.MonthlyCalendarView;
import com.galnovex.uap.um.control.calendar.onLongScrollListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles touches from the calendar and schedule panels itself, and receives the long-scroll,
 * relocation and area-click callbacks of onLongScrollListener from the ControllableScrollView it
 * registers with in initView.
 */
public class UMHRCalendarView  extends LinearLayout implements UMControl,View.OnTouchListener,onLongScrollListener{
		
	//属性：显示日历
	private boolean isShow = true;
	//属性：日历的高度控制
	private Handler handler;
	/**
	 * Shared tick body. onAttachedToWindow wraps it in a fresh TimerTask because java.util.Timer
	 * refuses to schedule a task that was already scheduled.
	 */
	private TimerTask oneMilSec;
	//定时器
	private Timer timer;
	
	private Context context;
	/**
	 * While true, ticks send no height-animation message. showAllCalender, hideAllCalender and
	 * onAutoLocationCompleted clear it; the increase and decrease steps set it again once the
	 * panel reaches its target height.
	 */
	private boolean timerPaused = true;
	
	//属性：日历是否处于展开状态
	private boolean isShowing = true;

	//属性：控制滚动条滚动到中间位置标识
	private boolean locationChanged = false;
	private boolean locationChangeComplete = true;
	
	//属性：控制在点击天的时候，重新确定“显示日历：隐藏日历”
	private boolean scrollStart = false;
	
	//属性：通用属性
	private int rawPointY = 0;                     //onTouch中保存触摸点Y坐标信息
	/**
	 * Set on ACTION_DOWN; while true, ACTION_UP neither expands nor collapses the panel.
	 */
	private boolean doNotMove = true;              //是否不进行滚动（用于触摸面板到顶或底端反弹）
	
	//UI控件
	private RelativeLayout calendarContent;    //日历的内容（月视图）
	/**
	 * A single LayoutParams object reused for every calendarPanel resize; the height setters edit
	 * its height and reapply it.
	 */
	private LinearLayout.LayoutParams params;
	private LinearLayout schedulePanel;  //日程的内容（日程列表）
	private RelativeLayout calendarPanel;
	private ControllableScrollView calendarContentScrollView;	
	
	//新版日历月视图效果布局需要的属性
	private MonthlyCalendarView topMonthView = null;           //显示顶部月视图
	private MonthlyCalendarView bottomMonthView = null;        //显示底部月视图
	private MonthlyCalendarView middleMonthView = null;        //显示中间月视图
	
	//尺寸数据
	private float resolutionWidth;       //屏幕分辨率宽度
	/**
	 * Expanded panel height. It starts at 0.6 of the screen width, but onAutoLocationCompleted
	 * replaces it with WEEKTEXT_HEIGHT plus the middle month view's top offset, so it follows the
	 * shown month.
	 */
	private int HEADER_HEIGHT_SHOW;
	/**
	 * Collapsed panel height; SHOW minus HIDE is the drag range and the divisor of pace.
	 */
	private int HEADER_HEIGHT_HIDE;
	private int UNIT_WIDTH;
	private int UNIT_HEIGHT;
	private int WEEKTEXT_HEIGHT;
	private int BOTTOMEMPTY_HEIGHT;
	private int calendarPanelHeight;
	/**
	 * pace is middleMonthView.getChosenY() / (HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE). With a
	 * 1080 px wide screen the divisor is 648 - 216 = 432, so a chosen Y of 308 gives about 0.713.
	 */
	private float pace;//日历面板高度变化与月视图滚动距离的比例

	//日历滚动项目需要的属性
	private int topMonthHeight;    //顶部月视图高度
	/**
	 * year, month and day describe the month the three views are built around. month is zero-based
	 * as in Calendar, so generateCalendar treats 11 as December.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * m (one-based) and y are passed with event data to setMonthScheduleinfo and are rewritten
	 * whenever a month request is built.
	 */
	private int m;
	private int y;
	SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Digits in a SimpleDateFormat pattern are literal text, so this yields the first day of the
	 * given date's month at midnight.
	 */
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-01 00:00:00");//当前月的1号
	SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
	SimpleDateFormat format3 = new SimpleDateFormat("ZZZZZ");
	private Date today = new Date();
	private Calendar calendar = Calendar.getInstance();// 创建一个日历引用
	/**
	 * Last day of a month. It starts as the current month's value and is reassigned in
	 * onAreaClick, onMonthNow and toToday.
	 */
	private int maxDay =calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	/**
	 * tempmonth and tempyear keep the month at construction. onMonthNow compares against them to
	 * decide whether to clear markers and whether a switch lands back on that month.
	 */
	private int tempmonth = calendar.get(Calendar.MONTH);
	private int tempyear = calendar.get(Calendar.YEAR);
	private String tempString = format3.format(today);
	private Date tempDate;
	  
	//表格样式的属性
	private String mEventdaymodel = null;
	private String mBackgroud = null;
	private String mDayItemBgColor = null;
	private String mDayItemBg = null;
	private String mDayItemDotImg = null;
	private String mDayItemDotGrayImg = null;
	
	/**
	 * Reused for each response; CalendarDataParser clears and refills it.
	 */
	private List<DayEventCountVO> calendereventlist = new ArrayList<DayEventCountVO>();
	
	/**
	 * 获取日历API
	 */
	//用于控制传回消息是日历
	public static final String ON_MONTHCHANGED = "onmonthchanged";
	//用于控制传回消息是日历控制的日程。
	public static final String ON_DAYCHANGED = "ondaychanged";
	//本机时区偏移
	public static String timeZone = new StringBuilder((new SimpleDateFormat("ZZZZZ")).format(new Date()).substring((new SimpleDateFormat("ZZZZZ")).format(new Date()).startsWith("-") ? 0 : 1, 3))
        .append((new SimpleDateFormat("ZZZZZ")).format(new Date()).substring(3)).toString();;
	//本机时区ID
	public static String timeZoneName =     TimeZone.getDefault().getID();
	//用于获取本机日历显示消息（回到当前日期）
	public static boolean clickToday = false;
	//用于日历显示消息是否有数据
	public static Boolean ishaveData = false;
	//用于控制日历当前是否在请求消息
	public static Boolean isResquested = false;
	//用于获取请求消息的开始时间【必须是每月一号】
	public static String beginDate ;
	//用于获取请求消息的结束时间【必须是每个月的最后一天】
	public static String endDate ;
	//用于获取请求消息的日期点击
	public static String showDate ;
	//当前月份标题（yyyy-MM）
	public static  String maintitle;

	
	    /**
	     * Day picked by the last valid tap in onAreaClick; 0 means none, and onLongScroll resets
	     * it because the middle month changes.
	     */
	    int selectDay = 0;
		//是否已回到过今天，之后再回到今天时重建日历
		boolean toToday = false; 
		
		//定义第三方控件
		ThirdControl mControl = new ThirdControl(this);

	/**
	 * Inflation must come first because initView looks up the inflated panels, and initData must
	 * run before initView because the header cells and month views use its sizes and date fields.
	 */
	public UMHRCalendarView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_calendarview"), this, true);
		initData();
		initView();
	}

	/**
	 * Same order as the one-argument constructor; the attributes go only to the superclass.
	 */
	public UMHRCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		this.context = context;
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_calendarview"), this, true);
		initData();
		initView();
	}	
	
	public boolean isShowing(){
		return this.isShowing;
	}
	
	/**
	 * Only changes the target state; no animation starts until timerPaused is cleared, which this
	 * method does not do.
	 */
	public void setShowing(boolean isShowing){
		this.isShowing = isShowing;
	}
	
	/**
	 * Only stores the values (month zero-based); nothing is rebuilt until resetAll runs
	 * generateCalendar.
	 */
	public void setDate(int y, int m, int d){
		year = y;
		month = m;
		day = d;
	}
	
	/**
	 * Removes all three month views and builds a new set from year and month; stored styles are
	 * reapplied through setInitProperty.
	 */
	public void resetAll(){
	Log.d("resetAll", "ok");
	calendarContent.removeAllViews();
    generateCalendar();
	}
		
	/**
	 * Rotates the three views by one month. Up: the bottom view is dropped and a view for the
	 * month before the top is created above it. Down: the top view is dropped and a view for the
	 * month after the bottom is created below it. The references are then shifted so middle is the
	 * newly centered month, the title and data follow it, and the scroll view gets the new heights
	 * before reLocate and setReady.
	 */
	@Override
	public void onLongScroll(boolean isUp) {
		if(isUp == true) {
			//往上长滑
			
			//1.获取顶部的年和月
			int month = topMonthView.getMonth();
			int year = topMonthView.getYear();
					
			//2.移除底部的月视图,在顶部新建上一个月的视图
			MonthlyCalendarView convertView =  bottomMonthView;
			calendarContent.removeView(convertView);
			convertView = new MonthlyCalendarView(context , UNIT_HEIGHT);
			setInitProperty(convertView);				
			int id;
			RelativeLayout.LayoutParams params;
			// Example: the top view is January 2024 (month 0), so the new view is December 2023
			// with id 2023*13+11 = 26310. Multiplying by 13 keeps ids distinct per month because
			// month stays below 13.
			if(month == 0) {
				convertView.setMonth(year-1, 11);
				id = (year - 1) * 13 +11;
			}
			else {
				convertView.setMonth(year, month-1);
				id = year * 13 + month - 1;
			}
			// The new view is pinned to the parent top and the old top view is re-anchored below
			// it by id, so the relative chain still reads top, middle, bottom.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertView.getMonthHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			convertView.setId(id);
			calendarContent.addView(convertView, params);
			
			//3.把原来的顶部视图挪到新视图下方
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topMonthView.getMonthHeight());
			params.addRule(RelativeLayout.BELOW, id);
			topMonthView.setLayoutParams(params);
			
			//4.替换UI控件
			bottomMonthView = middleMonthView;
			middleMonthView = topMonthView;
			topMonthView = convertView;
			
			topMonthHeight = topMonthView.getMonthHeight();
			
			// Updates maintitle for the month now in the middle and may clear markers or request
			// its data.
			onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());
			
			//5.设置新的滚动区域参数
			calendarContentScrollView.setHeight(topMonthView.getMonthHeight(),   middleMonthView.getMonthHeight(), bottomMonthView.getMonthHeight());
			calendarContentScrollView.reLocate(true);
			calendarContentScrollView.setReady();
			
			// pace is recomputed because the middle view changed, so later panel resizing scrolls
			// to the new view's chosen position.
			float num = middleMonthView.getChosenY();
			float num2 = HEADER_HEIGHT_SHOW-HEADER_HEIGHT_HIDE;
			pace = (num/num2);
		
		} else {
			//往下长滑
			
			//1.获取底部的年和月
			int month = bottomMonthView.getMonth();
			// The old middle moves to the top before the new bottom is added. The new bottom is
			// anchored below id year*13+month, the old bottom's id, and that old bottom stays in
			// the layout as the new middle.
			int year = bottomMonthView.getYear();
			
			//		2.移除顶部的月视图,替换为新的Item
			MonthlyCalendarView convertView = topMonthView;
			calendarContent.removeView(convertView);
			RelativeLayout.LayoutParams params;
			
			//		3.把原来的中间视图挪到顶部
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, middleMonthView.getMonthHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			middleMonthView.setLayoutParams(params);
			
			//		4.新建底部月视图
			convertView = new MonthlyCalendarView(context , UNIT_HEIGHT);
			setInitProperty(convertView);	
			int id;

			
			if(month == 12) {
				convertView.setMonth(year+1, 1);
				id = (year + 1) * 13 + 1;
			}
			else {
				convertView.setMonth(year, month+1);
				id = year * 13 + month + 1;
			}
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertView.getMonthHeight());
			params.addRule(RelativeLayout.BELOW, year * 13 + month);
			convertView.setId(id);
			calendarContent.addView(convertView, params);
			
			//5.替换UI控件
			topMonthView = middleMonthView;
			middleMonthView = bottomMonthView;
			bottomMonthView = convertView;
			
			topMonthHeight = topMonthView.getMonthHeight();
			
			float num = middleMonthView.getChosenY();
			float num2 = HEADER_HEIGHT_SHOW-HEADER_HEIGHT_HIDE;
			pace = (num/num2);
			
			onMonthNow(middleMonthView.getYear(),middleMonthView.getMonth());
			//6.设置新的滚动区域参数
			calendarContentScrollView.setHeight(topMonthView.getMonthHeight(),   middleMonthView.getMonthHeight(), bottomMonthView.getMonthHeight());
			calendarContentScrollView.reLocate(false);
			calendarContentScrollView.setReady();
			
			
		}
	
		// A previous pick belonged to another month, so onAreaClick must not restore it.
		selectDay = 0;
	}
	
	@Override
	public void onLocationChanged() {
		// While this flag is set, every tick posts message 1, so autoRelocate keeps running until
		// onAutoLocationCompleted clears the flag.
		locationChanged = true;
		
	}

	@Override
	public void onAutoLocationCompleted(int newTop, int topItem) {
		locationChanged = false;
		
		// topItem 2 is treated as the middle position, and only then is the title and data
		// refreshed.
		if(topItem == 2){
			//设置当前月为新的月
		
		onMonthNow(middleMonthView.getYear(),middleMonthView.getMonth());

		}
		
		
		// Relocation always leaves the calendar in the expanding state.
		isShowing = true;
		
		// The expanded height follows the month's offset. With WEEKTEXT_HEIGHT 67 and newTop 770,
		// SHOW becomes 837. On a change the timer animation restarts, and scrollStart makes the
		// resize leave the scroll position alone.
		if(HEADER_HEIGHT_SHOW != WEEKTEXT_HEIGHT +newTop){
			HEADER_HEIGHT_SHOW = WEEKTEXT_HEIGHT +newTop;
			timerPaused = false;
			float num = middleMonthView.getChosenY();
			float num2 = HEADER_HEIGHT_SHOW-HEADER_HEIGHT_HIDE;
			pace = (num/num2);
			scrollStart = true;
			}
		

	}
	//判断一年是否是闰年
	public boolean idLeapYear(int year){
		//能被4整除但不能被100整除，或能被400整除
		if(((year % 4 == 0)&&(year % 100 != 0)) || (year % 400 == 0))
			return true;
		// Reached for 1900 (divisible by 100 but not by 400) and for any year not divisible by 4;
		// 2000 and 2024 return true above.
		return false;
	}
	
	//得到一个月的天数
	public int getDays(int month ,int year){
		// month is one-based here (2 is February). Any value outside the listed 31-day months and
		// 2, including 0 or 13, yields 30.
		int day = 0;
		switch(month)
				{
				case 1:case 3:case 5:case 7:case 8:case 10:case 12:
					day = 31;
				break;
				case 2:
					if(idLeapYear(year))
						day = 29;
					else
						day = 28;
					break;
				default:
					day = 30;
				}
		return day;
	}

	/**
	 * Handles a tap at X,Y in the month area. Expanded, a tap on a valid day highlights it, stores
	 * selectDay, sends the day event and recomputes pace. A miss restores some highlight.
	 * Collapsed, the tap picks a day using the current choice's Y.
	 */
	@Override
	public void onAreaClick(int X, int Y) {
		
		calendar.set(year, month, 1);
		// The middle view's month is zero-based, hence +1, while the year comes from the year
		// field.
		maxDay =getDays(middleMonthView.getMonth()+1,year);
		
		if (isShow){
			// setChosen(X,Y) is evaluated for the range check and again for the value; only a
			// result from 1 to maxDay counts as a day tap.
			if(middleMonthView.setChosen(X,Y) <= maxDay&&middleMonthView.setChosen(X,Y) >= 1)
			{
			middleMonthView.clearChosen();
			selectDay = middleMonthView.setChosen(X,Y);
			onCalenderItemClick(selectDay);

			float num = middleMonthView.getChosenY();
			float num2 = HEADER_HEIGHT_SHOW-HEADER_HEIGHT_HIDE;
			pace = (num/num2);
			// Makes the following panel animation resize without scrolling, so the tapped day
			// stays where it is.
			scrollStart = true;
			}
			else {
				// A tap outside the days restores a highlight: the previous pick, else the day
				// field when the middle month equals calendar's month, else the 1st.
				if(selectDay != 0) {
					setDayBg(selectDay);
				}else{

                	int currentMonth = calendar.get(Calendar.MONTH)+1;
                	int chosenMonth = middleMonthView.getMonth()+1;
					if(chosenMonth == currentMonth) {
						setDayBg(day);
					}else {
						setDayBg(1);
					}
				}
			}
				
		} else {
			// Collapsed: the tap's X is combined with the Y of the current choice, and scrollStart
			// is cleared so later panel growth scrolls by pace again.
			if(middleMonthView.setChosen(X,Y) <= maxDay&& middleMonthView.setChosen(X,Y) >= 1){
			onCalenderItemClick(middleMonthView.setChosen(X,middleMonthView.getChosenY()));
			scrollStart = false;
			}
		}

	}
	
	/**
	 * Derives every size from the screen width, sets the initial request dates, and starts the
	 * timer that drives all animation.
	 */
	private void initData(){

		// Example with a width of 1080: SHOW 648, HIDE 216, UNIT_WIDTH and UNIT_HEIGHT 154,
		// WEEKTEXT 67, BOTTOMEMPTY 40 (the int casts truncate).
		resolutionWidth = (float) ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		HEADER_HEIGHT_SHOW = (int) (resolutionWidth * 0.6);      //显示所有日历的高度
		HEADER_HEIGHT_HIDE = (int) (resolutionWidth * 0.2);               //收起日历时的高度
		UNIT_WIDTH = (int) (resolutionWidth / 7);
		UNIT_HEIGHT = (int) (resolutionWidth / 7);
		WEEKTEXT_HEIGHT = (int) (resolutionWidth * 0.0625);
		BOTTOMEMPTY_HEIGHT = (int) (resolutionWidth * 0.0375);
		calendarPanelHeight = HEADER_HEIGHT_SHOW;
		
		// maxDay already holds the current month's last day from its field initializer. For a
		// 31-day month the pattern is "yyyy-MM-31 23:59:59", whose digits are literal.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-" + maxDay +" 23:59:59");//结束日期为当前月的最后一天
		maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// These static bounds describe today's month until onMonthNow or toToday overwrite them.
		showDate = format.format(today);
		beginDate = format1.format(today);
	    endDate = format2.format(today);

		y = calendar.get(Calendar.YEAR);   // 获取当前日历的年份
		m = calendar.get(Calendar.MONTH) + 1;  // 获取当前日历的月份
		
		year = calendar.get(Calendar.YEAR);   // 获取当前日历的年份
		month = calendar.get(Calendar.MONTH);  // 获取当前日历的月份
	    day = calendar.get(Calendar.DAY_OF_MONTH);

		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HEADER_HEIGHT_SHOW);
	
		// Created without a Looper argument, so it runs on the thread that builds the view; timer
		// ticks reach the views only through it. Message 0 resizes the panel by one pixel and
		// message 1 relocates the scroll view.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
						// When expanding and the panel is taller than SHOW (after SHOW shrank), it
						// shrinks until it reaches SHOW, and the next increase step then pauses
						// the timer.
						if(isShowing){
							if(calendarPanelHeight <= HEADER_HEIGHT_SHOW){
								increaseCalendarPanelHeight();
							}else{
								decreaseCalenderPanelHeight();
							}
						}else{
							decreaseCalenderPanelHeight();
						}
						break;
				case 1:				
							calendarContentScrollView.autoRelocate();
					break;
				default:
					break;
				}
			}
		};

		// Runs on the Timer thread and only posts messages; it changes no views itself.
		oneMilSec = new TimerTask(){
			@Override
			public void run() {
				//调用handler
				if(!timerPaused){
					handler.sendEmptyMessage(0);
				}
				if(locationChanged){
					handler.sendEmptyMessage(1);
				}
			}
		};
		
		// Starts immediately with a 1 ms period, so each animation step is one pixel per tick.
		timer = new Timer();
		//设置定时器调用的时间间隔
		timer.scheduleAtFixedRate(oneMilSec, 0, 1);
		 

		
	}
	
	private void initView(){
		
		calendarPanel = (RelativeLayout) findViewById(ResourceUtil.getId(context, "layout_calendarview_calendar_panel"));

		/* 星期标题 */
		for(int i = 0; i < 7 ; i ++)
		{
			// Seven header cells, Monday first, each UNIT_WIDTH wide and positioned by a left
			// margin of UNIT_WIDTH * i.
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			switch(i)
			{
				case 0:
					tv.setText(ResourceUtil.getStringId(context, "monday"));
					break;
				case 1:
					tv.setText(ResourceUtil.getStringId(context, "tuesday"));
					break;
				case 2:
					tv.setText(ResourceUtil.getStringId(context, "wednesday"));
					break;
				case 3:
					tv.setText(ResourceUtil.getStringId(context, "thursday"));
					break;
				case 4:
					tv.setText(ResourceUtil.getStringId(context, "friday"));
					break;
				case 5:
					tv.setText(ResourceUtil.getStringId(context, "saturday"));
					break;
				case 6:
					tv.setText(ResourceUtil.getStringId(context, "sunday"));
					break;
			}
			
			tv.setTextSize(14);
			tv.setTextColor(0xAF000000);
			
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(UNIT_WIDTH,WEEKTEXT_HEIGHT);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param.leftMargin = UNIT_WIDTH * i;
			
			calendarPanel.addView(tv,param);
		}
		
		
		// Both panels send touches to onTouch, which tells them apart by view id.
		calendarPanel.setOnTouchListener(this);
		
		schedulePanel = (LinearLayout)findViewById(ResourceUtil.getId(context, "layout_calendarview_schedule_panel"));
		schedulePanel.setOnTouchListener(this);

		calendarContentScrollView = (ControllableScrollView) findViewById(ResourceUtil.getId(context, "layout_calendarview_calendar_scrollpanel"));
		//修改日历可滚动标识
		calendarContentScrollView.setScrollMode(true);
		calendarContentScrollView.setOnLongScrollListener(this);
		
		calendarContent = (RelativeLayout) findViewById(ResourceUtil.getId(context, "layout_calendarview_calendardetail"));
		// Needs calendarContent and calendarContentScrollView found above, since it adds views to
		// one and sets heights on the other.
		generateCalendar();
	}
	
	//生成上、中、下三个月视图
	private void generateCalendar()
	{
		// Builds the previous, current and next month views in calendarContent, each anchored
		// below the one before by id, and records the previous month's height as the scroll offset
		// of the middle.
		int toph = 0;
		int midh = 0;
		int both =0;
		MonthlyCalendarView view;

		view = new MonthlyCalendarView(context,UNIT_HEIGHT);
		int id;
		if(month !=0)
		{
			// setMonth returns the view's height, which becomes its layout height; January rolls
			// back to December of year - 1.
			toph = view.setMonth(year,month-1);
			id = year * 13 + month-1;
			view.setId(id);
		}
		else
		{
			toph = view.setMonth(year-1,11);
			id = (year-1)*13 + 11;
			view.setId(id);
		}
		topMonthHeight = toph;
		topMonthView = view;

		setInitProperty(topMonthView);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toph);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		calendarContent.addView(topMonthView,param);
		
		
		view = new MonthlyCalendarView(context,UNIT_HEIGHT);
		// Middle id is year*13+month; the bottom view anchors below this id.
		view.setId(year * 13 + month);
		midh  =view.setMonth(year,month);
		middleMonthView  = view;	
		setInitProperty(middleMonthView);
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,midh);
		param.addRule(RelativeLayout.BELOW, id);
		calendarContent.addView(middleMonthView,param);
		
		view = new MonthlyCalendarView(context,UNIT_HEIGHT);
		
		//判断年月，特殊处理年份加减
		if(month != 11)
		{
			id = year*13 +  month+1;
			both = view.setMonth(year,month+1);
			view.setId(id);
		}
		else
		{
			// December rolls over: the bottom is January of year + 1 with id (year+1)*13.
			id = (1+year)*13 + 0;
			both = view.setMonth(year+1,0);
			view.setId(id);
		}
		bottomMonthView = view;
		setInitProperty(bottomMonthView);
		
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,both);
		param.addRule(RelativeLayout.BELOW, year*13+month);
		calendarContent.addView(bottomMonthView,param);
		
		calendarContentScrollView.setHeight(toph, midh, both);
		int i = toph;
		// Posted so it runs after layout; scrolling by the top view's height brings the middle
		// month into place.
		calendarContentScrollView.post(new Runnable() {
			public void run() {
				calendarContentScrollView.scrollTo(0, i);
			}
		});
		
		// pace depends on the middle view's chosen Y, so it is computed once that view exists.
		float num = middleMonthView.getChosenY();
		float num2 = HEADER_HEIGHT_SHOW-HEADER_HEIGHT_HIDE;
		pace = (num/num2);
		  // A view just created and not yet laid out reports getHeight() 0, so when expanded this
		  // branch normally runs and sets SHOW from the middle month's height.
		  if (middleMonthView.getHeight() != HEADER_HEIGHT_SHOW) {		
	        if(isShow){
			onAutoLocationCompleted(middleMonthView.getMonthHeight(), 2);
		 }
	}

		
	}

	/********************************************************/
	/*                      日历的UI动作                    */
	/********************************************************/
	private void setCalendarPanelHeight(int height){
		
		// Only changes of under 200 px are applied, so a jump such as a drag clamped far from the
		// current height is ignored. Each timer step is 1 px and always passes.
		if(Math.abs(calendarPanelHeight - height) <200)
				{
			calendarPanelHeight = height;
			params.height = height;
			calendarPanel.setLayoutParams(params);
			// Maps panel height to a scroll position: at SHOW it scrolls to topMonthHeight, and
			// each collapsed pixel scrolls pace further. Example: pace 0.713 at height 432 scrolls
			// (648 - 432) * 0.713 ≈ 154 px past topMonthHeight.
			calendarContentScrollView.scrollTo((int)((HEADER_HEIGHT_SHOW - height)*pace+topMonthHeight)); 
		}
	}
	
	private void setCalendarPanelHeightWithOutScroll(int height){
				
		// Same resize and 200 px rule without scrolling; used while scrollStart is set after a day
		// tap or relocation.
		if(Math.abs(height-calendarPanelHeight)<200)
				{
				calendarPanelHeight = height;
				params.height = height;
				calendarPanel.setLayoutParams(params);
				}
	}
	
	/**
	 * Grows the panel one pixel per tick until SHOW, then re-enables scrolling, marks it expanded
	 * via isShow and pauses the timer.
	 */
	private void increaseCalendarPanelHeight(){
		if(calendarPanelHeight < HEADER_HEIGHT_SHOW){
			if(scrollStart){
			setCalendarPanelHeightWithOutScroll(calendarPanelHeight + 1);
			}
			else {
			setCalendarPanelHeight(calendarPanelHeight + 1);
			}

		}else{
			//容器可以设置滚动
			calendarContentScrollView.setScrollMode(true);
			//恢复可以获取点击位置事件
			isShow = true;
			timerPaused = true;
		}
	}
	
	/**
	 * Day-tap handling like onAreaClick, but with a local maxDay from calendar for the year and
	 * month fields, no selectDay record and no highlight restore on a miss.
	 */
	private void setCalendarData(int X, int Y){
		calendar.set(year, month, 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		if (isShow){
			if(middleMonthView.setChosen(X,Y) <= maxDay&&middleMonthView.setChosen(X,Y) >= 1)
			{
			middleMonthView.clearChosen();
			onCalenderItemClick(middleMonthView.setChosen(X,Y));

			float num = middleMonthView.getChosenY();
			float num2 = HEADER_HEIGHT_SHOW-HEADER_HEIGHT_HIDE;
			pace = (num/num2);
			scrollStart = true;
			}
		} else {
			if(middleMonthView.setChosen(X,Y) <= maxDay&& middleMonthView.setChosen(X,Y) >= 1){
			onCalenderItemClick(middleMonthView.setChosen(X,middleMonthView.getChosenY()));
			scrollStart = false;
			}
		}
	}
	
	/**
	 * Shrinks one pixel per tick until HIDE, then disables content scrolling, marks it collapsed,
	 * clears scrollStart and pauses the timer.
	 */
	private void decreaseCalenderPanelHeight(){
		
		if (calendarPanelHeight > HEADER_HEIGHT_HIDE){
			setCalendarPanelHeight(calendarPanelHeight -1);
		}else{
			//容器不能滚动了
			calendarContentScrollView.setScrollMode(false);//隐藏事件
			isShow = false;
			if(scrollStart){
				scrollStart = false;
			}
			timerPaused = true;
		}
	}
	
	/**
	 * isShowing is the target state and isShow the reached one; this sets the target, recomputes
	 * pace, unpauses the timer and disables schedule controls while the calendar opens.
	 */
	private void showAllCalender(){
		isShowing = true;
		
		float num = middleMonthView.getChosenY();
		float num2 = HEADER_HEIGHT_SHOW-HEADER_HEIGHT_HIDE;
		pace = (num/num2);
		timerPaused = false;
		
		//设置日程无法点击事件
		setEnableChild(schedulePanel, false);
		
	}
	
	/**
	 * Collapses toward HIDE and re-enables schedule controls, except UMListViewBase children,
	 * which setEnableChild always enables.
	 */
	public void hideAllCalender(){	
		isShowing = false;
		
		float num = (middleMonthView.getChosenY());
		float num2 = HEADER_HEIGHT_SHOW-HEADER_HEIGHT_HIDE;
		pace = (num/num2);
		timerPaused = false;
		
		//设置日程可以点击事件
		setEnableChild(schedulePanel, true);
	}
	
	/********************************************************/
	/*                      触屏事件                        */
	/********************************************************/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On ACTION_DOWN the start Y is recorded. A drag may begin on the calendar panel only when
		// collapsed and on the schedule panel only when expanded; the event is consumed only then
		// or when another view is touched.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			rawPointY = (int) event.getRawY();
			if(v.getId() == ResourceUtil.getId(context, "layout_calendarview_calendar_panel")){
				if(isShow){
					//设置不能移动
					doNotMove = true;
				}else{
					//设置可移动
					doNotMove = false;
					return true;
				}
			}else if(v.getId() == ResourceUtil.getId(context, "layout_calendarview_schedule_panel")){
				//设置可以移动
				if(isShow){
					doNotMove = false;
					return true;
				}else{
					doNotMove = true;
				}
			}else{
				return true;
			}
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			int deltaPixel = (int) Math.abs(((int)event.getRawY()-rawPointY));
			int scrollDeltaY = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
			if(v.getId() == ResourceUtil.getId(context, "layout_calendarview_calendar_panel")){
				// A drag on the calendar panel starts from HIDE: moving down 200 px gives 216 +
				// 200 = 416, clamped to HIDE..SHOW.
				int deltaDown = (int)event.getRawY()+HEADER_HEIGHT_HIDE -rawPointY;
				if((deltaDown) > HEADER_HEIGHT_HIDE && deltaDown < HEADER_HEIGHT_SHOW){
					setCalendarPanelHeight(deltaDown);
				}else if(deltaDown <HEADER_HEIGHT_HIDE){
					setCalendarPanelHeight(HEADER_HEIGHT_HIDE);
				}else{
					setCalendarPanelHeight(HEADER_HEIGHT_SHOW);
				}
				return true;
			}else if(v.getId() ==ResourceUtil.getId(context, "layout_calendarview_schedule_panel")){
				// A drag on the schedule panel starts from SHOW: moving up 300 px gives 648 - 300
				// = 348.
				int deltaUp = HEADER_HEIGHT_SHOW+(int)event.getRawY() - rawPointY;
				if(deltaUp < HEADER_HEIGHT_SHOW && deltaUp >HEADER_HEIGHT_HIDE){
					setCalendarPanelHeight(deltaUp);
				}else if(deltaUp < HEADER_HEIGHT_HIDE){
					setCalendarPanelHeight(HEADER_HEIGHT_HIDE);
				}else{
					setCalendarPanelHeight(HEADER_HEIGHT_SHOW);
				}
				return true;
			}
			
		}else if(event.getAction() ==MotionEvent.ACTION_UP){
			if(!doNotMove){
				if(isShow){
					// Release settles the state. When expanded, lifting more than 50 px upward or
					// any release on the schedule panel collapses it; otherwise it re-expands. The
					// collapsed case mirrors this for downward motion and the calendar panel.
					if((rawPointY- event.getRawY() > 50 ) || v.getId() == ResourceUtil.getId(context, "layout_calendarview_schedule_panel")){
						hideAllCalender();
					}else{
						showAllCalender();
					}
				}else{
					if((event.getRawY()-rawPointY > 50 ) || v.getId() == ResourceUtil.getId(context, "layout_calendarview_calendar_panel")){
						showAllCalender();
					}else{
						hideAllCalender();	
					}
				}
			}
			return true;
		}
		
		// ACTION_MOVE on other views and any other action are not consumed.
		return false;
	}
	
	/**
	 * Never intercepts, so children get their touches first.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a detach the timer is null; a new task wrapping oneMilSec restarts the ticks.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					oneMilSec.run();
				}
			}, 0, 1);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops ticks while off-window, and nulling lets onAttachedToWindow start a new
		// timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	

	/********************************************************/
	/*               对外接口                               */
	/********************************************************/
	
	/**
	 * 清除首页的数据
	 */
	public void clearData(int day){
		// Top and bottom views are cleared entirely; the middle view gets the day argument.
		topMonthView.clearData();
		bottomMonthView.clearData();
		middleMonthView.clearData(day);
	}
	/**
	 * 设置选中时间
	 */
	public void setDayBg(int day){
		// Uses the one-argument setChosen on the middle month only.
		middleMonthView.setChosen(day);
		
	}
	/**
	 *给首页日历部分设置数据
	 */
	public void setMonthScheduleinfo(List<DayEventCountVO> infoList,int y,int m){
		// Only the middle month receives event data.
		middleMonthView.setMonthScheduleinfo(infoList,y,m);
	}
	
	/**
	 * 用于获取点选日期的日程信息。
	 */
	private void onCalenderItemClick(int day){
		//获取当前点击日期
		if (day < 10){	        		
    		// Builds yyyy-MM-dd from maintitle: day 7 with title 2024-03 gives 2024-03-07. For
    		// today it becomes the current timestamp, otherwise that day's 23:59:59, and the day
    		// event is then sent.
    		showDate  =  maintitle + "-0" + Integer.toString(day); 
		}else{
			showDate =  maintitle +"-" + Integer.toString(day); 
		}

	    if( showDate .equals(format.format(today).substring(0, 10))){
	    	showDate =format.format(today) ;
	    }else{
	    	showDate =  showDate  + " 23:59:59"; 
	    }
	    
		getClickDayData();
	}
	
    /**
     * 切换到指定月份并请求数据
     */
	private void onMonthNow(int year, int month)
	{   
		System.out.println("onMonthNow");
		// month is zero-based: 8 gives 2024-09 and 9 gives 2024-10, since padding applies only
		// below 9.
		if (month < 9) {       			
			
			maintitle = year + "-0"  + (month + 1);    //获取头部显示日期（月） 
    		
        }  
        else if(month ==  12) {
        	maintitle = (year+1) + "-0" +1;    //获取头部显示日期（月）       	
        }
        else {   	
        	maintitle = year   + "-" + (month+1);    //获取头部显示日期（月）
		}

	    // Leaving the construction month clears all markers.
	    if(tempmonth != month || tempyear != year) {

		clearData(1);

	
	    }
	    
	    System.out.println("clickToday  "+UMHRCalendarView.clickToday);
	    System.out.println("isResquested  "+UMHRCalendarView.isResquested);
	    
        // While clickToday is set (from toToday until data arrives) nothing is requested. The
        // construction month goes through toToday; another month is requested only when no request
        // is pending.
        if(UMHRCalendarView.clickToday == false ) {    	
        	
    	if(tempyear == year && tempmonth == month) {
    	
    		toToday();

    	}
    	else if(UMHRCalendarView.isResquested == false) {
    		// Example: year 2024, month 1 gives begin 2024-02-01 00:00:00, maxDay 29 and end
    		// 2024-02-29 without a time part.
    		Calendar calendar = new GregorianCalendar(year, month, 1); 
    		tempDate = calendar.getTime();

		    showDate = format.format(tempDate); 
			maxDay =calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			beginDate = format1.format(tempDate);
			
		    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-" + maxDay);//结束日期为当前月的最后一天
		    endDate = format2.format(tempDate);    
		    y = year;
		    m = month+1;
		    
        	getNextMonthData();

    	}
    	    
       }
		
	}
/**
 * 返回到今天
 */
	public void toToday() {
		// Sets clickToday so onMonthNow skips requests until CalendarDataParser clears it. The
		// first call only requests; later calls rebuild the three views first.
		System.out.println("  toToday ");
	UMHRCalendarView.clickToday = true;	
	
	if(toToday==true)
	{
	  resetAll();
	}
	toToday = true;
	
	// maxDay, y and m come from the calendar field, whose year and month are those of its last set
	// call.
	maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	
	showDate = format.format(today); 

	beginDate = format1.format(today);
	SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-" + maxDay +" 23:59:59");//结束日期为当前月的最后一天
   endDate = format2.format(today);
	
	y = calendar.get(Calendar.YEAR);   // 获取当前日历的年份
	m = calendar.get(Calendar.MONTH) + 1;  // 获取当前日历的月份
		
		   getNextMonthData();
	}
	
	
	/**
	 *点选日程上一月或下一月
	 */
      private void getNextMonthData(){
    	  
      // Sets isResquested so onMonthNow sends no further month request until CalendarDataParser
      // resets it; the host gets the begin, end and offset strings.
      UMHRCalendarView.isResquested = true;
      	
      UMEventArgs args = new UMEventArgs((UMActivity) context);       	

	  args.put("calendarbegindate", beginDate);
	  args.put("calendarenddate", endDate);
		args.put("calendartimezone", timeZone);

    mControl.onEvent(ON_MONTHCHANGED, this, args);
	 
    Log.d("getNextMonthData", "ok");
	}
	
    /**
     * 点选日程某一天
     */
    private void getClickDayData(){
        	
        	UMHRCalendarView.isResquested = true;
    	    	
    	    UMEventArgs args = new UMEventArgs((UMActivity) context);    	
    		  args.put("calendarcurrDate", showDate);
    		  args.put("calendartimezone", timeZone);

            // The host receives showDate and the offset under the day event name.
            mControl.onEvent(ON_DAYCHANGED, this, args);
    		 
          Log.d("getClickDayData", "ok");
        	}

	/**
	 * 添加日程视图，并设置为不可点击
	 */
	public void addView(View control) {
		// This single-argument overload puts controls into schedulePanel rather than this layout,
		// disabled because the calendar starts expanded; hideAllCalender enables them.
		schedulePanel.addView(control);
		if(control instanceof ViewGroup){
			setEnableChild((ViewGroup)control,false);
		}else{
			control.setEnabled(false);
		}

	}
	
	
	/***
	 * 设置是否是可点击状态
	 * @param panel
	 * @param ret 是否允许点击
	 */
		private void setEnableChild(ViewGroup panel,boolean ret){
			// Recursive walk. UMListViewBase children are always enabled and clickable whatever
			// ret is, other groups are descended into, and leaf views get ret.
			for (int i = 0; i < panel.getChildCount(); i++) {
				if(panel.getChildAt(i) instanceof UMListViewBase) {
					panel.getChildAt(i).setEnabled(true);
					panel.getChildAt(i).setClickable(true);
			} else if(panel.getChildAt(i) instanceof ViewGroup) {
				  // 递归设置子控件
					final ViewGroup v = (ViewGroup) panel.getChildAt(i);
					setEnableChild(v,ret);
				} else { 
					View v = (View)panel.getChildAt(i);
					v.setEnabled(ret);
                  
				}
			}
				
		}		

	/**
	 * Lifecycle calls, properties and events are delegated to ThirdControl.
	 */
	@Override
	public void init() {
		mControl.init();
		
	}

	@Override
	public void setup() {
		mControl.setup();
		
	}

	@Override
	public void setProperty(String name, String value) {
		
		// Only the value "disabled" disables; any other value enables.
		if (name.equals("disabled")) {
			if (value.equals("disabled")) {
				setClickable(false);
				setEnabled(false);
			} else {
				setClickable(true);
				setEnabled(true);
			}
		}
		else if (name.equalsIgnoreCase("eventdaymodel")) {
			// Stored so setInitProperty can apply it to month views created later.
			mEventdaymodel = value; 
			middleMonthView.setDayItemStyle(value);
			topMonthView.setDayItemStyle(value);
			bottomMonthView.setDayItemStyle(value);
		}else {
			// Names not handled here go to ThirdControl.
			mControl.setProperty(name, value);
		}
	}
	 
	/**
	 * 根据参数设置属性，一般只用于排版的初始化
	 * @param params
	 */
	@Override
	public void setProperty(UMAttributeSet params){
		// Known style keys are applied to all three month views and kept in fields for views built
		// later; the whole set is then passed to ThirdControl.
		if (params.containsKey("backgroud")) {
		   String tmp  = params.pop("backgroud");
		   middleMonthView.setBackgroundColor(Color.parseColor(tmp));
		   mBackgroud =tmp;
		   topMonthView.setBackgroundColor(Color.parseColor(tmp));
		   bottomMonthView.setBackgroundColor(Color.parseColor(tmp));
		}
		if (params.containsKey("cal-selectedDate-background")) {
			   String tmp  = params.pop("cal-selectedDate-background");
			   middleMonthView.setDayItemBgColor(Color.parseColor(tmp));
			   mDayItemBgColor = tmp;
			   topMonthView.setDayItemBgColor(Color.parseColor(tmp));
			   bottomMonthView.setDayItemBgColor(Color.parseColor(tmp));
			}
		if (params.containsKey("cal-selectedDate-background-image")) {
			   String tmp  = params.pop("cal-selectedDate-background-image");
			   middleMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			   mDayItemBg = tmp;
			   topMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			   bottomMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			}
		if (params.containsKey("cal-eventDay-icon")) {
			   String tmp  = params.pop("cal-eventDay-icon");
			   middleMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			   mDayItemDotImg = tmp;
			   topMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			   bottomMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			}
		if (params.containsKey("cal-expiredEventDay-Icon")) {
			   String tmp  = params.pop("cal-expiredEventDay-Icon");
			   middleMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			   mDayItemDotGrayImg = tmp;
			   topMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			   bottomMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, tmp));
			}
		
		mControl.setProperty(params);	
	}
	/**
	 * Replays stored style values onto a month view; generateCalendar and onLongScroll call it for
	 * every view they create.
	 */
	private void setInitProperty(MonthlyCalendarView convertView) {
        if(mEventdaymodel != null) {
        	convertView.setDayItemStyle(mEventdaymodel);
           }
        if(mBackgroud != null) {
        	convertView.setBackgroundColor(Color.parseColor(mBackgroud));
        	   }
        if(mDayItemBgColor != null) {
        	convertView.setDayItemBgColor(Color.parseColor(mDayItemBgColor));
        	   }
        if(mDayItemBg != null) {
        	convertView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemBg));
           }
        if(mDayItemDotImg != null) {
        	convertView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemDotImg));
    	   }
        if(mDayItemDotGrayImg != null) {
        	convertView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemDotGrayImg));
    	   }
           
	}
	/**
	 * 获取属性
	 */
	@Override
	public String getProperty(String name) {
		// Reads come only from ThirdControl, not from the style fields.
		return mControl.getProperty(name);
	}


	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
	
	/**
	 * 用于解析JSON字符串获取到对应的JSON ARRAY数据
	 * @param data 
	 */
	public void CalendarDataParser(String data) {
		// Each call clears both flags, so the next month switch may request again.
		clickToday = false;
		UMHRCalendarView.isResquested = false;
		Log.d("calendardata", data);
		schedulePanel.invalidate();
   	     // Anything shorter than 11 characters or lacking "CalendarData" changes nothing beyond
   	     // the flags.
   	     if(data!=null&&data.length()>10){	
  		  if(data.contains("CalendarData")){
  	//CalendarData data format: {"CalendarData":[{"day":"2014-10-07","ishaveexpired":"false","backcolor":"#9bd9fdac","ishaveevents":"true","message":""},{"day":"2014-10-08","ishaveexpired":"true","backcolor":"#9bd9fdac","ishaveevents":"true","message":""}]}	  
  		  UMHRCalendarView.ishaveData = true;	
     	  this.calendereventlist.clear();		  

     	  try {
     		 JSONObject jsonObject = new JSONObject(data);
     		 JSONArray jsonArray = jsonObject.getJSONArray("CalendarData");
     		 for (int i = 0; i < jsonArray.length(); i++) {
     		            JSONObject charData = (JSONObject) jsonArray.opt(i);
     		         	    String tempDay = null;
     		         	    String tempIshaveevents = null;
     		         	    String tempIshaveexpired = null;
     		         	    String tempMessage = null;
     		         	    String tempBackcolor = null;

     		         	     // Entries without day are not added; the other fields stay unset when
     		         	     // null or absent.
     		         	     if (!charData.isNull("day")){
     		     	           tempDay = charData.getString("day");
     		     	           if (!charData.isNull("ishaveevents")){
     		     	        	   tempIshaveevents = charData.getString("ishaveevents");
     		     	           }
     		     	           if (!charData.isNull("ishaveexpired")){
     		     	          	tempIshaveexpired = charData.getString("ishaveexpired");
     		     	           }
     		     	           if (!charData.isNull("message")){
     		     	        	  tempMessage = charData.getString("message");
     		     	           }
     		     	           if (!charData.isNull("backcolor")){
     		     	            tempBackcolor = charData.getString("backcolor");
     		     	           }
     		         	     }
     		          DayEventCountVO daycountevent =  new DayEventCountVO();
     		          if(tempDay!=null){
     		           daycountevent.setDay(tempDay);

     		          if(tempIshaveevents!=null)
     		           daycountevent.setIshaveevents(tempIshaveevents);
     		          if(tempIshaveexpired!=null)
     		           daycountevent.setIshaveexpired(tempIshaveexpired);
     		          if(tempMessage!=null)
     		             daycountevent.setMessage(tempMessage);
                     if(tempBackcolor!=null)
   		                daycountevent.setBackcolor(tempBackcolor);
     		             
                        		this.calendereventlist.add(daycountevent);
                        	   }
                        	  }
     		        
     		} catch (JSONException e) {
     			// A parse error keeps the entries added so far and processing continues with
     			// highlighting.
     			e.printStackTrace();
     		}

         UMHRCalendarView.ishaveData = false;
     	// Reads two digits from showDate: "2024-03-07 23:59:59" gives day 7 from chars 8 and 9 and
     	// month 3 from chars 5 and 6, since 48 is the code of '0'.
     	int day =  (10*(int)( UMHRCalendarView.showDate.charAt(8)-48)+(int)(UMHRCalendarView.showDate.charAt(9)-48));         
         setDayBg(day);
         if( (10*(int)( UMHRCalendarView.showDate.charAt(5)-48)+(int)( UMHRCalendarView.showDate.charAt(6)-48)) !=(calendar.get(Calendar.MONTH) + 1))
        	 setDayBg(day);

         // The title is reset from showDate's yyyy-MM prefix.
         String titleString = UMHRCalendarView.showDate.substring(0, 7);
         UMHRCalendarView.maintitle = titleString;

         if(this.calendereventlist!=null&&this.calendereventlist.size()>0){
				 setMonthScheduleinfo(this.calendereventlist,y,m);
				}
         // Each accepted month response is followed by a day request for showDate.
         getClickDayData();
         calendarPanel.invalidate();   	  
   	  }
   	     }
	}

	/**
	 * Returns whatever ThirdControl's toString gives.
	 */
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
