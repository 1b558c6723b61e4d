/*
 * Shows the apps stored in the local app database as a draggable, paged icon grid with a circle
 * page indicator. init builds the image loader and action bar and registers the broadcast receiver
 * that onDestroy unregisters. Each onResume reads the list on a worker thread and builds the
 * adapter and its listeners on the UI thread. refresh reloads the list when a download-finished
 * broadcast arrives or the add-app screen returns. A drag reorder first rewrites the "ordernum"
 * column, then moves the item in the adapter. Delete mode is a shared-preferences flag: a long
 * press sets it, and a blank-area tap, resume or refresh clears it.
 */
package com.galnovex.emm.fragments.appstore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.fragments.appstore.activity.BusinessAppActivity;
import com.galnovex.emm.fragments.appstore.adapter.HomeAppGrideAdapter;
import com.galnovex.emm.fragments.appstore.database.Data;
import com.galnovex.emm.fragments.appstore.database.UnifyAppDaoImpl;
import com.galnovex.emm.fragments.appstore.imageload.ImageLoader;
import com.galnovex.emm.fragments.appstore.imageload.cache.ImageCache;
import com.galnovex.emm.fragments.appstore.imageload.cache.ImageCacheParams;
import com.galnovex.emm.fragments.appstore.utils.AndroidTools;
import com.galnovex.emm.fragments.appstore.utils.loadNetworkUtil;
import com.galnovex.emm.fragments.appstore.widget.CircleIndicator;
import com.galnovex.emm.fragments.appstore.widget.DraggableGridViewPager;
import com.galnovex.emm.fragments.appstore.widget.MainAppClickLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * UnifyApp主界面 图标列表
 *
 */
@SuppressLint("ValidFragment")
public class YYPAppstoreFragment extends BaseUnifyFragment implements View.OnTouchListener {
	/**
	 * Written from worker threads and read by the UI-thread click handler; refresh swaps it for a
	 * freshly loaded list.
	 */
	private ArrayList<Data> mRequestList;
	private HomeAppGrideAdapter mAdapter;
	private ImageLoader mImageLoader;
	private DraggableGridViewPager mDraggableGridViewPager;
	private CircleIndicator mIndicator;
	private ActionBar actionBar;

	@SuppressLint("ValidFragment")
	public YYPAppstoreFragment(YYPFragmentActivity ctx, JSONObject param) {
		super(ctx, param);
	}

	@Override
	public void onResume() {
		super.onResume();
		// initView runs on every resume, so the adapter and all grid listeners are rebuilt each
		// time the fragment becomes visible.
		initView();
		dropEditStatus();
		// 关闭删除标记
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public String getFragmentName() {
		return "新版主页应用tab";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != mImageLoader) {
			mImageLoader.onDestroy();
		}
		// 注销APP下载完成广播
		mActivity.unregisterReceiver(mBroadcastReceiver);
		if (null != mAdapter) {
			mAdapter.clear();
		}
	}

	/**
	 * @描述 : 广播接收APP下载完成刷新列表读取SQL列表
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("APP_DOWNLOAD_FINISH".equals(action)) {
				// 刷新应用列表
				refresh();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.yypapp_main;
	}

	/**
	 * @Description: 主界面初始化
	 * @return void
	 */
	@Override
	protected void init() {
		initImageLoader();
		initActionBar();
		initData();
	}

	private void initActionBar() {
		actionBar = (ActionBar) mView.findViewById(R.id.action_bar);
		actionBar.setTitle("应用");
		actionBar.setBackgroundColor(Color.WHITE);

		actionBar.addAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.yyp_app_add;
			}

