/*
 * A carousel control that pages through images with a pager and overlays a bottom footer showing a
 * title, an optional description and a row of indicator dots. The Context constructor creates the
 * pager and builds the view tree through initView before any property or data call. Data arrives
 * through setData, either from the "datasource" property (a JSON array, or an object holding one
 * under "array") or by accumulating UMImageFlipperItem children passed to addView. setData
 * rebuilds the parallel lists urls, titles, descriptions, indicator_imgs and the adapter's page
 * views, all indexed by item position. The page listener reduces the pager position modulo the
 * item count to pick from those lists and fires next/previous events; names not handled in
 * setProperty go to the ThirdControl helper.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMImageFlipperBinder;
import com.galnovex.uap.um.control.imageflipper.AutoScrollViewPager;
import com.galnovex.uap.um.control.imageflipper.anim.ZoomOutPageTransformer;
import com.galnovex.uap.um.control.imageview.PhotoView;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.XDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMImageFlipper extends FrameLayout implements UMControl, IBindingAble {

	/**
	 * Action run by the click listener installed for the "onclick" property.
	 */
	private String actionClick;
	/**
	 * Fraction from "titlebackgroundalpha", scaled to 0-255 when applied; for example 0.5 becomes
	 * (int) 127.5 = 127.
	 */
	float titleAlpha;

	private Context mContext = null;
	/**
	 * Handles binders, events and every property name this class does not consume itself.
	 */
	private ThirdControl mControl = new ThirdControl(this);
	private LinearLayout bottomLayout = null;
	private LinearLayout textLayout = null;
	private LinearLayout footLayout = null;
	public TextView description = null;
	private LinearLayout indicatorLayout = null;
	private TextView title = null;

	// 用来装点点，也就是指示图片的imageview
	private ArrayList<PhotoView> indicator_imgs = new ArrayList<PhotoView>();

	// 从UMImageFlipperItem中获取到的图片的url,titles,descriptions,项.
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Indexed the same as urls, indicator_imgs and the adapter's page views; setData clears and
	 * refills all of them together.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> descriptions = new ArrayList<String>();
	private ArrayList<JSONObject> listitems = new ArrayList<JSONObject>();

	// 图片view数组
	List<View> list = null;

	private MyAdapter adapter;

	// 默认当前页面是第一页，也可以根据用户设置的值来设置.
	private int currentNum = 0;

	// 是否可以轮播.
	private boolean isCicle = true;

	// 是否显示指示器按钮.
	private boolean flipperbtnvisible = true;
	// 是否循环.
	private boolean isloop = false;

	/**
	 * Read only when setData creates page views, so changing it affects pages built by later data
	 * loads, not existing ones.
	 */
	private String scaletype = "fitxy";
	private AutoScrollViewPager view_pager;

	private int descheight = 0;

	/**
	 * Set once an alpha has been given, so a later "titlebackground" color reapplies it.
	 */
	private boolean alpha = false;

	/**
	 * Static fields are shared by every instance; the two dot drawables are loaded once and the
	 * same objects are set on every dot.
	 */
	public static boolean hasDot = false;
	public static Drawable dotcurrent = BitmapUtil.getDrawableFromSrc("", "dotcurrent.png");
	public static Drawable dotothers = BitmapUtil.getDrawableFromSrc("", "dotothers.png");

	public static boolean iszoom = false;

	private List<UMImageFlipperItem> mItems = new ArrayList<UMImageFlipperItem>();

	/**
	 * Pixel height of the title bar; "titlelabelfontsize" compares against it.
	 */
	private int mFootLayout;

	public UMImageFlipper(Context context) {
		super(context);
		mContext = context;
		view_pager = new AutoScrollViewPager(mContext,this);
		mFootLayout = UMAttributeHelper.getSize("25");
		initView();
	}

	public UMImageFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public UMImageFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Builds the tree: the pager fills the frame, and a vertical footer at the bottom holds a
	 * 40-high horizontal bar (title on the left, dots on the right) above the description.
	 */
	private void initView() {
		indicatorLayout = new LinearLayout(mContext);
		bottomLayout = new LinearLayout(mContext);
		textLayout = new LinearLayout(mContext);

		// 设置titlelabel等参数.
		title = new TextView(mContext);
		// 默认为14sp.
		title.setTextSize(UMAttributeHelper.getSize("14sp"));
		// 默认padding left为15
		title.setPadding(15, 0, 0, 0);
		// 默认singleLine
		title.setSingleLine(true);
		// 默认文字颜色为白色.
		title.setTextColor(Color.WHITE);
		// 默认加粗字体.
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// 设置title下的真实显示的描述类文字等等.
		description = new TextView(mContext);
		// Stays hidden until "descheight" is set or a loaded item has a description.
		description.setVisibility(View.GONE);
		// 默认为13sp.
		description.setTextSize(UMAttributeHelper.getSize("13sp"));
		// 默认padding left为15
		description.setPadding(15, 5, 5, 10);

		// 默认颜色为白色.
		description.setTextColor(Color.WHITE);

		// 默认颜色.
		description.setTextColor(Color.parseColor("#808080"));
		description.setSingleLine(true);
		description.setHeight(UMAttributeHelper.getSize("40"));
		description.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

		list = new ArrayList<View>();
		// The adapter is attached to the pager only in setData, once page views exist.
		adapter = new MyAdapter();
		view_pager.setOnPageChangeListener(new MyListener());

		FrameLayout.LayoutParams vffp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout.LayoutParams footfp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams bottomfp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, UMAttributeHelper.getSize("40"));

		FrameLayout.LayoutParams textfp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 1);

		FrameLayout.LayoutParams llfp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 1);

		// 设置在最底端.
		footfp.gravity = Gravity.BOTTOM;

		bottomfp.gravity = Gravity.BOTTOM;

		// 内部线性布局其中设置textlayout和indicatorlayout紧上下的参数
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		textLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textLayout.addView(title);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		indicatorLayout.setPadding(0, 0, 10, 0);
		indicatorLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// 添加textlayout与indicatorlayout到bottomlayout中
		bottomLayout.addView(textLayout, textfp);
		// True at this point by default; later "flipperbtnvisible" values toggle visibility
		// instead of adding or removing the layout.
		if (flipperbtnvisible)
			bottomLayout.addView(indicatorLayout, llfp);

		// 添加bottomlayout到footlayout.
		footLayout = new LinearLayout(mContext);
		footLayout.setOrientation(LinearLayout.VERTICAL);
		// The 0xaa alpha byte makes the dark footer partly transparent.
		footLayout.setBackgroundColor(0xaa292424);
		footLayout.addView(bottomLayout, bottomfp);
		footLayout.addView(description);

		// The pager is added first so the footer is drawn on top of it.
		addView(view_pager, vffp);
		addView(footLayout, footfp);

	}

	@Override
	public void init() {

	}

	@Override
	public void setup() {

	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		// Binder lookup is delegated to mControl with this control's binder class.
		return mControl.getBinder(this, UMImageFlipperBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMImageFlipperBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

	@Override
	public void setProperty(String name, String value) {
		// The first three names are handled exclusively; every other name runs through the
		// appearance checks and then an else-if chain, where any name not matched there,
		// appearance names included, is also forwarded to mControl.
		if (name.equalsIgnoreCase("zoom")) {
			iszoom = Boolean.parseBoolean(value);
		} else if (name.equalsIgnoreCase("onclick")) {
			actionClick = value;
			// The click reports the reduced item index as "viewindex" to the configured action.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UMEventArgs args = new UMEventArgs(
							((UMActivity) mContext));
					args.put("viewindex", currentNum);
					ActionProcessor.execView(v, actionClick, args);
				}
			});
		} else if (name.equalsIgnoreCase("titleheight")) {
			if (bottomLayout.getLayoutParams() == null) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				bottomLayout.setLayoutParams(params);
			}

			mFootLayout = UMAttributeHelper.getSize(value);
			bottomLayout.getLayoutParams().height = mFootLayout;
			// A height of 0 keeps the bar at 20 pixels and makes the footer background fully
			// transparent.
			if (mFootLayout == 0) {
				bottomLayout.getLayoutParams().height = 20;
				footLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}
		} else {
			if (name.equalsIgnoreCase("titlelabelfontsize")) {
				// When the font size resolves to the same pixel value as the bar height, a
				// negative top padding pulls the text up.
				if (mFootLayout == UMAttributeHelper.getSize(value)) {
					title.setPadding(15, -6, 0, 0);
				}
				// Non-numeric characters are stripped first, so "16sp" gives 16.
				title.setTextSize(Float.parseFloat(value.replaceAll("[^0-9.]", "")));
			}
			if (name.equalsIgnoreCase("titlelabelfontcolor")) {
				title.setTextColor(Color.parseColor(value));
			}
			if (name.equalsIgnoreCase("titlebackgroundalpha")) {
				titleAlpha = Float.valueOf(value);
				alpha = true;
				// With no background yet the value is only stored and applied when
				// "titlebackground" sets a color.
				if (bottomLayout.getBackground() != null) {
					bottomLayout.getBackground().setAlpha(
							(int) (titleAlpha * 255.0f));
				}
			}
			if (name.equalsIgnoreCase("titlebackground")) {
				bottomLayout.setBackgroundColor(Color.parseColor(value));
				if (alpha) {
					bottomLayout.getBackground().setAlpha(
							(int) (titleAlpha * 255.0f));
				}
			}
			if (name.equalsIgnoreCase("titlebackground-image")) {
				Bitmap btnDrawable = BitmapUtil.getBitmap(value,
						getContext());
				bottomLayout.setBackgroundDrawable(new BitmapDrawable(
						btnDrawable));
			}
			if (name.equalsIgnoreCase("descheight")) {
				descheight = UMAttributeHelper.getSize(value);
				// A description height switches it to multi-line and shows it.
				description.setSingleLine(false);
				description.setHeight(descheight);
				description.setVisibility(View.VISIBLE);
			}
			if (name.equalsIgnoreCase("autoflip")) {
				// Starts or stops at once; isCicle is remembered because each setData restarts or
				// stops auto scroll from it.
				if(Boolean.valueOf(value)){
					view_pager.startAutoScroll();
				}else{
					view_pager.stopAutoScroll();	
				}
				isCicle = Boolean.valueOf(value);
			} else if (name.equalsIgnoreCase("viewindex")) {
				// Reduced modulo the item count, e.g. 7 with 3 items gives 1; with no items the
				// raw value is kept and applied by the next setData.
				currentNum = adapter.getmList().size()==0?Integer.parseInt(value):Integer.parseInt(value)%adapter.getmList().size();
				view_pager.setCurrentItem(currentNum);
			} else if (name.equalsIgnoreCase("interval")) {
				view_pager.setInterval(Long.parseLong(value));
			} else if (name.equalsIgnoreCase("isloop")) {
				// Also read by the adapter's getCount, which reports Integer.MAX_VALUE pages when
				// looping.
				view_pager.setCycle(Boolean.valueOf(value));
				isloop = Boolean.valueOf(value);
			} else if (name.equalsIgnoreCase("flipperbtnvisible")) {
				flipperbtnvisible = Boolean.valueOf(value);
				if (flipperbtnvisible)
					indicatorLayout.setVisibility(View.VISIBLE);
				else
					indicatorLayout.setVisibility(View.GONE);
			} else if (name.equalsIgnoreCase("anim")) {
				// Any value installs the zoom-out transformer.
				view_pager.setPageTransformer(true, new ZoomOutPageTransformer());
			} else if (name.equalsIgnoreCase("datasource")) {
				setData(value);
			} else if (name.equalsIgnoreCase("scaletype")) {
				scaletype = value;
			} else {
				mControl.setProperty(name, value);
			}
		}
	}

	private XDrawable getXdDrawable(LinearLayout layout) {
		return null;
	}

	/**
	 * Unknown names leave the scale type as it was; setData sets FIT_XY before calling this.
	 */
	private void makeScaleType(PhotoView imgView, String value) {

		if (value.equalsIgnoreCase("fitxy")) {
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else if (value.equalsIgnoreCase("fitcenter")) {
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else if (value.equalsIgnoreCase("center")) {
			imgView.setScaleType(ImageView.ScaleType.CENTER);
		} else if (value.equalsIgnoreCase("centercrop")) {
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else if (value.equalsIgnoreCase("centerinside")) {
			imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else if (value.equalsIgnoreCase("fitstart")) {
			imgView.setScaleType(ImageView.ScaleType.FIT_START);
		} else if (value.equalsIgnoreCase("fitend")) {
			imgView.setScaleType(ImageView.ScaleType.FIT_END);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// "disabled" is popped whenever present, but the pager is disabled only when its value is
		// "disabled".
		if (params.containsKey("disabled")
				&& params.pop("disabled").equalsIgnoreCase("disabled")) {
			view_pager.setEnabled(false);
		}

		// Popped before the remaining set goes to mControl, so onclick is handled here rather than
		// passed on.
		if (params.containsKey("onclick")) {
			setProperty("onclick", params.pop("onclick"));
		}

		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("viewindex")) {
			// In loop mode the pager position keeps growing, so it is reduced, e.g. position 10
			// with 3 items gives 1.
			return String.valueOf(adapter.getmList().size()==0?view_pager.getCurrentItem():view_pager.getCurrentItem()%adapter.getmList().size());
		} else if (name.equalsIgnoreCase("datasource")) {
			// The array as re-serialized by the last successful setData.
			return datasource;
		} else {
			return mControl.getProperty(name);
		}
	}

	@Override
	public String getAllProperty() {

		return mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Nothing to update before data is loaded.
			if(indicator_imgs.size() == 0) {
				return;
			}
			int i = position % indicator_imgs.size();
			// 把其他的点赋予原色.
			for (int j = 0; j < indicator_imgs.size(); j++) {
				indicator_imgs.get(j).setImageDrawable(dotothers);
			}

			// 把当前的点设置亮色.
			indicator_imgs.get(i).setImageDrawable(dotcurrent);

			// 设置title的文字.
			title.setText(titles.get(i));

			// 设置描述文字.
			description.setText(descriptions.get(i));

			// Compares reduced indices, so with 3 items wrapping from index 2 to 0 fires
			// "onpreviousflipper" while 0 to 1 fires "onnextflipper".
			if (currentNum != i) {

				if (currentNum < i) {

					mControl.onEvent("onnextflipper", UMImageFlipper.this, null);
				} else {

					mControl.onEvent("onpreviousflipper", UMImageFlipper.this,
							null);
				}

				currentNum = i;
			}
		}
	}

	// 循环时页数为Integer.MAX_VALUE，实际位置由position对图片数量取余得到.
	private class MyAdapter extends PagerAdapter {
		/**
		 * One PhotoView per item; in loop mode each view serves every position congruent to its
		 * index.
		 */
		private List<View> mList = new ArrayList<View>();

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			// A single item always reports one page, so it never pages even when looping.
			if (mList.size() != 1)
				return isloop ? Integer.MAX_VALUE : mList.size();
			else
				return 1;
		}

		public int getPosition(int position) {

			// Maps any pager position onto an item index, e.g. 5 with 3 items gives 2.
			return mList.size() == 0 ? position : position % mList.size();
		}

		/**
		 * Views stay attached here; instantiateItem moves them instead, because the same view is
		 * reused for many positions.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returning null leaves the pager with no page when no data is loaded.
			if (mList.isEmpty()) {
				return null;
			}
			int pos = getPosition(position);
			PhotoView item = (PhotoView) mList.get(pos % mList.size());
			// The image for the item is requested every time its view is instantiated.
			BitmapUtil
					.displayImage(item, urls.get(pos), mContext);
			// Removing first keeps a reused view from being added to the container twice.
			container.removeView(item);
			container.addView(item);
			return item;
		}

		public List<View> getmList() {
			return mList;
		}
	}

	private String datasource = "";

	/**
	 * The one-argument form accepts only items carrying a src, image or title; other views are not
	 * added here, while initView attaches its own views through the two-argument form.
	 */
	@Override
	public void addView(View child) {
		if (child instanceof UMImageFlipperItem) {

			JSONObject temp = new JSONObject();

			if (!TextUtils.isEmpty(((UMImageFlipperItem) child)
					.getProperty("src"))
					|| !TextUtils.isEmpty(((UMImageFlipperItem) child)
							.getProperty("image"))
					|| !TextUtils.isEmpty(((UMImageFlipperItem) child)
							.getProperty("title"))) {

				mItems.add((UMImageFlipperItem) child);
				// Clears current pages and dots before the full rebuild done by setData.
				view_pager.removeAllViews();
				indicatorLayout.removeAllViews();

				UMImageFlipperItem item = (UMImageFlipperItem) child;
				if (root == null) {
					root = new JSONObject();
				}

				if (this.array == null) {
					this.array = new JSONArray();
				}

				try {
					// 获取到图片资源，如果为src就设定在src中间
					if (!TextUtils
							.isEmpty(((UMImageFlipperItem) item)
									.getProperty("src"))) {
						// src takes precedence over image, matching the order setData uses.
						temp.put("image",
								((UMImageFlipperItem) item)
										.getProperty("src"));
					} else {
						temp.put("image",
								((UMImageFlipperItem) item)
										.getProperty("image"));
					}
					temp.put("title",
							((UMImageFlipperItem) item).getProperty("title"));

					// When an action is set it is stored under "description" in place of the
					// description text.
					if (TextUtils.isEmpty(((UMImageFlipperItem) item)
							.getProperty("action")))
						temp.put("description",
								((UMImageFlipperItem) item)
										.getProperty("description"));
					else

						temp.put("description",
								((UMImageFlipperItem) item).getProperty("action"));

					this.array.put(temp);
					// Wrapping under "array" matches the object form that setData's fallback
					// branch reads.
					root.put("array", this.array);

					setData(root.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Kept across addView calls so each accepted item is appended and the whole list is reloaded;
	 * setData does not reset them.
	 */
	JSONObject root = null;
	JSONArray array = null;

	/**
	 * Parses the value, clears every parallel list, then creates one page view and one dot per
	 * entry, showing the first entry's title and description; it then attaches the adapter, moves
	 * to currentNum and starts or stops auto scroll. On a JSONException the trace is printed and
	 * the pager is still reattached.
	 */
	public void setData(String value) {
		JSONArray array = null;
		try {

			try {
				// Any failure to parse a bare array falls back to an object holding the array
				// under "array".
				array = new JSONArray(value);
			} catch (Exception e) {
				JSONObject obj = new JSONObject(value);
				array = new JSONArray(obj.get("array").toString());
			}

			// Stored so "datasource" reads return this form.
			datasource = array.toString();

			indicator_imgs.clear();
			urls.clear();
			descriptions.clear();
			adapter.getmList().clear();
			indicatorLayout.removeAllViews();

			listitems.clear();
			titles.clear();

			for (int i = 0; i < array.length(); i++) {
				JSONObject item;
				item = (JSONObject) array.get(i);
				listitems.add(item);

				// 获取到图片资源，如果为src就设定在src中间
				if (!TextUtils.isEmpty(item.optString("src"))) {
					urls.add(item.getString("src"));
				} else {
					urls.add(item.optString("image"));
				}

				titles.add(item.optString("title"));
				descriptions.add(item.optString("description"));
				PhotoView imageview = new PhotoView(mContext);

				// FIT_XY is the default for names that makeScaleType does not recognize.
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				makeScaleType(imageview, scaletype);
				adapter.getmList().add(imageview);

				PhotoView imgView = new PhotoView(mContext);

				// Each dot is 10 by 10 with a margin of 5 on every side.
				LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
						UMAttributeHelper.getSize("10"),
						UMAttributeHelper.getSize("10"));

				params_linear.setMargins(UMAttributeHelper.getSize("5"),
						UMAttributeHelper.getSize("5"),
						UMAttributeHelper.getSize("5"),
						UMAttributeHelper.getSize("5"));
				imgView.setLayoutParams(params_linear);
				indicator_imgs.add(imgView);
				// Only the first entry starts highlighted and sets the initial texts, matching the
				// selected page at index 0.
				if (i == 0) {
					// 默认第一个是亮点.
					indicator_imgs.get(i).setImageDrawable(dotcurrent);

					title.setText(item.optString("title"));

					if (!TextUtils.isEmpty(item.optString("description"))) {
						description.setText(item.optString("description"));
					}
				} else {
					indicator_imgs.get(i).setImageDrawable(dotothers);
				}

				// Any one entry with a description shows the field; setData never hides it again.
				if (!TextUtils.isEmpty(item.optString("description"))) {
					description.setVisibility(View.VISIBLE);
				}

				indicatorLayout.addView(indicator_imgs.get(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		view_pager.setAdapter(adapter);
		// Reapplies the stored index, including one set through "viewindex" before data existed.
		view_pager.setCurrentItem(currentNum);
		if (isCicle) {
			view_pager.startAutoScroll();
		} else {
			view_pager.stopAutoScroll();
		}
	}
}
