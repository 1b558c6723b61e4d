/*
 * Builds a search bar: a left search button, an edit box and a right clear button, with a
 * drop-down popup listing past searches that match the typed text. History is kept as one
 * comma-joined string in SharedPreferences under a key made of searchName plus the host activity's
 * simple class name, loaded into mSortedList by a queued INIT message. Typing queues an UPDATE
 * message that refilters mSortedList into mRealDisplayList for the adapter. Searching saves the
 * text, hides the keyboard and calls the listener stored under ON_SEARCH. Properties come in
 * through setProperty, and keys the control does not handle go to the ThirdControl in mControl.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.base.UMImageView;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMSearchControlBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

 public class UMSearchControl extends LinearLayout implements View.OnTouchListener,UMEventListener,UMControl,IBindingAble
{
	protected ThirdControl mControl;
	private String keyword;
	private String disabled;
	private HashMap<String, OnEventListener> events;
	/**
	 * Maximum number of history entries written back to preferences; set to 5 by both
	 * constructors.
	 */
	private int mHistoryNumber;
	private boolean isClearHistory;
	/**
	 * Resource id for the clear icon; -1 means none set, so setClearIconVisible falls back to the
	 * bundled image.
	 */
	private int mDelDisImg;
	private int mDelImg;
	/**
	 * Preferences key for the history; starts as "search", gets the activity's simple class name
	 * appended, and each searchName property appends again.
	 */
	private String searchName;
	private static final String SEARCHHISTORY="search_history_file";
	private static final String SEARCHTEXT="searchtext";
	private static final int UPDATE = 1;
	private static final int INIT = 2;
	private SharedPreferences preferences;
	/**
	 * Stays null when the constructor gets a context that is not an Activity, and then no child
	 * views or preferences are created.
	 */
	private Activity context = null;
	private EditText searchText = null;
	private CharSequence hint = "";
	/**
	 * Filtered history shown in the popup; the adapter reads it and adds one extra row for
	 * clearing history.
	 */
	private List<String> mRealDisplayList = new ArrayList<String>();
	private List<String> mSortedList = new ArrayList<String>();
	private BaseAdapter adapter;
	PopupWindows pw;
	private LinearLayout relativeLayout;
	private RelativeLayout searchRelativeLayout;
	private boolean enable = true;
	private String searchkeyword;
	/**
	 * Key under which setEvent stores the search listener; it is already lower case, so it matches
	 * the lowercased names setEvent stores.
	 */
	public static final Object ON_SEARCH="onsearch";
	private UMImageView  leftBtn;
	private UMImageView  rightBtn;
	private Bitmap leftImg;
	private Bitmap img;
	private LinearLayout.LayoutParams leftParams;
	private LinearLayout.LayoutParams rightParams;
	private int height;
	private ListView listview;

	public UMSearchControl(Context paramContext,AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		mControl = new ThirdControl(this);
		keyword = null;
		mHistoryNumber = 5;
		disabled = "false";
		events = new HashMap<String, OnEventListener>();
		mDelDisImg = -1;
		mDelImg = -1;
		searchName="search";//默认名字
		// The handler and mTextWatcher field initializers have already run after super(), so
		// initView can use them here.
		initSearchControl(paramContext);
	}
	public UMSearchControl(Context paramContext) {
		super(paramContext);
		mControl = new ThirdControl(this);
		keyword = null;
		mHistoryNumber = 5;
		disabled = "false";
		events = new HashMap<String, OnEventListener>();
		mDelDisImg = -1;
		mDelImg = -1;
		searchName="search";//默认名字
		initSearchControl( paramContext);
	}
	private void initSearchControl(final Context paramContext) {
		// Only an Activity gets the views and preferences; any other context leaves searchText, pw
		// and preferences null, so later calls that touch them would throw.
		if (paramContext != null && (paramContext instanceof Activity)){
				context = (Activity)paramContext;
				Log.v("yyy", "getSimpleName  "+context.getClass().getSimpleName());
				searchName+=context.getClass().getSimpleName();
				preferences =context.getSharedPreferences(SEARCHHISTORY, Context.MODE_PRIVATE);
				initView();
		}
	}
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.LEFT);
		relativeLayout = new LinearLayout(context);
		relativeLayout.setOrientation(LinearLayout.HORIZONTAL);
		relativeLayout.setId(1);
		leftBtn = new UMImageView(context);
		leftBtn.setId(0x10000);
		leftBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		leftBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("","search_left.png"));//默认
		
		rightBtn = new UMImageView (context);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setId(0x10002);
		rightBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		rightBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("","search_right_nuul.png"));
		
		searchText = new EditText(context);//编辑框
		searchText.setSingleLine();
		searchText.setPadding(0, UMAttributeHelper.getSize("2"), 0, UMAttributeHelper.getSize("2"));
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setBackgroundDrawable(null);
		searchText.setId(0x10001);
		
		initSearch();
		
		listview = new ListView(context);
		pw = new  PopupWindows(context, listview);
		// The popup keeps the ListView it was given, so this assignment leaves listview pointing
		// at the same object.
		listview=pw.view;
		myOnClick(); 
		// INIT is queued, not run now, so the history loads on a later pass of the thread's
		// looper, after setProperty calls made on this thread in the meantime, including any that
		// change searchName.
		handler.sendMessage(handler.obtainMessage(INIT));
		addView(relativeLayout);
		
	}
	private void initSearch(){
		// Left and right buttons get weight 4 and the text box weight 1 until a height property
		// replaces the button params with fixed squares.
		leftParams = new LinearLayout.LayoutParams(-1,
				-1, 4.0f);
		relativeLayout.addView(leftBtn,leftParams);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1,
				-1, 1.0f);
		searchRelativeLayout = new RelativeLayout(context);
		searchRelativeLayout.addView(searchText, textParams);
		searchRelativeLayout.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("","search_bg.png"));//编辑框
		relativeLayout.addView(searchRelativeLayout,textParams);
		rightParams = new LinearLayout.LayoutParams(-1, -1,4.0f);
		relativeLayout.addView(rightBtn,rightParams);
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what) {
			case UPDATE:
				// toString never returns null, so the display list is always cleared before
				// refiltering.
				String searchInfo=searchText.getText().toString();
				if(searchInfo != null){
					mRealDisplayList.clear();
				}
				Log.v("yyy", "UPDATE   :"+mSortedList.size());
				// Starts at historySum so entries older than the history limit are not shown; an
				// empty search text matches every entry because contains("") is true. Example:
				// with 7 entries and historySum 2, only indices 2 to 6 are checked.
				for(int i=historySum;i<mSortedList.size();i++ ){//跳过超出历史条数限制的旧记录
					String name=mSortedList.get(i);
					Log.v("yyy", "name   :"+name);
					Log.v("yyy", "searchInfo   :"+searchInfo);
					if(name.contains(searchInfo))
					{
						mRealDisplayList.add(name);
					}
				}
				
				if(adapter  != null){
					adapter.notifyDataSetChanged();
				}
				
				break;
			case INIT:
				mSortedList=getZoneList();
				// Loads a second, separate list so that filtering mRealDisplayList never changes
				// mSortedList.
				mRealDisplayList =  getZoneList();
				Log.v("yyy", "mSortedList   :"+mSortedList.size());
				Log.v("yyy", "mRealDisplayList   :"+mRealDisplayList.size());
				
				adapter = new SearchResultAdapter(context);
				listview.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
		private List<String> getZoneList() {
			// Entries are stored joined by commas; split drops the trailing empty piece, and an
			// entry that itself contains a comma reloads as several entries.
			String str=preferences.getString(searchName, "");
			Log.v("yyy", "str  :"+str);
			List<String> list = new ArrayList<String>();
			if (!TextUtils.isEmpty(str)) {
				String[] strs=str.split(",");
				for(int i=0;i<strs.length;i++){
					list.add(strs[i]);
			}
			}
			return list;
		}
	};
	private void myOnClick() {
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(enable){
					// The left button saves the typed text, fires the search event, and wipes
					// history afterwards when isClearHistory is set.
					saveSearchHistory(searchText.getText().toString());
					searchResult();
					if(isClearHistory){
						setClearHistory();
					}
				}
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {
	           
			@Override
			public void onClick(View v) {
				
				searchText.setText("");
				
				// The text was just emptied, so this always switches to the empty-state icon.
				setClearIconVisible(searchText.getText().length() > 0);
			}
		});
		searchText.setHint(hint);
		searchText.setPadding(1, 0, 0, 0);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(enable){
					// Clicking the edit box toggles the popup; while disabled it only closes it.
					if(pw.isShowing())
						 pw.dismiss();
		                else
		                	if(relativeLayout != null)
		                		pw.showAsDropDown(relativeLayout,0,0);
		                
				}else{
					pw.dismiss();
				}
			}
		});
		searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(enable){
					// Remembers focus so the text watcher updates the clear icon only while the
					// box has focus.
					mHasFoucs=hasFocus;
					if (mHasFoucs) {
						setClearIconVisible(searchText.getText().length() > 0);
						Log.v("yyy", "OnFocusChange -isShowing  :"+pw.isShowing());
						if(!pw.isShowing())
							if(relativeLayout != null)
								pw.showAsDropDown(relativeLayout,0,0);
							
						
						if(adapter  != null){
		        			adapter.notifyDataSetChanged();
		        		} 
					} else {
						setClearIconVisible(false);
					}
				}else{
					pw.dismiss();
				}
				
			}
		});
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search action does the same as the left button, and every editor action
		// closes the popup and is reported as consumed.
		searchText.setOnEditorActionListener(new  TextView.OnEditorActionListener()
	        {
	            public boolean onEditorAction(TextView v, int actionId,
	                    KeyEvent event)
	            {
	                if (actionId == EditorInfo.IME_ACTION_SEARCH)
	                {
	                	saveSearchHistory(searchText.getText().toString());
						searchResult();
						if(isClearHistory){
							setClearHistory();
						}
	                }
	                if(pw.isShowing())
	                 pw.dismiss();
	                return true;
	            }

	        }
	    );
		// Row clicks are handled by listeners that the adapter sets on each row view; this
		// listener only logs.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Log.v("yyy", "position :"+position);
				Log.v("yyy", "size :"+mSortedList.size());
			}

		});
			
	}
	private boolean mHasFoucs;
	
    private TextWatcher mTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        	 
        }
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        	// Dropping any pending UPDATE first means a burst of edits queues a single filtering
        	// pass.
        	if(handler.hasMessages(UPDATE))
        		handler.removeMessages(UPDATE);
            handler.sendMessage(handler.obtainMessage(UPDATE));
            if (mHasFoucs) {
                setClearIconVisible(s.length() > 0);
            } 
            
        	Log.v("yyy", "onTextChanged -isShowing  :"+pw.isShowing());
        	// The popup opens on typing only when the box holds text and the popup is not already
        	// shown.
        	if(!pw.isShowing())
            	if(searchText.getText().length() >0)
            		pw.showAsDropDown(relativeLayout,0,0);

           
        }
        public void afterTextChanged(Editable s) {
        	
        }
    };
    /**
     * Shows the delete icon when visible is true, using mDelImg if set and the bundled image
     * otherwise, and the empty-state image when false.
     */
    protected void setClearIconVisible(boolean visible) {//表示是否有内容
    	 if (visible)
         {   
    		 if(mDelImg > 0){
    			 rightBtn.setBackgroundResource(mDelImg);
    		 }else{
    			 rightBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("","search_right.png"));
     			
    		 }
    		  
         }else{
        	 rightBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("","search_right_nuul.png"));
         }
    }
	/**
	 * Returns false without writing for empty text or text already in the list; otherwise appends
	 * it and rewrites preferences with only the newest mHistoryNumber entries, each followed by a
	 * comma.
	 */
	protected boolean saveSearchHistory(String text) {
		if (!TextUtils.isEmpty(text)) {
			SharedPreferences.Editor editor=preferences.edit();
			StringBuilder sBuilder=new StringBuilder();
			if(-1 == mSortedList.indexOf(text)){
				mSortedList.add(text);	
			}else{
				
				return false;
			}
			int count=mSortedList.size();
			
			// Example: limit 5 and 6 entries after the append gives historySum 1, so indices 1 to
			// 5 are written and index 0 stays in memory but is skipped.
			if(count > mHistoryNumber){	
				historySum=count- mHistoryNumber;
			}
			for(int i=historySum; i<mSortedList.size() ;i++){
				if(!TextUtils.isEmpty(mSortedList.get(i))){
					sBuilder.append(mSortedList.get(i)).append(",");
				}
			}
			Log.v("yyy", "sBuilder "+sBuilder.toString());
			
			editor.putString(searchName, sBuilder.toString());
			editor.commit();
			return true;
		}
		return false;
	}  
	/**
	 * Index of the first history entry still in use; only saveSearchHistory raises it and only
	 * setClearHistory resets it to 0.
	 */
	public int historySum=0;
	private void searchResult() {	
		searchkeyword=searchText.getText().toString();
		
        // Hides the soft keyboard before the search listener runs.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(),  
        		InputMethodManager.HIDE_NOT_ALWAYS);
		if (events.containsKey(ON_SEARCH)) {
			OnEventListener listener = events.get(ON_SEARCH);
			// The cast requires the host activity to be a UMActivity whenever an onsearch listener
			// is registered.
			UMEventArgs eventArgs=new UMEventArgs((UMActivity)context);

			// Non-empty text is passed under the "searchtext" key; empty text calls the listener
			// with null arguments.
			if (searchText.getText() != null && searchText.getText().length() >0) {
				eventArgs.put(SEARCHTEXT, searchText.getText().toString());
				listener.onEvent(searchText, eventArgs);
			} else
				listener.onEvent(searchText, null);
			
		}
	}
	 private boolean setClearHistory() {
	        boolean ret = true;
	        SharedPreferences.Editor editor=preferences.edit();
	        if (mSortedList == null) {
	            ret = false;
	        } else {
	        	// Clears memory, the history index and the stored string together, then queues an
	        	// UPDATE, which empties the popup list because there are no entries left to match.
	        	mSortedList.clear();
	        	historySum = 0;
	        	editor.putString(searchName, "");
				editor.commit();
	  
	        	if(pw.isShowing())
	                 pw.dismiss();
	        	
	        	if(handler.hasMessages(UPDATE))
	        		handler.removeMessages(UPDATE);
	            handler.sendMessage(handler.obtainMessage(UPDATE));
	            
	        }
	        return ret;
	    }
	@Override
	public boolean onTouch(View v, MotionEvent even) {
		if(even.getAction() == MotionEvent.ACTION_UP && enable){
			// Acts only when the edit box has a right compound drawable; a touch release whose x
			// lies between the box's right total padding edge and this control's right padding,
			// measured against this control's width, clears the text.
			if(searchText.getCompoundDrawables()[2] != null){
				boolean touchable=even.getX() > getWidth()-searchText.getTotalPaddingRight() &&
			             (even.getX() < (getWidth() - getPaddingRight()));
				Log.v("yyy", "touchable  :"+touchable);
				if(touchable){
					searchText.setText("");
				}
			}
		}
		return super.onTouchEvent(even);
	}
	public void init() {
		mControl.init();
	}

	public void setup() {
		mControl.setup();
	}

	public void setKeyword(String paramString) {
		searchText.setText(paramString);
	}

	public String getKeyword() {
		return searchText.getText().toString();
	}

	public void setProperty(String paramString1, String paramString2) {
		// "content" is handled like "keyword" but then also runs the chain below; it matches no
		// other branch, so it is passed on to mControl as well.
		if (paramString1.equals("keyword"))
			setKeyword(paramString2);
		else {
			if (paramString1.equals("content")) {
				setKeyword(paramString2);
			}
			if (paramString1.equals("historyNumber")) {
				// This string form reads the value through UMAttributeHelper.getSize, while the
				// attribute-set form uses Integer.parseInt.
				mHistoryNumber = UMAttributeHelper.getSize(paramString2);
			} else if (paramString1.equals("searchName")) {
				searchName+=paramString2;
			} else if (paramString1.equals("placeholder")) {
				searchText.setHint(paramString2);
				searchText.setHintTextColor(Color.parseColor("#d5d5d5"));
				hint=paramString2;
			} else if (paramString1.equals("isClearHistory")) {
				// Only the exact value "true" turns the flag on; no value here turns it off.
				if( "true".equals(paramString2))
				isClearHistory=true;
			} else if (paramString1.equals("search-btn-icon")) {
				leftImg = BitmapUtil.getBitmap(paramString2,getContext());
				leftBtn.setImageBitmap(leftImg);
				
			} else if (paramString1.equals("search-del-icon")) {
				
			  // Stored only; setClearIconVisible applies it the next time the icon changes.
			  mDelImg = BitmapUtil.getImageResourceIDByImageFileName(getContext(),paramString2);
			} else if (paramString1.equals("background-image")) {
				img = BitmapUtil.getBitmap(paramString2,getContext());
			}else if (paramString1.equalsIgnoreCase("height")){
				
				// An empty value falls back to "52"; the bar gets that height and both buttons
				// become height-by-height squares with weight 0.
				height = UMAttributeHelper.getSize(TextUtils.isEmpty(paramString2)?"52":paramString2);
				relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
				rightBtn.setLayoutParams(getParams(height, height, 0.0f));
				leftBtn.setLayoutParams(getParams(height, height, 0.0f));
			} 
			else
				mControl.setProperty(paramString1, paramString2);
		}
	}
	public void setProperty(UMAttributeSet paramUMAttributeSet) {
		if (paramUMAttributeSet.containsKey("background-image")){
			String str = new String(paramUMAttributeSet.get("background-image"));
			searchText.setBackgroundResource(BitmapUtil.getImageResourceIDByImageFileName(getContext(),str));
		}
		if (paramUMAttributeSet.containsKey("color")){
			String str = new String(paramUMAttributeSet.get("color"));
			searchText.setTextColor(Color.parseColor(str));
		} 
		if (paramUMAttributeSet.containsKey("localstorage")) {
			String localStorage = paramUMAttributeSet.get("localstorage");
			// "false" wipes the stored history at once and sets isClearHistory, so each later
			// search wipes it again; any other value turns the flag off.
			if("false".equals(localStorage)){
				setClearHistory();
				isClearHistory=true;
			}else{
				isClearHistory=false;
			}
		}
		if (paramUMAttributeSet.containsKey("placeholder")){
			String str = new String(paramUMAttributeSet.get("placeholder"));
			searchText.setHint(str);
			searchText.setHintTextColor(Color.parseColor("#d5d5d5"));
			hint=str;
		}
		if (paramUMAttributeSet.containsKey("historyNumber")){
			String str = new String(paramUMAttributeSet.get("historyNumber"));
			mHistoryNumber = Integer.parseInt(str);
		}
		if (paramUMAttributeSet.containsKey("searchName")){
			String str = new String(paramUMAttributeSet.get("searchName"));
			searchName+=str;
		}
		if (paramUMAttributeSet.containsKey("isClearHistory")){
			String str = new String(paramUMAttributeSet.get("isClearHistory"));
			if( "true".equals(str))
				isClearHistory=true;
		}
		if (paramUMAttributeSet.containsKey("height")) {
			setProperty("height", paramUMAttributeSet.get("height", "52"));
		}
		if (paramUMAttributeSet.containsKey("disabled")) {
			String str = new String(paramUMAttributeSet.get("disabled"));
			// "disabled" or "true", ignoring case, disables the box; any other value enables it,
			// and the string is kept for getProperty.
			if (str.equalsIgnoreCase("disabled") || str.equalsIgnoreCase("true")) {
			    setUMButtonEnable(false);
			    disabled = "true";
			} else {
			    disabled = "false";
			    setUMButtonEnable(true);
			}
		}
		if (paramUMAttributeSet.containsKey("font-size")){
			String str = paramUMAttributeSet.get("font-size");
			// A missing unit gets "sp" appended before UMAttributeHelper.getSize turns the value
			// into a number, which setTextSize then applies with unit 1, dip.
			if(!str.endsWith("sp")){
				str = str + "sp";
			}
			searchText.setTextSize(1, UMAttributeHelper.getSize(str));
		}
		// Makes the container focusable in touch mode after clearing the edit box's focus, so
		// setting properties does not leave the box focused.
		searchText.clearFocus();
		setFocusable(true); //取消焦点
		setFocusableInTouchMode(true);
		mControl.setProperty(paramUMAttributeSet);
		
	}
	/**
	 * Stores the flag the click, focus and touch handlers check, and changes the edit box's
	 * clickable, enabled and focusable states together.
	 */
	private void setUMButtonEnable(boolean enable) {
		this.enable = enable;
		if (enable) {
			searchText.setClickable(true);
			searchText.setEnabled(true);
			searchText.setFocusable(true);
			searchText.setFocusableInTouchMode(true);
		} else if (!enable) {
			searchText.setFocusable(false);
			searchText.setFocusableInTouchMode(false);
			searchText.setClickable(false);
			searchText.setEnabled(false);
		}
	}
	public String getProperty(String paramName) {
		keyword = paramName;
		// "keyword" and "value" both return the current text and "disabled" returns the stored
		// string, all ignoring case; other names go to mControl. The name asked for is also kept
		// in the keyword field.
		return (keyword.equalsIgnoreCase("keyword")) ? getKeyword() :(
		(paramName.equalsIgnoreCase("value")) ? getKeyword() : 
			(paramName
				.equalsIgnoreCase("disabled")) ? disabled : mControl
				.getProperty(paramName));
	}

	public void setEvent(String paramName, OnEventListener paramOnEventListener){
		// Names are lowercased, so any letter case of "onSearch" reaches the ON_SEARCH entry.
		events.put(paramName.toLowerCase(), paramOnEventListener);
	}
	private LinearLayout.LayoutParams getParams(int width, int height, float weight) {
		LinearLayout.LayoutParams params = null;
		// A weight of -1 builds params without a weight; every call here passes 0.0f.
		if (weight == -1) {
			params = new LinearLayout.LayoutParams(width, height);
		} else
			params = new LinearLayout.LayoutParams(width, height, weight);
		return params;
	}
	@Override
	public String getAllProperty() {
		return this.mControl.toString();
	}
	@Override
	public IBinder getBinder(boolean paramBoolean) {
		return this.mControl.getBinder(this, UMSearchControlBinder.class,
				paramBoolean);
	}
	@Override
	public IBinder getBinder() {
		return this.mControl.getBinder(this, UMSearchControlBinder.class);
	}
	@Override
	public void setBinder(IBinder paramIBinder) {
		this.mControl.setBinder(paramIBinder);
	}
	
	class SearchResultAdapter extends BaseAdapter {
		private final Activity mContext;
		SearchResultAdapter(Activity context) {
			this.mContext=context;
			LayoutInflater.from(mContext);
		}

		public int getCount() {
			// Adds one row for the clear-history item when any entries match; with none the list
			// is empty. Example: 3 matches give a count of 4, rows 0 to 2 being entries and row 3
			// the clear item.
			return mRealDisplayList.size()>0 ? mRealDisplayList.size()+1:mRealDisplayList.size();
		}

		public Object getItem(int position) {
			return mRealDisplayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ShowToast")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is built on each call and convertView is not reused.
			LinearLayout bodyView = new LinearLayout(mContext);
			TextView tv= null;
			 Log.v("yyy", "getCount() :"+getCount());
				if( getCount() >0 &&  position < getCount()-1){//去除最后一条清除历史记录Item
					final String name = (String) getItem(position);
			
					tv = new TextView(mContext);
					tv.setTextSize(UMAttributeHelper.getSize("18sp"));
					tv.setText(name);
					
					bodyView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
								// Choosing an entry puts it in the box, which also queues an
								// UPDATE through the text watcher, then searches without saving
								// the entry again and closes the popup.
								searchText.setText((String)adapter.getItem(position));
								searchResult();
								if(isClearHistory){
									setClearHistory();
								}
								pw.dismiss();
							
							
						}
					});
				}else if( getCount() >0 &&  position == getCount()-1){
					final  String name = "清除历史记录";
					bodyView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Clears all history and shows the label as a long toast.
							setClearHistory();
							Toast.makeText(mContext,  name, Toast.LENGTH_LONG).show();
						}
					});
					tv = new TextView(mContext);
					tv.setTextSize(UMAttributeHelper.getSize("14sp"));
					tv.setTextColor(Color.GRAY);
					tv.setText(name);
			  }
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -2);
				tv.setPadding(0, UMAttributeHelper.getSize("4"), 0, UMAttributeHelper.getSize("4"));
				tv.setGravity(Gravity.CENTER_VERTICAL);
				bodyView.addView(tv, lp1);
			return bodyView;
		}
	} 
    public class PopupWindows extends PopupWindow{  
        ListView view;  
        View parent;  
		public PopupWindows(Activity mContext,ListView view) { 
			this.view=view;
			view.setPadding(UMAttributeHelper.getSize("10"), 0, UMAttributeHelper.getSize("10"),0 );
			view.setBackgroundColor(Color.WHITE);
			setWidth(-1);  
            setHeight(-2);  
            // With a background drawable set and outside touches allowed, touching outside closes
            // the popup; because it is not focusable, the edit box keeps keyboard input while the
            // list is shown.
            setBackgroundDrawable(new BitmapDrawable());  
            setFocusable(false);  
            setOutsideTouchable(true); 
            setContentView(view); 
        }}
}