			@Override
			public void performAction(View view) {
				Intent mIntent = new Intent(mActivity, BusinessAppActivity.class);
				// Request code 2 is the case onActivityResult answers with refresh, so apps added
				// there appear in the grid.
				mActivity.startActivityForResult(mIntent, 2);
			}

		});
	}

	/**
	 * @Description: 初始化数据
	 * @return void
	 */
	private void initData() {
		// 注册广播接收应用下载完成
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("USER");
		mIntentFilter.addAction("APP_DOWNLOAD_FINISH");
		mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
	}

	/**
	 * Reads the database off the UI thread, then touches views only inside runOnUiThread. It ends
	 * with refresh, which reads the list a second time.
	 */
	private void initView() {
		mActivity.getWindow().getDecorView().setOnTouchListener(this);
		new Thread() {
			public void run() {
				// 读取App列表
				mRequestList = getSQLAppsList();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDraggableGridViewPager = (DraggableGridViewPager) mView
								.findViewById(R.id.draggable_grid_view_pager);
						mAdapter = new HomeAppGrideAdapter(mActivity, mDraggableGridViewPager, mRequestList,
								mImageLoader);
						mDraggableGridViewPager.setAdapter(mAdapter);
						// Indicator效果设置
						mIndicator = (CircleIndicator) mView.findViewById(R.id.indicator);
						mIndicator.setViewPager(mDraggableGridViewPager);
						mDraggableGridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// 点击应用回调方法
								MainAppClickLogic mainAppClickLogic = new MainAppClickLogic(mActivity);
								mainAppClickLogic.onAppClick(position, mRequestList, mAdapter);
							}
						});
						mDraggableGridViewPager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								// 长按触发事件
								if (!mUnifyAppSharedPreferences.getIsDeleteStatus()) {
									mUnifyAppSharedPreferences.putIsDeleteStatus(true);
									notifyDataSetChanged();
									// 设置长按震动
									Vibrator vibrator = (Vibrator) mActivity
											.getSystemService(Context.VIBRATOR_SERVICE);
									vibrator.vibrate((long) 100);
								}

								return true;
							}
						});

						mDraggableGridViewPager.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {
							@Override
							public void onRearrange(final int oldIndex, final int newIndex) {
								// The database update runs on a worker thread. The adapter move is
								// posted to the UI thread afterwards, so the stored order is
								// rewritten before the grid shows the new order.
								new Thread() {
									@Override
									public void run() {
										updateSQL(oldIndex, newIndex);
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Data mData = mAdapter.getItem(oldIndex);
												// Notifications are paused so that the remove and
												// insert cause a single redraw instead of two.
												mAdapter.setNotifyOnChange(false);
												mAdapter.remove(mData);
												mAdapter.insert(mData, newIndex);
												mAdapter.setNotifyOnChange(true);
												notifyDataSetChanged();
											}
										});
									}
								}.start();

							}
						});

						mDraggableGridViewPager.setOnPageClickCallback(new DraggableGridViewPager.OnPageClickCallback() {
							/**
							 * 本页面空白区域的点击事件
							 */
							@Override
							public void execute() {
								// 退出删除标记
								dropEditStatus();
							}
						});
						mIndicator.setImgLoader(mImageLoader);
						refresh();
					}
				});
			};
		}.start();
	}

	/**
	 * @Description: 初始化ImageLoader
	 * @return void
	 */
	private void initImageLoader() {
		mImageLoader = new ImageLoader(mActivity, 200);
		// 默认的应用图标
		mImageLoader.setLoadingImage(R.drawable.yyp_app_yonyouicon);
		// 缓存
		ImageCacheParams mCacheParams = new ImageCacheParams(mActivity, "appIcon");
		mImageLoader.addImageCache(new ImageCache(mCacheParams));
	}

	/*
	 * 拖动排序后更新数据库中的排序号
	 */
	private void updateSQL(int oldIndex, int newIndex) {
		int ordernum = 0;
		ContentValues mContentValues;
		UnifyAppDaoImpl unifyAppDao = new UnifyAppDaoImpl(mActivity);
		if (newIndex < oldIndex) {
			for (int i = newIndex; i < oldIndex; i++) {
				ordernum = i + 1;
				mContentValues = new ContentValues();
				mContentValues.put("ordernum", ordernum + 1);
				mContentValues.put("ismodify", "0");
				unifyAppDao.update(mContentValues, "ordernum=? and ismodify=?",
						new String[] { String.valueOf(ordernum), "1" });
			}
			mContentValues = new ContentValues();
			mContentValues.put("ordernum", newIndex + 1);
			unifyAppDao.update(mContentValues, "ordernum=? and ismodify=?",
					new String[] { String.valueOf(oldIndex + 1), "1" });
			ContentValues mIsmodifyValues = new ContentValues();
			mIsmodifyValues.put("ismodify", "1");
			unifyAppDao.update(mIsmodifyValues, "ismodify=?", new String[] { String.valueOf(0) });

		} else if (newIndex > oldIndex) {
			// For example, moving index 1 to 3 turns ordernum 3 into 2, then 4 into 3, then the
			// old 2 into 4.
			for (int i = oldIndex; i < newIndex; i++) {
				ordernum = i + 1;
				mContentValues = new ContentValues();
				mContentValues.put("ordernum", ordernum);
				mContentValues.put("ismodify", "0");
				unifyAppDao.update(mContentValues, "ordernum=? and ismodify=?",
						new String[] { String.valueOf(ordernum + 1), "1" });
			}
			mContentValues = new ContentValues();
			mContentValues.put("ordernum", newIndex + 1);
			unifyAppDao.update(mContentValues, "ordernum=? and ismodify=?",
					new String[] { String.valueOf(oldIndex + 1), "1" });

			ContentValues mIsmodifyValues = new ContentValues();
			mIsmodifyValues.put("ismodify", "1");
			unifyAppDao.update(mIsmodifyValues, "ismodify=?", new String[] { String.valueOf("0") });

		}
	}

	/**
	 * @Description: 接收非Fragment上的Touch事件，不消费该事件
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Returning false lets every touch continue to the views underneath.
		return false;

	}

	public void notifyDataSetChanged() {
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description: 按排序号查询数据库中已添加的应用
	 * @return ArrayList<Data> 已添加的应用
	 */
	private ArrayList<Data> getSQLAppsList() {
		Data mAppStoreData;
		ArrayList<Data> mUnifyAppOpenList = new ArrayList<Data>();

		List<Data> list;
		UnifyAppDaoImpl unifyAppDao = new UnifyAppDaoImpl(mActivity);
		list = unifyAppDao.findByName(null, null, "ordernum ASC");

		for (int i = 0; i < list.size(); i++) {
			mAppStoreData = new Data();
			mAppStoreData.appid = list.get(i).appid;
			mAppStoreData.url = list.get(i).url;
			mAppStoreData.name = list.get(i).name;
			mAppStoreData.version = list.get(i).version;
			mAppStoreData.packageName = list.get(i).packageName;
			mAppStoreData.className = list.get(i).className;
			mAppStoreData.logo = list.get(i).logo;
			mAppStoreData.isStore = list.get(i).isStore;
			mAppStoreData.systemtype = list.get(i).systemtype;
			mAppStoreData.weburl = list.get(i).weburl;
			mAppStoreData.webicon = list.get(i).webicon;
			mAppStoreData.webintroduction = list.get(i).webintroduction;
			mAppStoreData.isLogin = list.get(i).isLogin;
			mAppStoreData.action = list.get(i).action;
			mAppStoreData.isIncreaseApp = list.get(i).isIncreaseApp;
			mAppStoreData.joinMode = list.get(i).joinMode;
			mAppStoreData.isloading = list.get(i).isloading;
			mAppStoreData.maserver = list.get(i).maserver;
			mAppStoreData.maport = list.get(i).maport;
			// 判断是否有新版本
			try {
				String appVersion = AndroidTools.readPackage(mActivity, mAppStoreData.packageName);
				String newVersion = mAppStoreData.version;
				// isNewVersion is "1" only when loadNetworkUtil.checkVersion accepts the installed
				// version against the stored one. Any exception, such as when the package is not
				// installed, gives "0".
				if (loadNetworkUtil.checkVersion(appVersion, newVersion)) {
					mAppStoreData.isNewVersion = "1";
				} else {
					mAppStoreData.isNewVersion = "0";
				}
			} catch (Exception ex) {
				mAppStoreData.isNewVersion = "0";
			}

			/*
			 * 判断是否已经安装
			 */
			try {
				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// so the catch marks such apps with isMasking "1".
				PackageInfo mPackageInfo = mActivity.getPackageManager().getPackageInfo(mAppStoreData.packageName, 0);
				if (null != mPackageInfo) {
					mAppStoreData.isMasking = "0";
				} else {
					mAppStoreData.isMasking = "1";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mAppStoreData.isMasking = "1";
			}
			mAppStoreData.isStore = list.get(i).isStore;
			mAppStoreData.systemtype = list.get(i).systemtype;
			mAppStoreData.logintype = list.get(i).logintype;
			// Only rows whose isStore is "1" reach the grid.
			if ("1".equals(mAppStoreData.isStore)) {
				mUnifyAppOpenList.add(mAppStoreData);
			}
		}
		return mUnifyAppOpenList;
	}

	/**
	 * @Description: 退出编辑删除模式
	 * @return void
	 */
	private void dropEditStatus() {
		// 退出删除标记
		if (mUnifyAppSharedPreferences.getIsDeleteStatus()) {
			mUnifyAppSharedPreferences.putIsDeleteStatus(false);
		}
		// Notifying even when the flag was already off still redraws the icons.
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent data) {
		// Result code and data are ignored; returning from the screen opened with request code 2
		// is enough to reload.
		switch (requestcode) {
		case 2:
			// 刷新
			refresh();
			break;
		default:
			break;
		}
	}

	private void refresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final ArrayList<Data> list = getSQLAppsList();
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The old list object is emptied before the new one replaces it.
						if (mRequestList != null) {
							mRequestList.clear();
						}
						mRequestList = list;
						// If initView has not yet created the adapter, only mRequestList is
						// updated, and delete mode is cleared only when the adapter exists.
						if (mAdapter != null) {
							mAdapter.setAppList(mRequestList);
							mAdapter.notifyDataSetChanged();
							mUnifyAppSharedPreferences.putIsDeleteStatus(false);
						}
					}
				});
			}
		}).start();
	}
}
