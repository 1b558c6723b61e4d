/*
 * Lays out a six-week month grid of 42 DayInCalendarView cells with Monday in the first column,
 * tracks one highlighted day and paints per-day event details. The cells are created once in the
 * constructor at fixed square positions; setMonth then numbers the visible cells, hides leading
 * and trailing ones, selects today when showing the current month and returns the pixel height the
 * month needs. startPosition, the column of day 1, maps every day number to cell index
 * startPosition + day - 1, so selection, hit testing and setMonthScheduleinfo all depend on it.
 */
package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.log.ULog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历控件
 */
public class MonthlyCalendarView extends RelativeLayout {
  public static String MODEL_ICON = "icon";
  public static String MODEL_TEXT = "text";
  public static String MODEL_TEXTICON = "texticon";

  private int year, month;
  //选中的是几号
  private int day;
  //控件的高度
  private int height;
  //控件中使用的单位长度（横纵向）
  private float unitX, unitY;
  //本月第一天是星期几
  private int startPosition;
  private String DayItemStyle = MODEL_ICON;
  private Context context;
  private List<DayInCalendarView> viewList;

  /**
   * height is the side of a square cell in pixels: it sets both unitX and unitY.
   */
  public MonthlyCalendarView(Context context, int height) {
    super(context);
    this.context = context;
    unitY = height;
    unitX = unitY;
    long start = System.currentTimeMillis();
    initData();
    initView();
    ULog.time("testMonthly", start);
  }

  public MonthlyCalendarView(Context context, AttributeSet attr, int height) {
    super(context, attr);
    this.context = context;
    unitY = height;
    unitX = unitY;
    initData();
    initView();
  }

  public void setDayItemStyle(String aStyle) {
    DayItemStyle = aStyle;
    for (int i = 0; i < viewList.size(); i++) {
      DayInCalendarView itemCalendarView = viewList.get(i);
      itemCalendarView.setDayItemStyle(aStyle);
    }
  }

