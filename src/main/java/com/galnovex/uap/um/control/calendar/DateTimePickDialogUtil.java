/*
 * Builds and shows an AlertDialog holding a DatePicker, a TimePicker or both, preset from an
 * initial string, and writes the chosen value as formatted text into a UMControl when the positive
 * button is pressed. The dialog method stores the format, builds both pickers, lets init parse the
 * initial string and preset them, then drops the unused picker from the layout. Both picker
 * listeners lead to onDateChanged, which rebuilds the text from the two pickers' current values
 * and shows it as the dialog title, so ad must exist before it runs.
 */
package com.galnovex.uap.um.control.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.WriteValueAble;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickDialogUtil implements
    DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
  private DatePicker datePicker;
  private TimePicker timePicker;

  private AlertDialog ad;
  private String dateTime;

  private String format;
  private Activity activity;
  Calendar calendar;

  public DateTimePickDialogUtil(Activity activity) {
    this.activity = activity;
  }

  // tag: 2 仅日期, 1 仅时间, 其他 日期和时间
  public void init(DatePicker datePicker, TimePicker timePicker, int tag,String initDateTime) {
    // Parsing uses the format stored by dateTimePicKDialog, falling back to yyyy-MM-dd; an empty
    // initDateTime leaves the current time.
    this.calendar = java.util.Calendar.getInstance();
    if (!TextUtils.isEmpty(initDateTime)) {
      try {
        calendar.setTime(new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format).parse(initDateTime));
      } catch (ParseException e) {
        // 无法解析时使用当前时间
      }
    }
    if(tag == 2) {
      // Passing this also registers the date-change listener; Calendar.MONTH is zero-based, as
      // DatePicker expects.
      datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),this);
    }else if(tag == 1) {
      timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
      timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }else {
      datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),this);
      timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
      timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }
  }

  public AlertDialog dateTimePicKDialog(final UMControl inputDate,int tag,String initDateTime,String format) {
    // A time-only dialog with no format gets HH:mm; other empty formats become yyyy-MM-dd later.
    this.format = (TextUtils.isEmpty(format) && tag == 1) ? "HH:mm" : format;
    LinearLayout dateTimeLayout = new LinearLayout(activity);
    dateTimeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    dateTimeLayout.setOrientation(LinearLayout.VERTICAL);
    dateTimeLayout.setGravity(Gravity.CENTER);
    datePicker = new DatePicker(activity);
    datePicker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    datePicker.setCalendarViewShown(false);
    timePicker = new TimePicker(activity);
    timePicker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    dateTimeLayout.addView(datePicker);
    dateTimeLayout.addView(timePicker);
    // Both pickers are kept as fields even when one is removed from the layout, because
    // onDateChanged reads both.
    if(tag == 2){
      init(datePicker, timePicker, tag, initDateTime);
      dateTimeLayout.removeView(timePicker);
    }else if(tag == 1) {
      init(datePicker, timePicker, tag, initDateTime);
      dateTimeLayout.removeView(datePicker);
    }else {
      init(datePicker, timePicker, tag, initDateTime);
    }


    timePicker.setIs24HourView(true);
    // The hour is set again from the parsed calendar after switching to the 24-hour view.
    timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    timePicker.setOnTimeChangedListener(this);
    ad = new AlertDialog.Builder(activity)
        .setTitle(initDateTime)
        .setView(dateTimeLayout)
        .setPositiveButton("确定",
            new DialogInterface.OnClickListener() {
              // Writes the last text built by onDateChanged; a control that is not WriteValueAble
              // is cast to TextView.
              @Override
              public void onClick(DialogInterface dialog, int whichButton) {
                //输出日期
                if (inputDate instanceof WriteValueAble) {
                  ((WriteValueAble) inputDate)
                      .writeValue(dateTime);
                } else {
                  ((TextView) inputDate).setText(dateTime);
                }
              }
            })
        .setNegativeButton("取消",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int whichButton) {
              }
            }).show();

    // Builds the initial text and title only now, since onDateChanged calls ad.setTitle.
    onDateChanged(null, 0, 0, 0);
    return ad;
  }

  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    // The callback arguments are ignored; the text is always rebuilt from both pickers.
    onDateChanged(null, 0, 0, 0);
  }

  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
    // Example: hour 9 and minute 5 with format HH:mm give 09:05. With no format only the date is
    // kept, as yyyy-MM-dd, and that default is stored in format for later calls.
    java.util.Calendar calendar = java.util.Calendar.getInstance();

    calendar.set(datePicker.getYear(), datePicker.getMonth(),
        datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
        timePicker.getCurrentMinute());
    if (TextUtils.isEmpty(format)) {
      format = "yyyy-MM-dd";
    }
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    dateTime = sdf.format(calendar.getTime());
    ad.setTitle(dateTime);
  }

}
