/*
 * Builds a tabbed screen from configuration: a content frame above a tab bar, with one tab button
 * per entry of the configured "windows" array. Clicking a button creates that tab's fragment by
 * reflection on first use, caches it on the button, and swaps it into the content frame by hiding
 * the visible fragment. mContent records the visible fragment, and switchContent relies on it to
 * decide between adding and showing. getMainView must run before initControl because it creates
 * the tabbar that the button setup and toIndexPage use.
 */
package com.galnovex.emm.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.controls.tabbar.YYPTabbar;
import com.galnovex.emm.controls.tabbar.YYTabbarButton;
import com.galnovex.emm.fragments.toast.ToastFragment;
import com.galnovex.emm.fragments.webview.YYPWebViewFragment;
import com.galnovex.emm.util.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYPFragmentActivity extends YYPBaseActivity {
	/**
	 * WebFragmentID
	 */
	private static final String WEB_TAG = "webfragment";
	/**
	 * 当前显示的Fragment
	 */
	protected Fragment mContent;
	/**
	 * TabBarID
	 */
	@IdRes
	private static final int ID_TABBAR = 92117929;
	/**
	 * 内容区域ID
	 */
	@IdRes
	private static final int ID_CONTENT = 9292117;
	private YYPTabbar tabbar = null;

	/**
	 * Fragment管理器
	 */
	private FragmentManager frManager = null;
	protected JSONArray jsonArr;
	protected boolean isControlConfigure = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null); // 页签的Fragment由配置重建，不从保存的状态恢复
		// The main view is set before initViews so that tabbar exists when the buttons are bound
		// to it.
		this.setContentView(getMainView());
		try {
			initViews();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化Activity
	 * 
	 * @throws IOException
	 */
	protected void initViews() throws IOException {
		frManager = getSupportFragmentManager();
		initControl();

	}

	/***
	 * 根据配置文件创建导航Fragment
	 * 
	 * @throws IOException
	 */
	@TargetApi(15)
	public void initControl() throws IOException {
		try {
			// A subclass can fill jsonArr or set isControlConfigure to supply its own tab list;
			// the configuration loader is read only when neither is done.
			if (jsonArr == null && !isControlConfigure) {
				
				jsonArr = ConfiguerLoader.getConfigure(this).optJSONArray(
						"windows");
				if (jsonArr == null) {
					throw new IOException("不正确的app.configure文件");
				}
			}

			// Each entry becomes one button, in array order. An exception from any entry ends the
			// loop, keeping the buttons already bound.
			for (int i = 0; i < jsonArr.length(); i++) {

				createModelByConfig(jsonArr.getJSONObject(i));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a failure; toIndexPage does nothing when no button was bound.
		toIndexPage(0);
	}
	protected void toIndexPage(int index){
		// Only emptiness is checked, so index must be below the child count.
		if (tabbar.getChildCount() > 0) {
			// callOnClick runs the button's listener, which creates or shows its fragment. The
			// button is then marked "1", the status getSelectedBtn searches for.
			tabbar.getChildAt(index).callOnClick();
			((YYTabbarButton) tabbar.getChildAt(index)).setChkStatus("1");
		}
	}
	/**
	 * 跟据JSONObject创建Fragment
	 * 
	 * @param config
	 */
	public void createModelByConfig(final JSONObject config) {
		YYTabbarButton button = new YYTabbarButton(this, config);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				frManager.beginTransaction();
				YYTabbarButton btn = (YYTabbarButton) v;
				// The fragment is built once per button and cached, so later clicks reuse the same
				// instance with its state.
				if (btn.getRelativeFragment() == null) {
					Fragment fragment = createFragment(config);
					btn.setRelativeFragment(fragment);
					switchContent(mContent, fragment);
					Log.d("yyyy", "btn.getRelative = null");
				} else {
					Fragment fragment = (YYPFragment) btn
							.getRelativeFragment();
					switchContent(mContent, fragment);
				}
			}
		});
		tabbar.bindItem(button);
	}

	/**
	 * Fragment切换
	 * 
	 * @param from
	 *            :当前Fragment
	 * @param to
	 *            :目标Fragment
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Clicking the tab already shown does nothing.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			// Fragments are hidden rather than removed, so every tab opened so far stays attached
			// to ID_CONTENT.
			if (!to.isAdded()) { // 先判断是否被add过
				Log.d("yyyy", "!to.isAdded() false");
				if (from != null) {
					transaction.hide(from).add(ID_CONTENT, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					transaction.add(ID_CONTENT, to).commit(); // add下一个到Activity中
				}
			} else {
				Log.d("yyyy", "to.isAdded() true");
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			// Updated after committing so the next switch hides this fragment.
			mContent = to;
		}
	}

	/**
	 * 生成Fragment显示界面
	 * 
	 * @param config
	 */
	private Fragment createFragment(JSONObject config) {
		Fragment fragment;
		try {
			JSONObject event = config
					.getJSONObject("event");
			if (event == null) {
				fragment = ToastFragment.instance(YYPFragmentActivity.this,
						"event配置错误");
			} else {
				String control = event
						.optString("control");
				JSONObject parameter = event
						.optJSONObject("parameter");
				// control picks the class. With "web" it uses the web view fragment. With "native"
				// it reads parameter.class, so {"control":"native","parameter":{"class":"a.B"}}
				// loads a.B. Any other value leaves classname empty and gives a toast fragment.
				String classname = "";
				if ("web"
						.equals(control)) {
					classname = YYPWebViewFragment.class.getName();

				}
				if ("native"
						.equals(control)) {
					classname = parameter == null ? ""
							: parameter
									.optString("class");
				}
				if (TextUtils.isEmpty(classname)) {
					fragment = ToastFragment.instance(YYPFragmentActivity.this,
							"未配置class属性");
				} else {
					// The class must declare a constructor taking (YYPFragmentActivity,
					// JSONObject). It receives the whole tab entry, not only parameter.
					Class<?> navClass = Class.forName(classname);
					Constructor<?> constructor = navClass.getDeclaredConstructor(
							YYPFragmentActivity.class, JSONObject.class);
					fragment = (Fragment) constructor.newInstance(this, config);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			fragment = ToastFragment.instance(YYPFragmentActivity.this,
					"创建Fragment失败 - " + e.getMessage());
		}
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获得主界面
	 * 
	 * @return
	 */
	private View getMainView() {
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);

		// 内容Fragment
		FrameLayout content = new FrameLayout(this);
		content.setId(ID_CONTENT);
		// A height of 0 with weight 1 lets the content frame take all height left after the tab
		// bar's fixed height.
		main.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		((LinearLayout.LayoutParams) content.getLayoutParams()).weight = 1f;
		// Tabbar
		tabbar = new YYPTabbar(this);
		tabbar.setId(ID_TABBAR);
		tabbar.setBackgroundDefaulDrawable();
		main.addView(tabbar, LinearLayout.LayoutParams.MATCH_PARENT,
				tabbar.getDefaultHeight());
		return main;
	}

	/**
	 * 设置tabbar按钮右上标
	 * 
	 * @param index
	 * @param num
	 */
	public void setTabbarNum(int index, String num) {
		try {
			YYTabbarButton tabbarBtn = (YYTabbarButton) this.tabbar
					.getChildAt(index);
			// An index with no button yields null, and the exception is caught and reported with a
			// toast.
			tabbarBtn.setTabBtnNum(num);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShort(this, "按钮未创建，无法显示数字角标");
		}

	}

	/**
	 * 收起软键盘
	 */
	@Override
	public void closeKeyBoard(Context c, EditText et) {

		try {
			InputMethodManager imm = (InputMethodManager) c
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 弹出小键盘
	 */
	@Override
	public void showKeyBoard(Context c, EditText et) {
		try {
			((InputMethodManager) c
					.getSystemService(INPUT_METHOD_SERVICE))
					.showSoftInput(et, 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 选择按钮监听
	 * 
	 * @param listener
	 */
	public void setOnTabbarClickListener(YYTabbarButton.OnTabbarClickListener listener) {
		for (int i = 0; i < tabbar.getChildCount(); i++) {
			((YYTabbarButton) tabbar.getChildAt(i)).setOnTabbarClickListener(listener,i);

		}
	}

	/**
	 * 获得当前选中按钮
	 * 
	 * @return
	 */
	public int getSelectedBtn() {
		// Returns the first button whose status is "1"; with none it returns 0, which looks the
		// same as the first tab.
		for (int i = 0; i < tabbar.getChildCount(); i++) {
			if (((YYTabbarButton) tabbar.getChildAt(i)).getChkStatus().equals(
					"1")) {
				return i;
			}
		}
		return 0;

	}
}
