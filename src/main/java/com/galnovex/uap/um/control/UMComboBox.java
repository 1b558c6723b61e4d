/*
 * A Spinner-based drop-down UM control whose items come from a string list, from UMOption children
 * added through addView, or from a JSON datasource property. Item labels live in the adapter and a
 * parallel optionArray holds UMOption objects. addView appends to both at once, so adapter
 * position i maps to option i, which supplies that item's value. The item-selected listener
 * records the selected text, index and value and fires onchange through a ThirdControl, which also
 * handles events, binders and properties this class does not consume. Read-only mode blocks the
 * popup and touch handling, and optional background images switch on press and release.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMBaseAdapter;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMComboBoxBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMComboBox extends Spinner implements UMControl, IBindingAble {
	public static final Object ON_CHANGE = "onchange";
	private Context comboContext = null;
	private boolean hasData = false;
	private List<String> dataSource = null;
	private List<UMOption> optionArray = null;
	protected ThirdControl mControl = new ThirdControl(this);

	// 只读时不弹出下拉框
	private boolean readonly = false;// 默认不是只读属性
	private boolean visible = true;
	private boolean isMultiple = false;

	int halign;
	int valign;
	/**
	 * Drawable resource ids for the normal and pressed backgrounds; -1 means none, and
	 * onTouchEvent applies only ids above zero.
	 */
	private int nomalImg = -1;
	private int pressImg = -1;

	/**
	 * Current selection, updated by the item-selected listener; selectedValue can also be preset
	 * from a selected option, so the first selection matching it fires no change event.
	 */
	private String selectedValue = null;
	private int selectedIndex = -1;
	private String selectedText = null;

	/**
	 * Platform spinner item layouts; style holds the one used for rows in the open drop-down.
	 */
	public static final int STYLELIST = android.R.layout.simple_spinner_item;
	public static final int STYLERADIO = android.R.layout.simple_spinner_dropdown_item;

	private int style = STYLERADIO;
	private String fontsize = null;
	private String textcolor = null;

	public UMComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		comboContext = context;

	}

	/**
	 * Applies the new drop-down layout to the current adapter if there is one; otherwise it takes
	 * effect at the next initComboBox.
	 */
	public void setStyle(int aStyle) {
		style = aStyle;
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) getAdapter();
		if (adapter != null) {
			adapter.setDropDownViewResource(style);
		}
	}

	public void initComboBox(List<String> itemTextAry, String prompt) {

		if (itemTextAry != null) {
			dataSource = itemTextAry;
			// Uses the inner SpinnerAdapter, so fontsize and textcolor apply both to the closed
			// item and to the drop-down rows.
			SpinnerAdapter adapter = new SpinnerAdapter(comboContext, STYLELIST, itemTextAry);
			// 此处的 simple_spinner_item 格式化下拉中显示内容的样式，
			// 而dropdown_item为格式化弹出后中每个项的样式
			adapter.setDropDownViewResource(style);
			// 载入适配器 adapter
			setAdapter(adapter);
			// The prompt is reset to empty first, so a null or empty prompt clears one set
			// earlier.
			this.setPrompt("");
			if (prompt != null && prompt.length() > 0) {
				this.setPrompt(prompt);
			}
			this.setOnItemSelectedListener(new SpinnerOnItemSelectListener());
		}
	}

	public void initComboBox(String prompt) {
		ArrayAdapter<String> adapter;
		if (dataSource != null && dataSource.size() > 0) {
			// This overload uses a plain ArrayAdapter, so the fontsize and textcolor styling of
			// SpinnerAdapter does not apply.
			adapter = new ArrayAdapter<String>(comboContext, STYLELIST, dataSource);
		} else {
			List<String> planets = new ArrayList<String>();
			adapter = new ArrayAdapter<String>(comboContext, STYLELIST, planets);
			// The prompt is applied only when there is no data source.
			if (prompt != null && prompt.length() > 0) {
				this.setPrompt(prompt);
			}

		}
		adapter.setDropDownViewResource(style);
		// 载入适配器 adapter
		setAdapter(adapter);
		this.setOnItemSelectedListener(new SpinnerOnItemSelectListener());
	}

	public void initComboBox(UMBaseAdapter adapter) {
		setAdapter(adapter);
	}

	public void setDataSource(List<String> itemTextAry) {
		// A null or empty list is ignored and the current items stay in place.
		if (itemTextAry == null || (itemTextAry.size() <= 0)) {
			return;
		}
		dataSource = itemTextAry;
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) this.getAdapter();
		adapter.clear();
		// Options are cleared so values belonging to the previous items do not remain.
		if (optionArray != null)
			optionArray.clear();
		for (int i = 0; i < itemTextAry.size(); i++) {
			adapter.add(itemTextAry.get(i));
		}
	}

	public List<String> getDataSource() {
		return this.dataSource;
	}

	// 根据索引或者文本获取option

	public UMOption getItemOption(int position) {
		// Returns null for a negative position, such as the -1 that getItemPosition gives for
		// unknown text; a position past the end throws IndexOutOfBoundsException from the list.
		if (optionArray == null || position < 0) {
			return null;
		}
		return optionArray.get(position);
	}

	public UMOption getItemOption(String item) {
		int position = this.getItemPosition(item);
		return getItemOption(position);
	}

	// 根据索引获取文本

	public String getItem(int position) {
		String item = (String) this.getAdapter().getItem(position);
		return item;
	}

	// 根据文本获取索引

	public int getItemPosition(String item) {
		ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) getAdapter();
		// Returns -1 when there is no adapter or the text is not found.
		return arrayAdapter == null ? -1 : arrayAdapter.getPosition(item);

	}

	// 获取数据集长度

	public int getItemCount() {
		int count = this.getAdapter().getCount();
		return count;
	}

	// 设置选择文本

	public void setSelectedText(String text) {
		// Only the field changes; the visible selection is moved by setDefaultSelected.
		selectedText = text;
	}

	// 设置选择索引

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	// 设置默认选择项的值 ，值由数据集的option决定，不由文本决定

	public void setSelectedValue(String value) {
		selectedValue = value;
	}

	// 获取选择选择值

	public String getSelectedValue() {
		return selectedValue;
	}

	// 获取选择文本

	public String getSelectedText() {
		return selectedText;
	}

	// 直接添加一个选择项

	public void addItem(String item) {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) this.getAdapter();
		adapter.add(item);
	}

	// 直接添加一组选择项

	public void addItemArray(List<String> itemArray) {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) this.getAdapter();
		for (int i = 0; i < itemArray.size(); i++) {
			adapter.add(itemArray.get(i));
		}
	}

	// 删除单一项

	public void removeItem(String item) {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) this.getAdapter();
		// The position is looked up before removal, because once adapter.remove has run the text
		// is gone and the lookup would give -1.
		int index = getItemPosition(item);
		adapter.remove(item);
		if (optionArray != null)
			optionArray.remove(index);
	}

	// 删除所有项

	public void removeAllItem() {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) this.getAdapter();
		if (adapter != null) {
			adapter.clear();
		}

		if (optionArray != null) {
			optionArray.clear();
		}
	}

	// 设置默认选择项

	public void setDefaultSelected(int index) {
		this.setSelection(index);
	}

	// 判断是否只读模式

	public boolean isUMComboBoxReadOnly() {
		return readonly;
	}

	// 设置combobox只读

	public void setUMComboBoxReadOnly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isUMComboBoxVisible() {
		return this.visible;
	}

	public void setUMComboBoxVisible(boolean visible) {
		this.visible = visible;
		// Hiding uses INVISIBLE, so the control keeps its layout space.
		if (visible == true) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(INVISIBLE);
		}
	}

	public UMComboBox(Context context) {
		// Goes through the two-argument constructor, which applies the platform spinnerStyle.
		this(context, null);
		comboContext = context;
	}

	public UMComboBox(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.spinnerStyle);
	}

	@Override
	public void addView(View control) {
		// The first child creates an empty list and installs the styled SpinnerAdapter over it, so
		// later addItem calls have an adapter to add to.
		if(dataSource == null) {			
			dataSource = new ArrayList<String>();
			this.initComboBox(dataSource,"");
		}
		if(optionArray == null){
			optionArray = new ArrayList<UMOption>();
		}

		if (control instanceof UMOption) {
			UMOption option = (UMOption) control;
			// Disabled or non-visible options are skipped, so they take no position in either
			// list.
			if (option.getIsEnable() && option.getVisibility() == VISIBLE) {
				optionArray.add(option);
				addItem(option.getUMLabelText());
				if (option.getIsSelected() == true) {
                    // The item just appended sits at count minus one; with three items already
                    // present, a selected option lands at index 3.
                    setDefaultSelected(this.getCount() - 1);
					// Presetting selectedValue means the listener's first callback for this option
					// sees an equal value and fires no onchange.
					selectedValue = option.getMValue();
				}
			}
		}

	}

	
	class SpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Text and index are recorded for every selection, even when there are no options.
			String selected = (String) parent.getItemAtPosition(position).toString();
			setSelectedText(selected);
			setSelectedIndex(position);
			if (optionArray != null && optionArray.size() > 0) {
				UMOption option = optionArray.get(position);
				// def is false only when no value is preset and position 0 is chosen; the value is
				// still stored, but onchange is not fired.
				boolean def = true;
				if (selectedValue == null && position == 0) {
					def = false;
				}
				// Choosing the item whose value is already stored does nothing, so picking the
				// current item again fires no event.
				if (selectedValue == null || !selectedValue.equals(option.getMValue())) {
					setSelectedValue(option.getMValue());
					UMEventArgs args = new UMEventArgs((UMActivity) getContext());
					args.put("comboxvalue", option.getMValue());		
					if (def)
						mControl.onEvent("onchange", UMComboBox.this, args);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("NothingSelected");
		}
	}
	
	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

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
		// Property names are case-sensitive, except readonly.
		if(name.equals("multiple")){
			isMultiple = Boolean.valueOf(value);
		}else if(name.equals("datasource")){
			comboBoxDataParser(value);
		}else if (name.equals("defpos")) {
			// defpos is parsed as an integer index; a non-numeric value throws
			// NumberFormatException.
			setDefaultSelected(Integer.parseInt(value));
		}else if (name.equalsIgnoreCase("readonly")) {
			setUMComboBoxReadOnly(Boolean.valueOf(value));
		} else if (name.equals("disabled")) {
			// Only the value disabled, in any case, disables the control, and any other value
			// enables it; readonly follows, so touches and the popup are blocked too.
			if (value.equalsIgnoreCase("disabled")) {
				this.setEnabled(false);
				readonly=true;
			}else{
				this.setEnabled(true);
				readonly=false;
			}
			}else {
				mControl.setProperty(name, value);
		}
	}

	public void comboBoxDataParser(String datasource){
		// Expects an object whose select array holds entries with value and content strings and an
		// optional selected key; {"select":[{"value":"1","content":"One","selected":true}]} adds
		// One with value 1 as selected. Any non-null selected value, even false, marks the entry
		// selected.
		if(datasource!=null&&datasource.length()>0){
			try {
				JSONObject jb=new JSONObject(datasource);
				JSONArray jar=jb.optJSONArray("select");
				if(jar!=null){
					for(int i=0;i<jar.length();i++){
						// Each option goes through addView, so its enable and visibility checks
						// apply; a missing value or content key throws JSONException, which stops
						// parsing and keeps the items already added.
						JSONObject radiodata=(JSONObject) jar.opt(i);
						UMOption option = new UMOption(comboContext);
						//解析json数据放入到option中去；
						option.setMValue(radiodata.getString("value"));
						option.setUMLabelText(radiodata.getString("content"));
						if(!radiodata.isNull("selected")){
							option.setIsSelected(true);
							selectedValue = option.getMValue();
						}
						this.addView(option);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setProperty(UMAttributeSet params) {
		if(params.containsKey("background-image")){
			String tmp = new String(params.pop("background-image"));
			nomalImg=BitmapUtil.getImageResourceIDByImageFileName(getContext(), tmp);
			// A resolved id of zero or less leaves the background as it is.
			if(nomalImg>0){
				setBackgroundResource(nomalImg);
			}
		}
		if(params.containsKey("pressed-image")){
			String tmp = new String(params.pop("pressed-image"));
			// The pressed image is only stored here; onTouchEvent switches to it on ACTION_DOWN.
			pressImg=BitmapUtil.getImageResourceIDByImageFileName(getContext(), tmp);
		}
		if (params.containsKey("font-size")) {
			// fontsize must be an integer string, because the adapter parses it with
			// Integer.parseInt for both text size and row height.
			this.fontsize = new String(params.pop("font-size"));
		}
		if (params.containsKey("color")) {
			// color must be in a form Color.parseColor accepts, such as #RRGGBB.
			this.textcolor = new String(params.pop("color"));
		}

		mControl.setProperty(params);
	}

	@Override
	public boolean performClick() {
		// 只读时不弹出下拉框
		if (!readonly) {
			super.performClick();
		}
		// Reports the click as handled even when read-only mode suppresses the popup.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(readonly){
			// In read-only mode every touch is consumed without being passed on, so there is no
			// press background and no popup.
			return true;
		}else{
			int action = event.getAction();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				if(pressImg>0){
					this.setBackgroundResource(pressImg);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(nomalImg>0){
					this.setBackgroundResource(nomalImg);
				}
				break;
			}
			
			return super.onTouchEvent(event);
		}
	}

	@Override
	public String getProperty(String name) {
		// Looks the name up directly in ThirdControl's attribute map.
		return mControl.getAttributes().get(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	
	private class SpinnerAdapter extends ArrayAdapter<String> {
		Context context;
		List<String> items = new ArrayList<String>() {
		};

		public SpinnerAdapter(final Context context, final int textViewResourceId, final List<String> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}

			final TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			// Row height is eight times the font size, so 16 gives 128 pixels.
			if (fontsize != null)
				tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Integer.parseInt(fontsize)*8+0));
			// Drop-down rows get vertically centred text on a white background.
			tv.setGravity(Gravity.CENTER_VERTICAL);

			// Text comes from the list given to the constructor, not from the adapter's getItem.
			tv.setText(items.get(position));
			if (textcolor != null)
				tv.setTextColor(Color.parseColor(textcolor));
			// The one-argument setTextSize uses scaled pixel units.
			if (fontsize != null)
				tv.setTextSize(Integer.parseInt(fontsize));
			tv.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);

			}

			final TextView tv = (TextView) v.findViewById(android.R.id.text1);

			tv.setText(items.get(position));
			if (textcolor != null)
				tv.setTextColor(Color.parseColor(textcolor));
			if (fontsize != null)
				tv.setTextSize(Integer.parseInt(fontsize));
			return v;
		}
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMComboBoxBinder.class);
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMComboBoxBinder.class, isCreate);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
