package com.galnovex.uap.um.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.SimpleBinderGroup;
import com.galnovex.uap.um.log.ULog;
import com.galnovex.uap.um.royalblue.order.ACTOrder;
import com.galnovex.uap.um.royalblue.order.EventObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * UAP页面的基类：数据上下文、数据绑定、游标、服务与脚本的执行、结果回调
 */
public class UMActivity extends AppCompatActivity implements IUMContextAccessor, SycnProcessFinesh, IPageFinish,
		IBinderGroup {

	private static final String TAG = "UMActivity";

	/** 1 为NativeWeb页面 */
	public static int MODEL = 0;

	private XJSON mUMContext = new XJSON();

	private final SimpleBinderGroup mBinderGroup = new SimpleBinderGroup();

	private String mBindCallBack = "";

	private final HashMap<String, ICursor> mCursors = new HashMap<String, ICursor>();

	private final HashMap<String, String> mExtraTags = new HashMap<String, String>();

	/** 页面事件(onbackpressed、onkeydown、onrestart)对应的方法 */
	private final HashMap<String, String> mEvents = new HashMap<String, String>();

	/** DSL的Action(ACT指令)，按名称 */
	private final HashMap<String, ACTOrder> mActionOrders = new HashMap<String, ACTOrder>();

	/** DSL绑定在页面事件(onload、onresume)上的方法 */
	private final HashMap<String, List<EventObject>> mActivityEvents = new HashMap<String, List<EventObject>>();

	private OnUMActivityResultListener mResultListener = null;

	private String mControllerName = null;

	private String mNameSpace = null;

	private ProgressDialog mSpinner = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInit(savedInstanceState);
	}

	public void onInit(Bundle savedInstanceState) {
	}

	public String getContextName() {
		return null;
	}

	public String getControllerName() {
		return mControllerName;
	}

	public void setControllerName(String name) {
		mControllerName = name;
	}

	public String getNameSpace() {
		return mNameSpace;
	}

	public void setNameSpace(String namespace) {
		mNameSpace = namespace;
	}

	/** 以web页面为controller时重写 */
	public boolean isWeb() {
		return false;
	}

	public String getWebStartPage() {
		return null;
	}

	public static boolean isNativeWeb() {
		return MODEL == 1;
	}

	// ---------------- 控件 ----------------

	/** 控件的id：UMControl的id属性，否则为view的id */
	public static String getViewId(View v) {
		if (v instanceof UMControl) {
			String id = ((UMControl) v).getProperty("id");
			if (!TextUtils.isEmpty(id))
				return id;
		}
		return String.valueOf(v.getId());
	}

	public static String getIdByView(View v) {
		return getViewId(v);
	}

	public View getControl(String id) {
		return findControl(getWindow().getDecorView(), id);
	}

	private static View findControl(View v, String id) {
		if (id.equals(getViewId(v)))
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View rs = findControl(g.getChildAt(i), id);
				if (rs != null)
					return rs;
			}
		}
		return null;
	}

	/** 页面中的UMWindow */
	public UMWindow getWindowPage() {
		return findWindow(getWindow().getDecorView());
	}

	private static UMWindow findWindow(View v) {
		if (v instanceof UMWindow)
			return (UMWindow) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				UMWindow rs = findWindow(g.getChildAt(i));
				if (rs != null)
					return rs;
			}
		}
		return null;
	}

	public void setEvent(String name, String method) {
		mEvents.put(name.toLowerCase(), method);
	}

	private boolean runEvent(String name, UMEventArgs args) {
		String method = mEvents.get(name);
		if (TextUtils.isEmpty(method))
			return false;
		run(method, args);
		return true;
	}

	@Override
	public void onBackPressed() {
		if (!runEvent("onbackpressed", UMEventArgs.obtain(this)))
			super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK
				&& runEvent("onkeydown", UMEventArgs.obtain(this).put("keyCode", keyCode)))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		runEvent("onrestart", UMEventArgs.obtain(this));
	}

	// ---------------- 执行 ----------------

	public void run(String method) {
		run(method, UMEventArgs.obtain(this));
	}

	public void run(String method, UMEventArgs args) {
		run(method, args, null);
	}

	public void run(String method, UMEventArgs args, View v) {
		if (TextUtils.isEmpty(method))
			return;
		ULog.logJS("run : " + method);
		if (method.matches("\\w+\\.\\w+"))
			ServiceInvoker.run(method, args);
		else
			runAction(method, args, v);
	}

	/**
	 * 执行页面自己的方法(形如 UMFile.read 的运行时服务之外的)：controller脚本或DSL的Action由子类执行
	 */
	protected void runAction(String method, UMEventArgs args, View v) {
		Log.w(TAG, "no controller to run - " + method);
	}

	public void addActionOrder(ACTOrder order) {
		mActionOrders.put(order.getOperand(0), order);
	}

	public ACTOrder getActionOrder(String name) {
		return mActionOrders.get(name);
	}

	public void addActivityEvent(View v, String event, String method, UMEventArgs args) {
		getEventCollection(event).add(new EventObject(v, method, args));
	}

	public List<EventObject> getEventCollection(String event) {
		List<EventObject> list = mActivityEvents.get(event.toLowerCase());
		if (list == null) {
			list = new ArrayList<EventObject>();
			mActivityEvents.put(event.toLowerCase(), list);
		}
		return list;
	}

	// ---------------- 结果回调 ----------------

	public void setOnUMActivityResultListener(OnUMActivityResultListener l) {
		mResultListener = l;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mResultListener != null)
			mResultListener.onUMActivityResult(this, requestCode, resultCode, data);
	}

	// ---------------- 数据上下文 ----------------

	@Override
	public XJSON getUMContext() {
		return mUMContext;
	}

	public void setUMContext(XJSON ctx) {
		setUMContext(ctx, true);
	}

	public void setUMContext(XJSON ctx, boolean isDataBinding) {
		mUMContext = ctx;
		if (isDataBinding)
			dataBinding();
	}

	public void setUMContext(String json) throws JSONException {
		setUMContext(json, true);
	}

	public void setUMContext(String json, boolean isDataBinding) throws JSONException {
		setUMContext(new XJSON(json), isDataBinding);
	}

	@Override
	public Object getValue(String path) throws JSONException {
		return mUMContext.getValue(path);
	}

	@Override
	public void setValue(String path, Object value) {
		mUMContext.setValue(path, value);
	}

	@Override
	public void addBinderToGroup(IBinder binder) {
		mBinderGroup.addBinderToGroup(binder);
	}

	@Override
	public void addBinderToGroup(int id, IBinder binder) {
		mBinderGroup.addBinderToGroup(id, binder);
	}

	@Override
	public Collection<IBinder> values() {
		return mBinderGroup.values();
	}

	/** 绑定完成后执行的方法 */
	public void setmBindCallBack(String method) {
		mBindCallBack = method;
	}

	@Override
	public void bindingAll() {
		mBinderGroup.bindingAll();
		String cb = mBindCallBack;
		mBindCallBack = "";
		if (!TextUtils.isEmpty(cb))
			run(cb);
	}

	public void dataBinding() {
		bindingAll();
	}

	public void onDatabinding() {
		bindingAll();
	}

	@Override
	public void collectAll() {
		mBinderGroup.collectAll();
	}

	public void dataCollect() {
		collectAll();
	}

	public ICursor getCursor(String name) {
		return mCursors.get(name);
	}

	public void putCursor(String name, ICursor cursor) {
		mCursors.put(name, cursor);
	}

	public ICursor createCursor(String arrayPath) {
		return new Cursor(arrayPath);
	}

	public String getExtraTagString(String name) {
		return mExtraTags.get(name);
	}

	public void setExtraTag(String name, String value) {
		mExtraTags.put(name, value);
	}

	/** 页面属性(列表分页的startline、count等)，按字符串记在附加标记中 */
	public void setProperty(String name, Object value) {
		setExtraTag(name, String.valueOf(value));
	}

	private static class Cursor implements ICursor {
		private final String mArrayPath;
		private int mIndex = 0;

		Cursor(String arrayPath) {
			mArrayPath = arrayPath;
		}

		@Override
		public String getArrayPath() {
			return mArrayPath;
		}

		@Override
		public String getPath() {
			return mArrayPath + "[" + mIndex + "]";
		}

		@Override
		public int getCurrentIndex() {
			return mIndex;
		}

		@Override
		public void setCurrentIndex(int index) {
			mIndex = index;
		}

		@Override
		public void next() {
			mIndex++;
		}

		@Override
		public void prev() {
			if (mIndex > 0)
				mIndex--;
		}
	}

	// ---------------- 页面加载与同步请求 ----------------

	@Override
	public void onAfterInit() {
	}

	@Override
	public void onError(String url) {
		Log.e(TAG, "page load error - " + url);
	}

	@Override
	public void sycnProcessFinesh() {
		DismissSpinner();
	}

	// ---------------- 提示 ----------------

	public void showMessage(String msg) {
		showMessage("提示", msg);
	}

	public void showMessage(String title, String msg) {
		showMessage(title, msg, null);
	}

	public void showMessage(String title, String msg, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, ok).show();
	}

	public void showMessage(String title, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, ok)
				.setNegativeButton(android.R.string.cancel, cancel).show();
	}

	/** 指定宽高(px)的提示框 */
	public void showMessage(String title, String msg, int width, int height) {
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
		dlg.getWindow().setLayout(width, height);
	}

	public void ShowSpinner(String msg) {
		if (mSpinner == null)
			mSpinner = new ProgressDialog(this);
		mSpinner.setMessage(msg);
		mSpinner.show();
	}

	public void DismissSpinner() {
		if (mSpinner != null && mSpinner.isShowing())
			mSpinner.dismiss();
	}
}