  /**
   * month is zero-based like Calendar.MONTH; returns the grid height for that month.
   */
  public int setMonth(int year, int month) {
    this.year = year;
    this.month = month;
    java.util.Calendar calendar = java.util.Calendar.getInstance();     //year就是年，month就是月
    // 判断所选择的是否为本月，如果是本月，直接选定当天
    if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)) {

      // clearChosen runs before startPosition changes, so it un-highlights the cell of the
      // previously shown month.
      clearChosen();
      int temp = calendar.get(Calendar.DAY_OF_MONTH);

      calendar.set(year, month, 1);
      // Shifts Calendar's Sunday=1 numbering to Monday=0: Monday gives (2+5)%7=0, Sunday gives
      // (1+5)%7=6.
      startPosition = (calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;

      setChosen(temp);

    } else {
      clearChosen();
      calendar.set(year, month, 1);
      startPosition = (calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
    }
    //计算出一共有多少天有效天数
    int daysInMonth;
    int h = calendar.get(Calendar.DAY_OF_YEAR);
    // Length is the day-of-year gap to the first of the next month, e.g. 60-32=28 for February in
    // a common year; December is fixed at 31 because the next first falls in another year.
    if (month == 11) daysInMonth = 31;
    else {
      calendar.set(year, month + 1, 1);
      daysInMonth = calendar.get(Calendar.DAY_OF_YEAR) - h;
    }
    //设置有效天数
    for (int i = 0; i < 42; i++) {
      DayInCalendarView view = viewList.get(i);
      if (i < startPosition)
        view.setVisibility(GONE);
      else if (i < startPosition + daysInMonth && i >= startPosition) {
        view.setNumber(String.valueOf(i - startPosition + 1));
        if (i % 7 == 5 || i % 7 == 6) {
          view.setTextColor(0x8f000000);
        }
        view.setVisibility(VISIBLE);

      } else
        view.setVisibility(GONE);
    }
    // Rows needed, rounded up, times unitY plus a 0.2648*unitX margin: startPosition 6 with 31
    // days fills 37 cells, so 6 rows; with unit 100 that is 600 + 26 = 626.
    if ((startPosition + daysInMonth) % 7 == 0)
      height = (startPosition + daysInMonth) / 7 * (int) unitY + (int) (unitX * 0.2648);
    else height = ((startPosition + daysInMonth) / 7 + 1) * (int) unitY + (int) (unitX * 0.2648);
    return height;
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  public int getMonthHeight() {
    return height;
  }

  public int getChosenY() {
    // Top pixel of the chosen day's row: with startPosition 2, day 10 lies in row (9+2)/7=1, so
    // the result is unitY.
    return ((day - 1 + startPosition) / 7) * (int) unitY;
  }

  public void clearChosen() {
    // Uses the current startPosition to find the highlighted cell; day resets to 1 without
    // highlighting it.
    if (day > 0) {
      viewList.get(startPosition + day - 1).hideBackground();
    }
    day = 1;
  }

  public void setChosen(int d) {
    // Only the 1..31 range is checked, not the length of the shown month.
    if (d >= 1 && d <= 31) {
      clearChosen();
      day = d;
      viewList.get(startPosition + d - 1).showBackground();
    }
  }

  public int setChosen(int x, int y) {
    Log.d("asdfasdfasdf", x + "---" + y);
    // x and y are pixels inside this view. With unit 100 and startPosition 3, a tap at (250,120)
    // hits column 2, row 1, cell 9, which is day 7; hidden cells and points outside the grid
    // return -1 and keep the old selection.
    if (x < 0 || y < 0 || x >= unitX * 7 || y >= height) return -1;
    int coorX = x / (int) unitX, coorY = y / (int) unitY;


    if (coorY * 7 + coorX < viewList.size() && viewList.get(coorY * 7 + coorX).getVisibility() == VISIBLE) {
      viewList.get(startPosition + day - 1).hideBackground();
      System.out.println("                   " + coorY * 7 + coorX);
      viewList.get(coorY * 7 + coorX).showBackground();
      day = ((coorY * 7 + coorX) - startPosition + 1);
      return day;
    } else return -1;
  }

  private void initData() {
    viewList = new ArrayList<>();
  }

  private void initView() {
    // Margins place each cell in a 7-column grid; startPosition is still 0 here, so the row is
    // i/7, and setMonth later only hides or numbers cells rather than moving them.
    for (int i = 0; i < 42; i++) {
      DayInCalendarView itemCalendarView = new DayInCalendarView(context);
      LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.leftMargin = (i % 7) * (int) unitX;
      params.topMargin = ((startPosition + i) / 7) * (int) unitY;
      params.addRule(ALIGN_PARENT_LEFT);
      params.addRule(ALIGN_PARENT_TOP);
      addView(itemCalendarView, params);
      viewList.add(itemCalendarView);
    }
    // A 2-pixel black line along the bottom edge.
    TextView textView = new TextView(context);
    textView.setBackgroundColor(0xff000000);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
    params.addRule(ALIGN_PARENT_BOTTOM);
    addView(textView, params);
  }

  public void setDayItemBgColor(int color) {
    for (int i = 0; i < viewList.size(); i++) {
      DayInCalendarView itemCalendarView = viewList.get(i);
      itemCalendarView.setSelectedBgColor(color);
    }
  }

  public void setDayItemBgImg(int resId) {
    for (int i = 0; i < viewList.size(); i++) {
      DayInCalendarView itemCalendarView = viewList.get(i);
      itemCalendarView.setSelectedBgImg(resId);
    }
  }

  public void setDayItemDotImg(int resId) {
    for (int i = 0; i < viewList.size(); i++) {
      DayInCalendarView itemCalendarView = viewList.get(i);
      itemCalendarView.setDotImg(resId);
    }
  }

  public void setDayItemDotGrayImg(int resId) {
    for (int i = 0; i < viewList.size(); i++) {
      DayInCalendarView itemCalendarView = viewList.get(i);
      itemCalendarView.setDotGrayImg(resId);
    }
  }

  /**
   * Hides all event details, then highlights the given day.
   */
  public void clearData(int day) {
    for (int i = 0; i < 42; i++) {
      viewList.get(i).setDetailGone();
    }
    setChosen(day);
  }

  public void clearData() {
    for (int i = 0; i < 42; i++) {
      viewList.get(i).setDetailGone();
    }
  }


  /**
   * 设置月份信息
   *
   * @param infoList
   * @param year
   * @param month
   */
  public void setMonthScheduleinfo(List<DayEventCountVO> infoList, int year, int month) {
    System.out.println("infoList size :" + (infoList == null ? 0 : infoList.size()));
    // A null or empty list leaves the current details in place; otherwise every cell's detail is
    // cleared first.
    if (null != infoList && infoList.size() > 0) {
      for (int i = 0; i < 42; i++) {
        viewList.get(i).setDetailGone();
      }

      for (int j = 0; j < infoList.size(); j++) {
        DayEventCountVO daycountevent = new DayEventCountVO();
        daycountevent = infoList.get(j);

        // The day number is the third '-'-separated part of the text before the first space;
        // entries with fewer parts are skipped, and a non-numeric part throws
        // NumberFormatException.
        String[] t = daycountevent.getDay().split(" ");
        int day;
        //获取日期，并设置对应日期的详情
        if (t.length > 0) {
          String[] date = t[0].split("-");
          if (date.length >= 3) {
            day = Integer.parseInt(date[2]);
            // icon style passes the expired flag when the day has events or expired events, and Z
            // otherwise; text style shows the message; texticon shows the message with the expired
            // flag only when either flag is Y. Colors, when present, are parsed with
            // Color.parseColor.
            if (DayItemStyle.equalsIgnoreCase(MODEL_ICON)) {
              if (("Y".equals(daycountevent.getIshaveevents())) || ("Y".equals(daycountevent.getIshaveexpired())))
                viewList.get(startPosition + day - 1).setDetail(daycountevent.getIshaveexpired(), null);
              else
                viewList.get(startPosition + day - 1).setDetail("Z", null);
            } else if (DayItemStyle.equalsIgnoreCase(MODEL_TEXT)) {
              viewList.get(startPosition + day - 1).setDetail(daycountevent.getMessage(), null);
              String color = daycountevent.getBackcolor();
              if (null != color) {
                viewList.get(startPosition + day - 1).setSubTextColor(Color.parseColor(color));
              }
            } else if (DayItemStyle.equalsIgnoreCase(MODEL_TEXTICON)) {
              if (("Y".equals(daycountevent.getIshaveevents())) || ("Y".equals(daycountevent.getIshaveexpired())))
                viewList.get(startPosition + day - 1).setDetail(daycountevent.getMessage(), daycountevent.getIshaveexpired());
              String color = daycountevent.getBackcolor();
              if (null != color) {
                viewList.get(startPosition + day - 1).setSubTextColor(Color.parseColor(color));
              }
            }
          }
        }
      }
    }
  }


}
