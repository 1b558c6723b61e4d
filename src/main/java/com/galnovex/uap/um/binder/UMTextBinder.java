/*
 * Binds a string from the data source into a text control and collects the control's text back
 * under the same bind field. Date, date-time and time edits get their value through setProperty,
 * and the latter two skip empty values. Other text views are set directly with their change
 * handling paused.
 */
package com.galnovex.uap.um.binder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.control.UMDateEdit;
import com.galnovex.uap.um.control.UMDateTimeEdit;
import com.galnovex.uap.um.control.UMTimeEdit;
import com.galnovex.uap.um.core.IUMContextAccessor;

public class UMTextBinder extends UMBinder {

	public UMTextBinder(IUMContextAccessor ac) {
		super(ac);
	}
	
	@Override
	public void dataBinding() {
		View v = this.getControl();
		String value = this.getValue().toString();
		if (v instanceof TextView){
			TextView tv = (TextView)v;
			// Unchanged text is skipped, so the control is not reset.
			if (tv.getText().toString().equals(value)) {
				return;
			} else {				
					if(v instanceof UMDateEdit){
						// Only the part before the first space is set, so a value that includes a
						// time keeps just the date.
						String[] dateStr= value.split(" ");
						String date= dateStr[0].toString();
						((UMDateEdit) v).setProperty("value", date);
					}else if(v instanceof UMDateTimeEdit){
						if(!TextUtils.isEmpty(value)){
							((UMDateTimeEdit) v).setProperty("value", value);
						}
					}else if( v instanceof UMTimeEdit){
						if(!TextUtils.isEmpty(value)){
							String[] timeStr= value.split(" ");
							String time;
							// With a space, the part after it is used; otherwise the whole value
							// is used.
							if(timeStr.length > 1){
								time=timeStr[1].toString();
							}else{
								time= timeStr[0].toString();
							}
							((UMTimeEdit) v).setProperty("value", time);
						}
					}else if(v instanceof UMEditText){
						UMEditText edit = (UMEditText) v;
						// Watch is off during setText and switched on afterwards, whatever its
						// earlier state was.
						edit.setOpenWatch(false);
						edit.setText(value);
						edit.setOpenWatch(true);
					}else {
						// Auto collect is off during setText and then restored to its earlier
						// value.
						boolean isAuto = this.isAutoCollect();
						this.setAutoCollect(false);
						((TextView)v).setText(value);
						this.setAutoCollect(isAuto);
					}
				}
		} 
	}

	@Override
	public void dataCollect() {
		View v = this.getControl();
		if (v instanceof TextView){
			this.dataCollect(((TextView)v).getText().toString());
		}
	}

	@Override
	public void dataCollect(String value) {
		try {
			String str = this.getBindInfo().getBindField().toString();
			Log.d("UMTextBinder", value + " --> " + str);
			// Writes the value under the bind field, then calls onDataChanged; any failure is
			// logged, not thrown.
			this.getDataSource().setValue(str, value);
			this.onDataChanged(value);
		} catch (Exception ex) {
			Log.w("UMTextBinder", ex);
		}		
	}

}
