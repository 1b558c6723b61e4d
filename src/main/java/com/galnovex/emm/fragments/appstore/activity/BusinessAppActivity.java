/*
 * Shows the user's business apps as a list grouped by category, with a left column of category
 * labels that stays in step with the list's scroll position. On every resume it posts a request
 * for the user's apps. If the reply's data.code is "1" and the app array parses, the server apps
 * are merged with the rows stored in the local unifyapp table and then replace them. In all other
 * cases only the stored rows are shown. The rows are then grouped by apptype and the views are
 * rebuilt. An ImageLoader found in the list view's tag is passed the resume, pause and destroy
 * events.
 */
package com.galnovex.emm.fragments.appstore.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.fragments.appstore.adapter.BusinessAppsListViewAdapter;
import com.galnovex.emm.fragments.appstore.database.Data;
import com.galnovex.emm.fragments.appstore.database.UnifyAppDaoImpl;
import com.galnovex.emm.fragments.appstore.database.UnifyAppOpenHelper;
import com.galnovex.emm.fragments.appstore.imageload.ImageLoader;
import com.galnovex.emm.fragments.appstore.utils.loadNetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAppActivity extends BusinessBaseActivity {

	private LinearLayout leftLayout;
	private ActionBar actionBar;
	private Context mContext;

	/**
	 * Apps to display. It is reloaded from the database in each initData call, then replaced by
	 * the merged server list whenever a merge runs.
	 */
	private List<Data> mUnifyAppOpenList;
	/**
	 * Set to null when the reply has no usable data.apps array, which makes initData skip the
	 * merge.
	 */
	private List<Data> serverAppList;
	/**
	 * Maps a category name to its apps, in list order. HashMap iteration order decides the order
	 * of the left labels.
	 */
	private Map<String, List<Data>> diffKindDataMap;
	private ListView mMainGridView;
	private BusinessAppsListViewAdapter mMainViewAdapter;
	/**
	 * Shows the category at the list's current position, updated by the adapter's scroll callback.
	 */
	private TextView floatHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyp_app_list);
		mContext = this;

		initActionBar();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the list is rebuilt each time the screen comes back to the
		// front. On the first resume the list view has not been looked up yet, so hasImageLoader
		// is false.
		checkServer();

		if (hasImageLoader()) {
			((ImageLoader) mMainGridView.getTag()).onResume();
		}
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle("添加应用");
		actionBar.setBackgroundColor(Color.WHITE);

		actionBar.setHomeTitle("返回");
		actionBar.setHomeAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.yyplist_item_bg;
			}

			@Override
			public void performAction(View view) {
				finish();
			}

		});

	}

	private void checkServer() {
			// Sends the user id, device id and os as one JSON string under "data", with "tp" set
			// to "none".
			YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance(this,
					"com.draveto.emm.application", "getApplications");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tp", "none");
			JSONObject userInfo = new JSONObject();
			try {
				userInfo.put("userid", YYApplication.getInstance()
						.getValue("user"));
				userInfo.put("deviceid", YYApplication.getInstance().getValue(
						"devicesid"));
				userInfo.put("os", "android");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("data", userInfo.toString());

			accessor.post(params, new YYUDACallback() {

				@Override
				public void onResult(JSONObject data) {
					try {
						// Any reply other than data.code "1" falls through to the not-logged-in
						// path, including a reply with no "data" object, whose JSONException is
						// printed.
						if (data.getJSONObject("data").optString("code")
								.equals("1")) {
							initData(true, data);
							// Returning here keeps initData from running a second time with false.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initData(false, data);
				}

				@Override
				public void onError(String message) {
					initData(false, null);
				}
			});
	}

	/* 初始化数据 */
	private void initData(boolean isLogin, JSONObject jsonObject) {
		// Stored rows with isallapp "N" are always loaded first. They are compared against during
		// the merge and are what gets shown when there is no login or the server list could not be
		// parsed.
		loadLocalData("isallapp=?", new String[] { "N" });

		if (isLogin) {
			loadServerData(jsonObject);
			if (serverAppList != null) {
				updateLocalData();
			}
		}

		try {
			// View-building errors are printed and swallowed so they cannot crash the network
			// callback.
			initControlView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each server app takes its store flag from the stored row with the same appid, or "0" if that
	 * flag is empty. For systemtype "1" or "5" the update flag is "0". For other types it is "1"
	 * unless the stored flag is "0"; in that case checkVersion(storedVersion, serverVersion)
	 * decides. A server app with no matching row keeps both flags as loaded, except when nothing
	 * was stored, in which case both become "0".
	 */
	private void updateLocalData() {
		UnifyAppDaoImpl dataDao = new UnifyAppDaoImpl(this);
		for (int i = 0; i < serverAppList.size(); i++) {
			if (mUnifyAppOpenList.size() != 0) {
				for (int j = 0; j < mUnifyAppOpenList.size(); j++) {
					if (serverAppList.get(i).appid
							.equals(mUnifyAppOpenList.get(j).appid)) {
						if (serverAppList.get(i).systemtype.equals("1")
								|| serverAppList.get(i).systemtype.equals("5")) {
							serverAppList.get(i).isNewVersion = "0";
							if (TextUtils.isEmpty(mUnifyAppOpenList.get(j).isStore)) {
								serverAppList.get(i).isStore = "0";
							} else {
								serverAppList.get(i).isStore = mUnifyAppOpenList
										.get(j).isStore;
							}
						} else {
							if (TextUtils.isEmpty(mUnifyAppOpenList.get(j).isStore)) {
								serverAppList.get(i).isStore = "0";
							} else {
								serverAppList.get(i).isStore = mUnifyAppOpenList
										.get(j).isStore;
							}
							// Only a stored update flag of "0" leads to a version comparison. An
							// empty or other stored value keeps the app marked "1".
							if (!TextUtils.isEmpty(mUnifyAppOpenList.get(j).isNewVersion)
									&& (mUnifyAppOpenList.get(j).isNewVersion.equals("0"))) {
								if (loadNetworkUtil.checkVersion(mUnifyAppOpenList
										.get(j).version,
										serverAppList.get(i).version)) {
									serverAppList.get(i).isNewVersion = "1";
								} else {
									serverAppList.get(i).isNewVersion = "0";
								}
							} else {
								serverAppList.get(i).isNewVersion = "1";
							}
						}
					}
				}
			} else {
				serverAppList.get(i).isStore = "0";
				serverAppList.get(i).isNewVersion = "0";
			}
			// ordernum records the server's order as a string. For example, the third server app
			// gets "2".
			serverAppList.get(i).isAllApp = "N";
			serverAppList.get(i).ordernum = i + "";
		}
		 
		// The whole table is replaced by the server list, so stored apps that the server no longer
		// returns are dropped.
		dataDao.deleteAll();
		// From here on the display uses the merged server list.
		mUnifyAppOpenList = serverAppList;
		 
		for (int i = 0; i < serverAppList.size(); i++) {
			dataDao.insert(serverAppList.get(i));
		}
	}

	/* 读取本地数据 */
	private void loadLocalData(String selectionType, String[] selectionTypes) {
		// Starting with a new empty list means a failed query shows nothing rather than stale
		// rows.
		mUnifyAppOpenList = new ArrayList<Data>();
		UnifyAppOpenHelper mUnifyAppOpenHelper = null;
		SQLiteDatabase mUnifyAppDatabase = null;
		Cursor mUnifyAppCursor = null;

		try {
			mUnifyAppOpenHelper = new UnifyAppOpenHelper(this);
			mUnifyAppDatabase = mUnifyAppOpenHelper.getWritableDatabase();
			// Column names differ from field names: "sport" fills apptype, "iswebapp" fills
			// systemtype and "downloadurl" fills url.
			mUnifyAppCursor = mUnifyAppDatabase.query("unifyapp", null, selectionType,
					selectionTypes, null, null, null);
			if (mUnifyAppCursor != null && mUnifyAppCursor.getCount() != 0) {
				while (mUnifyAppCursor.moveToNext()) {
					Data mAppStoreData = new Data();
					mAppStoreData.appid = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("id"));
					mAppStoreData.name = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("name"));
					mAppStoreData.isStore = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("isstore"));
					mAppStoreData.isAllApp = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("isallapp"));
					mAppStoreData.isNewVersion = mUnifyAppCursor
							.getString(mUnifyAppCursor
									.getColumnIndex("isnewversion"));
					mAppStoreData.apptype = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("sport"));
					mAppStoreData.url = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("downloadurl"));
					mAppStoreData.appdetail = mUnifyAppCursor
							.getString(mUnifyAppCursor
									.getColumnIndex("detail"));
					mAppStoreData.systemtype = mUnifyAppCursor
							.getString(mUnifyAppCursor
									.getColumnIndex("iswebapp"));
					mAppStoreData.version = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("version"));
					mAppStoreData.packageName = mUnifyAppCursor
							.getString(mUnifyAppCursor
									.getColumnIndex("packageName"));
					mAppStoreData.className = mUnifyAppCursor
							.getString(mUnifyAppCursor
									.getColumnIndex("className"));
					mAppStoreData.weburl = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("weburl"));
					mAppStoreData.webintroduction = mUnifyAppCursor
							.getString(mUnifyAppCursor
									.getColumnIndex("webintroduction"));
					mAppStoreData.webicon = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("webicon"));
					mAppStoreData.isLogin = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("isLogin"));
					mAppStoreData.action = mUnifyAppCursor.getString(mUnifyAppCursor
							.getColumnIndex("action"));
					// An app that is not installed throws here. The exception is only printed and
					// the row is still kept.
					try {
						this.getPackageManager()
								.getPackageInfo(mAppStoreData.packageName, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If reading the logo column throws, a default icon file name is used instead.
					try {
						mAppStoreData.logo = mUnifyAppCursor
								.getString(mUnifyAppCursor
										.getColumnIndex("logo"));
					} catch (Exception e) {
						e.printStackTrace();
						mAppStoreData.logo = "meetings_icon_create.png";
					}
					mAppStoreData.isStore = mUnifyAppCursor
							.getString(mUnifyAppCursor
									.getColumnIndex("isstore"));
					// Only rows whose store flag is exactly "0" or "1" are kept. Rows where it is
					// null or any other value are skipped.
					if ("0".equals(mAppStoreData.isStore)
							|| "1".equals(mAppStoreData.isStore)) {
						mUnifyAppOpenList.add(mAppStoreData);
					} else {
						continue;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the database, the helper and the cursor in that order, whether the read
			// succeeded or not.
			if (mUnifyAppDatabase != null)
				mUnifyAppDatabase.close();
			if (mUnifyAppOpenHelper != null)
				mUnifyAppOpenHelper.close();
			if (mUnifyAppCursor != null)
				mUnifyAppCursor.close();
		}
	}

	private void loadServerData(JSONObject jsonObject) {
		// Each element of data.apps becomes one Data. title goes to name, applicationId to appid,
		// appgroupname to apptype, scop_type to systemtype and iconurl to logo. optString gives ""
		// for a missing key. A missing "data" object or "apps" array throws, and the catch sets
		// the list to null.
		serverAppList = new ArrayList<Data>();
		JSONArray appArr;
		Data appData = new Data();
		try {
			// get app list
			appArr = jsonObject.optJSONObject("data").getJSONArray("apps");
			if (appArr != null) {
				for (int i = 0; i < appArr.length(); i++) {
					appData.name = appArr.getJSONObject(i).optString("title");
					appData.appid = appArr.getJSONObject(i).optString(
							"applicationId");
					appData.apptype = appArr.getJSONObject(i).optString(
							"appgroupname");
					appData.systemtype = appArr.getJSONObject(i).optString(
							"scop_type");
					appData.appdetail = appArr.getJSONObject(i).optString(
							"androidintroduction");
					appData.packageName = appArr.getJSONObject(i).optString(
							"packageName");
					appData.version = appArr.getJSONObject(i).optString(
							"version");
					appData.className = appArr.getJSONObject(i).optString(
							"classname");
					appData.logo = appArr.getJSONObject(i).optString("iconurl");
					appData.url = appArr.getJSONObject(i).optString("url");
					appData.weburl = appArr.getJSONObject(i).optString("weburl");
					appData.webintroduction = appArr.getJSONObject(i).optString(
							"webintroduction");
					appData.webicon = appArr.getJSONObject(i)
							.optString("webiconurl");
					serverAppList.add(appData);
					// A new Data after each add keeps the list entries from sharing one object.
					appData = new Data();
				}
			} else {
				throw new NullPointerException("appstore is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			serverAppList = null;
		}
	}

	/* 初始化组件 */
	private void initControlView() throws Exception {
		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		// Cleared first so that repeated resumes do not stack duplicate category labels.
		leftLayout.removeAllViews(); // 清空数据
		// Must run before the labels are built, because the labels come from diffKindDataMap's
		// keys.
		initListData();

		// 初始化左侧分类列表
		Set<String> btnSet = diffKindDataMap.keySet();
		Iterator<String> btnIt = btnSet.iterator(); // 应用类型
		while (btnIt.hasNext()) {
			View view = View.inflate(this, R.layout.yyp_app_type_list, null);
			TextView txt = (TextView) view.findViewById(R.id.text);
			String tit_type = (String) btnIt.next();
			txt.setText(tit_type);
			// The category name is stored as the tag so the click handler and the scroll callback
			// can match a label to a category.
			view.setTag(tit_type);
			leftLayout.addView(view);
		}

		// 初始化应用列表
		initListAdapter();

		// 初始化左侧分类点击事件
		initLeftButton();
	}

	private void initListData() throws Exception {
		// Groups apps by apptype while keeping their original order inside each group. For
		// example, apptypes [Office, HR, Office] give Office to the 1st and 3rd apps and HR to the
		// 2nd. A null apptype throws once the map holds any key, and initData catches that.
		diffKindDataMap = new HashMap<String, List<Data>>();
		for (int i = 0; i < mUnifyAppOpenList.size(); i++) {
			String kind = mUnifyAppOpenList.get(i).apptype;
			Iterator<String> it = diffKindDataMap.keySet().iterator();
			boolean has_data = false;
			while (it.hasNext()) {
				if (kind.equals(it.next())) {
					diffKindDataMap.get(kind).add(mUnifyAppOpenList.get(i));
					has_data = true;
					break;
				}
			}

			if (!has_data) {
				List<Data> list = new ArrayList<Data>();
				list.add(mUnifyAppOpenList.get(i));
				diffKindDataMap.put(kind, list);
			}
		}
	}

	/* 初始化左侧分类点击事件 */
	private void initLeftButton() {
		for (int i = 0; i < leftLayout.getChildCount(); i++) {
			leftLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMainViewAdapter != null && mMainGridView != null) {
						// Jumps the list to the position the adapter reports for the tapped
						// category's title.
						int itemIndex = mMainViewAdapter.getTitPosition(v
								.getTag().toString());
						mMainGridView.setSelection(itemIndex);
					}
					// Every label is reset to light gray first, so only the tapped one ends up
					// white.
					for (int i = 0; i < leftLayout.getChildCount(); i++) {
						leftLayout.getChildAt(i).setBackgroundColor(
								getResources().getColor(R.color.light_gray));
					}
					v.setBackgroundColor(Color.WHITE);
				}
			});
		}
	}

	/* 初始化Apps ListView组件及添加监听 */
	private void initListAdapter() throws Exception {

		floatHeader = (TextView) findViewById(R.id.fl_header);

		mMainGridView = (ListView) findViewById(R.id.app_list_listview);
		
		// The adapter gets the grouped map and the list view. On scroll it reports the current
		// category, which updates the floating header and whitens the matching label.
		mMainViewAdapter = new BusinessAppsListViewAdapter(this, diffKindDataMap,
				mMainGridView, new BusinessAppsListViewAdapter.OnScrollCallback() {

					@Override
					public void execute(String apptype) {
						floatHeader.setText(apptype);
						int i = 0;
						for (i = 0; i < leftLayout.getChildCount(); i++) {
							leftLayout
									.getChildAt(i)
									.setBackgroundColor(
											getResources()
													.getColor(R.color.light_gray));
						}

						// Category keys are unique, so at most one label matches and is whitened.
						for (i = 0; i < leftLayout.getChildCount(); i++) {
							if (leftLayout.getChildAt(i).getTag().toString()
									.equals(apptype)) {
								leftLayout.getChildAt(i).setBackgroundColor(
										Color.WHITE);
							}
						}
					}
				});
		
		mMainGridView.setAdapter(mMainViewAdapter);
	}

	// 去除特殊字符
	private String format(String s) {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
		// Removes every character in the class, ASCII and full-width punctuation alike. For
		// example, "x-y（z）" becomes "xyz".
		String result = s.replaceAll(regEx, "");
		return result;
	}

	@Override
	public String getActivityName() {
		return "应用列表-企业应用";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the image loader only once the list exists and its tag holds one.
		if (hasImageLoader()) {
			((ImageLoader) mMainGridView.getTag()).onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hasImageLoader()) {
			((ImageLoader) mMainGridView.getTag()).onDestroy();
		}
	}

	private boolean hasImageLoader() {
		// True only after initListAdapter has run and the list view's tag holds an ImageLoader.
		return mMainGridView != null && mMainViewAdapter != null
				&& (mMainGridView.getTag()) instanceof ImageLoader;
	}

	@Override
	public boolean hasFragment() {
		return false;
	}

}
