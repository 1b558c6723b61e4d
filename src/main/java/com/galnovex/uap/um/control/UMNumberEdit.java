/*
 * Right-aligned single-line numeric input that clamps entries to optional min and max bounds,
 * rounds them to a configured precision and can prefix a currency code. Configuration arrives
 * through the two setProperty overloads and is kept in fields. minName, maxName and currencyName
 * act as flags and become non-empty once the matching property is set. A "value" property is
 * formatted by setValueBytype, clamped, then shown. When focus is lost, setFocus re-checks edited
 * text against a decimal pattern and the same bounds, and onFocusChanged then clears the text and
 * opens a dialog if isMatcher is false.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.UMView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UMNumberEdit extends UMEditText implements UMControl{

	 int halign; 
	 int valign; 
	
	/**
	 * Built in init(Context) from the host activity; setFocus records the text here when focus is
	 * gained.
	 */
	private UMEventArgs args;
	private float max ;
	private float min;
	/**
	 * Characters accepted by the key listener, which only the one-argument constructor installs.
	 */
	private char[] numerChars = {'1','2','3','4','5','6','7','8','9','0','.','-'};
	/**
	 * Last value applied through the "value" property, after rounding but before clamping and
	 * without the currency prefix; setting a currency rebuilds the text from it.
	 */
	private String tValue = "";
	/**
	 * A non-empty currencyName means a listed code was accepted; currencyValue is that code,
	 * prepended to displayed numbers.
	 */
	private String currencyValue  = "";
	private String currencyName  = "";
	/**
	 * A non-empty maxName or minName marks that bound as set; until then max and min stay 0 and
	 * are ignored.
	 */
	private String maxName  = "";
	private String minName  = "";
	/**
	 * Number of decimal places; it takes part in formatting only once hasdigit is true, which
	 * setting "precision" does.
	 */
	private int pointdigit = 0;
	/**
	 * Threshold for roundType "value": when the first digit past the precision is at least this,
	 * the number rounds up, otherwise down.
	 */
	private int roundvalue = 5;
	/**
	 * "top" rounds away from zero, "floor" toward zero and "value" by threshold; any other value
	 * leaves numbers as they are.
	 */
	private String roundtype = "";
	private boolean hasdigit = false;
	private boolean hasroundvalue = false;
	private boolean isMatcher = true;
	
	/**
	 * Anchored at both ends, so only a whole unsigned decimal such as 12 or 3.50 matches; "-3",
	 * ".5" and a prefixed "USD5" do not.
	 */
	private final  static String zhengzeValue = "^\\d+(\\.\\d+)?$";
	/**
	 * Codes accepted by the "currency" property; any other code leaves the text empty.
	 */
	private final static String[] zhengzeCurrency = {"CNY", "USD", "EUR", "HKD", "GBP", "JPY", "KRW", "CAD", "AUD", "CHF", "SGD", "MYR", "IDR", "NZD", "VND", "THB", "PHP"};
	
	public UMNumberEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context); 
	}
	
	public UMNumberEdit(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context); 
	}
   
	/**
	 * Only this constructor installs the numeric key listener; the AttributeSet constructors run
	 * init alone.
	 */
	public UMNumberEdit(Context context) {
		super(context);
		init(context);
		//字符过滤
		setKeyListener(new NumberKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				// 设置允许的字符
				return numerChars;
			}
			@Override
			public int getInputType() {
				// 设置输入类型
				return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
			}
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Drops a typed "." or "-" when the existing text already holds one, so "1.5"
				// cannot get a second point; everything else goes to NumberKeyListener, which
				// discards characters outside numerChars.
				boolean flag = dest.toString().contains(".");
				if (flag && source.equals(".")) {
					return "";
				} else if (dest.toString().contains("-") && source.equals("-")) {
					return "";
				} else {
					return super.filter(source, start, end, dest, dstart, dend);
				}
			}
		});
		UMActivity activity = (UMActivity)context;
	} 
	
	private void init(Context context){
		this.setPadding(5, 0, 5, 0); 
		this.setGravity(Gravity.RIGHT);
		this.setSingleLine();
		// The context must be a UMActivity; the cast throws ClassCastException otherwise.
		args = new UMEventArgs((UMActivity)context); 
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		super.setEvent(eventName, l); 
	}

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void setup(){
		mControl.setup();
	}
	
	/**
	 * setFocus runs first, so its rewrite of the text and any isMatcher update are in place before
	 * the check below.
	 */
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setFocus(focused);

		// 当失去焦点时，判断输入框内容是否符合规则
		if (!focused && !isMatcher && !TextUtils.isEmpty(getText().toString())) {
			String title = "提示";
			String message = "输入格式不正确";
			String okbuttontitle = "确定";
			UMEventArgs args = new UMEventArgs((UMActivity) getContext());
			args.put("title", title);
			args.put("message", message);
			args.put("okbuttontitle", okbuttontitle);
			args.put("style", "ok");
			// The text is cleared before the dialog opens, so the rejected entry is not kept.
			this.setText("");
			UMView.openDialog(args);
		}
	}
	
	/**
	 * On gain the current text becomes oldValue; on loss nothing happens unless the text differs
	 * from it.
	 */
	public void setFocus(boolean focused) {
		if (focused) {
			oldValue = this.getText().toString();
			args.put("", oldValue);

		} else {
			// 通过正则去过滤
			if (!oldValue.equals(getText().toString())) {
				// Example: min 10, max 100, no currency, precision unset, text "150". The match is
				// "150", the max branch fires, and the text becomes "100.0" stripped to "100".
				// Text that fails the pattern, such as "-3" or "USD5", is left unchanged.
				Pattern p = Pattern.compile(zhengzeValue);
				Matcher m = p.matcher(getText().toString());
				String tmpStr = null;
				if (m.find())
					tmpStr = m.group();
				if (!Common.isEmpty(tmpStr)) {
					// The pattern guarantees a parseable decimal here, so matched text never takes
					// the zero fallback.
					float tmpNum = 0;
					try {
						tmpNum = Float.parseFloat(tmpStr);
					} catch (Exception e) {

					}
					// The min branch keeps Float's form: min 10 and text "5" give "10.0", or
					// "USD10.0" with a currency.
					if (!minName.equals("")&& min > tmpNum) {
						if (!currencyName.equals("")) {
							setText(currencyValue + String.valueOf(min));
						} else {
							setText(String.valueOf(min));
						}
					} else if(!maxName.equals("")&& max < Float.parseFloat(tmpStr)){
						if (!currencyName.equals("")) {
							setText(currencyValue + String.valueOf(max));
						} else {
							if (pointdigit == 0) {
								setText(String.valueOf(max).replaceAll("\\.0$", ""));
							} else {
								setText(String.valueOf(max));
							}
						}
					}else{
						// The pattern matched the whole text, so formatting getText() is the same
						// as formatting tmpStr.
						if (hasdigit) {
							setText(setValueBytype(getText().toString()));
						} else {
							if (!currencyName.equals("")) {
								setText(currencyValue + tmpStr);
							} else {
								setText(tmpStr);
							}
							isMatcher = m.matches();
						}
					}
				}
			}
		}
	}

	@Override
	public void setProperty(String propName, String value) {
		// Bounds, precision and rounding must be set before "value", because a value is formatted
		// and clamped only when it arrives. A non-numeric min, max, precision or roundValue throws
		// NumberFormatException.
		if(propName.equals("max")){
			max = Float.parseFloat(value);
			maxName = propName;
		}else if(propName.equals("min")){
			min = Float.parseFloat(value);
			minName = propName;
		}else if(propName.equals("disabled")){
			if(value.equalsIgnoreCase("disabled")){
				this.setEnabled(false);
				this.setCursorVisible(false);//屏蔽光标
				this.setFocusable(false);
				this.setFocusableInTouchMode(false);
			}else {
				this.setEnabled(true);
				this.setCursorVisible(true);//显示光标
				this.setFocusable(true);
				this.setFocusableInTouchMode(true);
			}
		}else if(propName.equals("readonly")){
			if(value.equalsIgnoreCase("true")){
				this.setEnabled(false);
			}else if(value.equalsIgnoreCase("false")){
				this.setEnabled(true);
			}
		}else if (propName.equals("currency")) {
			// Each listed code before the match clears the text; the match then shows the code
			// plus tValue and stores the currency. Example: "USD" clears on "CNY", then shows
			// "USD" + tValue. An unlisted code leaves the text empty and the currency fields
			// unchanged.
			for (int i = 0; i < zhengzeCurrency.length; i++) {
				if (value.equals(zhengzeCurrency[i])) {
					this.setText(value + tValue);
					currencyName = propName;
					currencyValue = value;
					break;
				}else{
					this.setText("");
				}
			}
		} else {
			// Every property in this branch also reaches super.setProperty below, including the
			// ones recorded here.
			if(propName.equalsIgnoreCase("precision")){
				hasdigit = true;
				pointdigit = Integer.parseInt(value);
			}
			
			if(propName.equalsIgnoreCase("roundType") || propName.equalsIgnoreCase("roundtype")){
				roundtype = new String(value);
			}
			
			if(propName.equalsIgnoreCase("roundValue") || propName.equalsIgnoreCase("roundvalue")){
				hasroundvalue = true;
				roundvalue = Integer.parseInt(new String(value));
			}
			
			if (propName.equals("value")) {
				String valueOri = new String(value);
				if (hasdigit) {
					value = setValueBytype(valueOri);
				} else {
					value = valueOri;
				}
				
				if(!currencyName.equals("")){
					// With a currency the bounds are inclusive: min 10 and value "10" show
					// "USD10.0". Parsing happens only when a bound is set, and then a non-numeric
					// value throws NumberFormatException.
					if(!minName.equals("") && min >= Float.parseFloat(value)){
						this.setText(currencyValue + String.valueOf(min));
					}else if(!maxName.equals("") && max <= Float.parseFloat(value)){
						this.setText(currencyValue + String.valueOf(max) );
					}else{
						this.setText(currencyValue + value );
					}
				}else{
					// Without a currency, a single bound counts the bound itself as out of range:
					// min 10 and value "10" give "10.0", while "12" stays "12".
					if(!minName.equals("") && maxName.equals("")){
						if(min < Float.parseFloat(value)){
							this.setText(value );
						}else{
							this.setText(String.valueOf(min));
						}
					}else if(!maxName.equals("") && minName.equals("")){
						if(max > Float.parseFloat(value)){
							this.setText(value );
						}else{
							this.setText(String.valueOf(max) );
						}
					}else if(!minName.equals("") && !maxName.equals("")){
						if(min > Float.parseFloat(value)){
							this.setText(String.valueOf(min) );
						}else if(max < Float.parseFloat(value)){
							this.setText(String.valueOf(max) );
						}else{
							this.setText(value);
						}
					}else{
						this.setText(value);
					}
				}
				// Puts the cursor after the last character of the new text.
				CharSequence text = getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				tValue = value;
			}
			// For "value" this passes the rounded string, not the raw argument.
			super.setProperty(propName, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet aset) {
		// Handles placeholder, min, max and currency here, reading each with pop; everything else,
		// including precision and value, is left to the base class.
		if(aset.containsKey("placeholder")){
			String value = new String(aset.pop("placeholder"));
			this.setHint(value);
		}
		
		if(aset.containsKey("min")){
			min = Float.parseFloat(new String(aset.pop("min")));
			minName = "min";
		}
		
		if(aset.containsKey("max")){
			max = Float.parseFloat(new String(aset.pop("max")));
			maxName = "max";
		}
		
		if(aset.containsKey("currency")){
			String value = new String(aset.pop("currency"));
			for (int i = 0; i < zhengzeCurrency.length; i++) {
				if (value.equals(zhengzeCurrency[i])) {
					this.setText(value + tValue);
					currencyName = "currency";
					currencyValue = value;
					break;
				}else{
					this.setText("");
				}
			}
		}
		
		super.setProperty(aset);
	}

	@Override
	public String getProperty(String propName) {
		// Bounds come back in float form, e.g. "100.0", and as "0.0" when never set.
		if(propName.equalsIgnoreCase("type")){
			return "number"; 
		}
		if(propName.equalsIgnoreCase("max")){
			return max + "";
		}else if(propName.equalsIgnoreCase("min")){
			return min + "";
		}else if(propName.equalsIgnoreCase("roundValue")){
			return roundvalue + "";
		}else if(propName.equalsIgnoreCase("roundType")){
			return roundtype;
		}else if(propName.equalsIgnoreCase("precision")){
			return pointdigit + "";
		}else if(propName.equalsIgnoreCase("placeholder")){
			return this.getHint()+"";
		}
		return super.getProperty(propName);
	}
	
	/**
	 * Returns 1 to round up, 0 to round down, or -1 when the string has no digit past the
	 * precision. Example: "3.146", scale 2, threshold 5. The point is at index 1, and the digit at
	 * index 4 is 6. Since 6 ≥ 5, the result is 1. "3.14" and "314" give -1.
	 */
	private int getUporDown(Object value, int scale, int threshold) {
		// 取精度位之后的第一位数字，与阈值比较：1 进位，0 舍去，-1 无此位
		int i = -1;
		if (null == value || "".equals(value)) {
		} else {
			String str = value.toString();
			int indexpoint = str.indexOf(".");
			if (indexpoint >= 0
					&& (indexpoint + scale + 1 < str.length())) {
				String ponit = str.substring(indexpoint + scale + 1,
						indexpoint + scale + 2);
				int temv = Integer.parseInt(ponit);
				i = temv >= threshold ? 1 : 0;
			}
		}
		return i;
	}
	/**
	 * 根据属性值做格式化处理
	 * @param valueOri
	 * @return
	 */
	private String setValueBytype(String valueOri) {
		// BigDecimal throws NumberFormatException for a non-numeric string when roundtype is top,
		// floor or value. With precision 2, top turns "2.001" into "2.01", floor turns "2.009"
		// into "2.00", and value with threshold 5 turns "3.146" into "3.15".
		String value = valueOri;
		if (roundtype.equals("top")) {
			BigDecimal bd = new BigDecimal(valueOri);
			value = bd.setScale(pointdigit, RoundingMode.UP).toString();
		} else if (roundtype.equals("floor")) {
			BigDecimal bd = new BigDecimal(valueOri);
			value = bd.setScale(pointdigit, RoundingMode.DOWN).toString();
		} else if (roundtype.equals("value")) {
			int flag = this.getUporDown(valueOri, pointdigit, roundvalue);
			BigDecimal bd = new BigDecimal(valueOri);
			switch (flag) {
			case 0:
				value = bd.setScale(pointdigit, RoundingMode.DOWN).toString();
				break;
			case 1:
				value = bd.setScale(pointdigit, RoundingMode.UP).toString();
				break;
			default:
				// There is no digit past the precision, so nothing is rounded and the fraction is
				// padded with zeros instead.
				value = RepairZero(valueOri);
				break;
			}
		}
		return value;
	}
	
	/**
	 * 补位零
	 * @param valueOri
	 * @return
	 */
	private String RepairZero(String valueOri){
		// Pads the fraction with zeros up to pointdigit places: "1.5" with precision 3 gives
		// "1.500", and "7" with precision 2 gives "7.00".
		String value = "";
		String[] parts = valueOri.split("[.]");
		String intPart = parts[0];
		try{
			// An integer part equal to zero without a minus sign is rewritten as "0", so "00.5"
			// becomes "0.5"; a part that does not parse, as in ".5", stays as it is.
			Long s = Long.parseLong(intPart);
			if(s == 0 && !intPart.startsWith("-")){
				s = (long) 0;
				intPart = s + "";
			}
		}catch(Exception e){
		}
		if(valueOri.indexOf(".") >= 0){
			if(parts[1].length() <= pointdigit){ //小数位不足时补零
				int num = pointdigit - parts[1].length(); //需要补位零的 数量
				String str = parts[1];
				for(int i=0;i<num;i++){
					str += "0";
				}
				value = intPart + "." + str;
			}else{
				return value;
			}
		}else{ //不带有小数点
			if(pointdigit == 0){ //精度为0 不作处理
				value = valueOri;
			}else{
				value = valueOri + ".";
			}
			// A zero integer part is rewritten here too, so "000" with precision 2 gives "0.00"
			// rather than "000.00".
			if(intPart.equals("0")){
				if(pointdigit == 0){
					value = "0";
				}else{
					value = "0.";
				}
			}
			for(int i=0;i<pointdigit;i++){
				value += "0";
			}
		}
		return value;
	}
}
