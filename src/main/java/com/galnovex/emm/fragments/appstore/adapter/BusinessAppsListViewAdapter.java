/*
 * Shows a map of category names to app lists as one flat list in which each category gets a header
 * row followed by one row per app. getCount, getItem, getItemViewType, getTitPosition and onScroll
 * all walk the map's keys in iteration order and map a flat position to a group and an offset, so
 * that order must stay the same between calls. The adapter also acts as the list's scroll
 * listener: it pauses icon loading during a fling and reports the category of the first visible
 * row. Each app row has one action button (add, open, download or update). Its listener writes to
 * the app database, and a download triggers the package installer when it completes.
 */
package com.galnovex.emm.fragments.appstore.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.emm.core.R;
import com.galnovex.emm.fragments.appstore.activity.AppstoreDetailActivity;
import com.galnovex.emm.fragments.appstore.activity.BusinessBaseActivity;
import com.galnovex.emm.fragments.appstore.database.Data;
import com.galnovex.emm.fragments.appstore.database.UnifyAppDaoImpl;
import com.galnovex.emm.fragments.appstore.imageload.ImageLoader;
import com.galnovex.emm.fragments.appstore.imageload.cache.ImageCache;
import com.galnovex.emm.fragments.appstore.imageload.cache.ImageCacheParams;
import com.galnovex.emm.fragments.appstore.widget.CircleImageView;
import com.galnovex.emm.fragments.appstore.widget.MainAppClickLogic;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.emm.util.image.YYBitmapUtil;
import com.galnovex.uap.um.download.DownloadProgressListener;
import com.galnovex.uap.um.download.Downloader;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能：带Header的ListView
 *
 */
public class BusinessAppsListViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	
	private Context mContext;
	
	/**
	 * Category name to its apps; each entry takes list.size() + 1 flat positions, the extra one
	 * being the header.
	 */
	private Map<String, List<Data>> mUnifyAppDataMap;
	
	private LayoutInflater mLayoutInflater;
	
	private ImageLoader mImageLoader;
	
    /**
     * View type ids must stay within 0..getViewTypeCount()-1, which is why they are 0 and 1.
     */
    private static final int CATEGORY_ITEM = 0;
    private static final int NORMAL_ITEM = 1;
    
    private ListView mListView;
    
    public interface OnScrollCallback {
    	
    	public void execute(String title);
    }
    
    private OnScrollCallback scrollCallback;

	public BusinessAppsListViewAdapter(Context context, Map<String, List<Data>> unifyAppDataList,
			ListView listView, OnScrollCallback scrollCallback) {
		mContext = context;
		mUnifyAppDataMap = unifyAppDataList;
		mLayoutInflater = LayoutInflater.from(context);
		// mListView is assigned before initImgLoader runs so the loader can be attached to the
		// list view as its tag.
		mListView = listView;
		// 图片适配器
		initImgLoader();
		// 滚动的时候，ListView title切换
		this.scrollCallback = scrollCallback;
		// Registering here means this adapter replaces any scroll listener already set on the
		// list.
		mListView.setOnScrollListener(this);
	}

	// 图片缓存
	private void initImgLoader() {
		mImageLoader = new ImageLoader(mContext, 200);
		ImageCacheParams mImageCacheParams = new ImageCacheParams(mContext, "appIcon");
		// 3 MB of memory (3 * 1024 * 1024 bytes) for decoded icons.
		mImageCacheParams.memCacheSize = 1024 * 1024 *3;// 设置内存缓存大小
		mImageLoader.addImageCache(new ImageCache(mImageCacheParams));
		mImageLoader.setLoadingImage(R.drawable.yyp_app_yonyouicon);
		if (mListView != null) {
			mListView.setTag(mImageLoader);
		}
	}

	/**
	 * Returns the flat position of the header row for typeTit; for {A:[a0,a1], B:[b0]}, "A" gives
	 * 0 and "B" gives 3. An unknown title falls through and returns the total row count (5 here).
	 */
	public int getTitPosition(String typeTit) {
		if (mUnifyAppDataMap != null) {
			int itemPosition = 0;

			Set<String> set = mUnifyAppDataMap.keySet();
			Iterator<String> itMap = set.iterator();
            String tit_key ;

			while (itMap.hasNext()) {
                tit_key = itMap.next();
                List<Data> list = mUnifyAppDataMap.get(tit_key);
				if (tit_key.equals(typeTit)) {
					return itemPosition;
				}
				itemPosition += (list.size() + 1);
			}

			return itemPosition;
		}

		return 0;
	}
	
	@Override
	public int getCount() {
		if (mUnifyAppDataMap == null) {
			return 0;
		} else {
			int itemCount = 0;
			
			Set<String> set = mUnifyAppDataMap.keySet();
			Iterator<String> itMap = set.iterator();
			
			while (itMap.hasNext()) {
				List<Data> list = mUnifyAppDataMap.get(itMap.next());
				itemCount += (list.size() + 1);
			}

            return itemCount;
        }
	}

	@Override
	public Data getItem(int position) {
		if (mUnifyAppDataMap == null) {
			return null;
		} else {
			if (position < 1 || position > getCount()) {
				return null;
			}
			
			position -= 1;
			Set<String> set = mUnifyAppDataMap.keySet();
			Iterator<String> itMap = set.iterator();
			
			while (itMap.hasNext()) {
				List<Data> list = mUnifyAppDataMap.get(itMap.next());
				if (position >= 0 && position < list.size()) {
					return list.get(position);
				} else {
					position -= list.size();
					position -= 1;
				}
			}
			
			return null;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	};
	
	@Override
	public int getItemViewType(int position) {
		if (mUnifyAppDataMap == null) {
			return NORMAL_ITEM;
		} else {
			if (position < 0 || position > getCount()) {
				return NORMAL_ITEM;
			}
			
			Set<String> set = mUnifyAppDataMap.keySet();
			Iterator<String> itMap = set.iterator();
			
			while (itMap.hasNext()) {
				List<Data> list = mUnifyAppDataMap.get(itMap.next());
				
				if (position < (list.size() + 1)) {
					if (position == 0) {
						return CATEGORY_ITEM;
					} else {
						return NORMAL_ITEM;
					}
				}
				
				position -= (list.size() + 1);
			}
			
			return NORMAL_ITEM;
		}
	}

	@Override
	public long getItemId(int position) {
		// The flat position doubles as the id, so ids are not stable when the map changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		switch (type) {
		case CATEGORY_ITEM:
			HeaderViewCache headerViewCache = null;
			
			if (convertView == null) {
				convertView = (LinearLayout) mLayoutInflater
						.inflate(R.layout.yyp_app_business_list_header, null);
				headerViewCache = new HeaderViewCache();
				headerViewCache.mTitleGridViewText = (TextView) convertView
						.findViewById(R.id.tv_header);
				convertView.setTag(headerViewCache);
			} else {
				headerViewCache = (HeaderViewCache) convertView.getTag();
			}

			// The header has no data of its own; its text is the apptype of the first app that
			// follows it.
			headerViewCache.mTitleGridViewText.setText(getItem(position + 1).apptype);
			break;
		case NORMAL_ITEM:
			ViewCache cache = null;
			
			if (convertView == null) {
				convertView = (LinearLayout) mLayoutInflater.inflate(R.layout.yyp_app_business_list, null);
				cache = new ViewCache();
				cache.mApplistListViewIcon = (CircleImageView) convertView.findViewById(R.id.list_imageview);
				cache.mMainGridViewText = (TextView) convertView.findViewById(R.id.list_textview);
				cache.mMainAppDetailText = (TextView) convertView.findViewById(R.id.list_text_desc);
				cache.mMainAppStateAdd = (TextView) convertView.findViewById(R.id.app_state_add);
				cache.mMainAppStateOpen = (TextView) convertView.findViewById(R.id.app_state_open);
				cache.mMainAppStateDown = (TextView) convertView.findViewById(R.id.app_state_download);
				cache.mMainAppStateUpdate = (TextView) convertView.findViewById(R.id.app_state_update);
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}

			cache.mMainGridViewText.setText(getItem(position).name);
			
			String logo ;
            String detail ;
			// Types "1" and "5" take the icon and description from the web fields; every other
			// type uses logo and appdetail.
			if (getItem(position).systemtype.equals("1") || getItem(position).systemtype.equals("5")) {
				logo = getItem(position).webicon;
				detail = getItem(position).webintroduction;
			} else {
				logo = getItem(position).logo;
			    detail = getItem(position).appdetail;
			}
			
			// Asset paths are decoded locally into a bitmap, and any other value is passed to the
			// loader as a remote URL.
			if (logo.startsWith("file:///android_asset/")) {
				// 原生APP
				Bitmap logoBitmap = YYBitmapUtil.getBitmap(mContext, logo);
				mImageLoader.loadImage(logoBitmap, cache.mApplistListViewIcon);
			} else {
				// 网络图片
				mImageLoader.loadImage(logo, cache.mApplistListViewIcon);
			}
			
			if (!TextUtils.isEmpty(detail)) {
				cache.mMainAppDetailText.setText(detail);
			} else {
				cache.mMainAppDetailText.setText("暂无详情");
			}
			
			// Stored apps show "update" (4) only when they are not a web type and isNewVersion is
			// "1", and "open" (2) otherwise. Unstored web types show "add" (1) and the rest show
			// "download" (3).
			if ("1".equals(getItem(position).isStore)) {
				if (!(getItem(position).systemtype.equals("1") || getItem(position).systemtype.equals("5"))
						&& getItem(position).isNewVersion.equals("1")) {
				    cache.setState(4);
				} else {
					cache.setState(2);
				}
			} else {
				if (getItem(position).systemtype.equals("1") || getItem(position).systemtype.equals("5")) {
					cache.setState(1);
				} else {
					cache.setState(3);
				}
			}
			
			// 点击条目打开应用详情
            convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AppstoreDetailActivity.class);
					intent.putExtra("data", getItem(position));
					mContext.startActivity(intent);
				}
				
			});

            // All four buttons share one listener type, which uses the view id to tell which
            // action to take; only the visible one can be tapped.
            cache.mMainAppStateOpen.setOnClickListener(new RightBtnOnClickListener(convertView, getItem(position)));
            cache.mMainAppStateAdd.setOnClickListener(new RightBtnOnClickListener(convertView, getItem(position)));
            cache.mMainAppStateDown.setOnClickListener(new RightBtnOnClickListener(convertView, getItem(position)));
            cache.mMainAppStateUpdate.setOnClickListener(new RightBtnOnClickListener(convertView, getItem(position)));
			break;
		}
		
		return convertView;
	}
	
	class HeaderViewCache {
		TextView mTitleGridViewText;
	}
	
    public class ViewCache {
    	CircleImageView mApplistListViewIcon;
        TextView mMainGridViewText;
        TextView mMainAppDetailText;
        TextView mMainAppStateAdd; // +
        TextView mMainAppStateOpen; // 打开
        TextView mMainAppStateDown; // 下载
        TextView mMainAppStateUpdate; // 更新
        
        /**
         * Makes exactly one of the four buttons visible. A value outside 1 to 4 leaves the current
         * visibility unchanged.
         */
        public void setState(int state) {
			switch (state) {
			case 1:// +
				mMainAppStateAdd.setVisibility(View.VISIBLE);
				mMainAppStateOpen.setVisibility(View.GONE);
				mMainAppStateDown.setVisibility(View.GONE);
				mMainAppStateUpdate.setVisibility(View.GONE);
				break;
			case 2:// 打开
				mMainAppStateAdd.setVisibility(View.GONE);
				mMainAppStateOpen.setVisibility(View.VISIBLE);
				mMainAppStateDown.setVisibility(View.GONE);
				mMainAppStateUpdate.setVisibility(View.GONE);
				break;
			case 3:// 下载
				mMainAppStateAdd.setVisibility(View.GONE);
				mMainAppStateOpen.setVisibility(View.GONE);
				mMainAppStateDown.setVisibility(View.VISIBLE);
				mMainAppStateUpdate.setVisibility(View.GONE);
				break;
			case 4:// 更新
				mMainAppStateAdd.setVisibility(View.GONE);
				mMainAppStateOpen.setVisibility(View.GONE);
				mMainAppStateDown.setVisibility(View.GONE);
				mMainAppStateUpdate.setVisibility(View.VISIBLE);
				break;
			}
		}
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Icon loading stops while the list flings and resumes on touch scroll or idle.
		if (scrollState == SCROLL_STATE_FLING) {
			mImageLoader.setPauseWork(true);
		} else {
			mImageLoader.setPauseWork(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mUnifyAppDataMap != null) {
			Set<String> set = mUnifyAppDataMap.keySet();
			Iterator<String> itMap = set.iterator();
			int position = firstVisibleItem;
			
			while (itMap.hasNext()) {
				String key = itMap.next();
				List<Data> list = mUnifyAppDataMap.get(key);

				if (position < (list.size() + 1)) {
                    scrollCallback.execute(key);

					return;
				}

                position = position - list.size() - 1;
            }
		}
	}
	
	/**
	 * parent is the row view, handed to DownloadInstall so it can update that row's buttons when
	 * the download ends.
	 */
	class RightBtnOnClickListener implements View.OnClickListener {

		Data appData ;
		
		View parent;

		public RightBtnOnClickListener(View parent, Data appData) {
			this.appData = appData;
			this.parent = parent;
		}

        @Override
		public void onClick(View v) {
			if (v.getId() == R.id.app_state_add) {

				// Counts the apps that are already stored, then gives this one ordernum count + 1
				// so it sorts after them.
				UnifyAppDaoImpl unifyAppDao = new UnifyAppDaoImpl(mContext);

				List<Data> datas = unifyAppDao.findByName(
						"isstore =? ",
						new String[] { "1" }, null);
				
				ContentValues values = new ContentValues();
				values.put("isstore", "1");
				values.put("ordernum", datas.size() + 1);
				unifyAppDao.update(values, "id = ? ",
						new String[] { appData.appid });

				// The in-memory Data is also updated so the rebind shows "open" without reloading
				// the map.
				appData.isStore = "1";
				ToastUtils.showShort(mContext, "轻应用已添加");
				notifyDataSetChanged();
			} else if (v.getId() == R.id.app_state_open) {
				// The context is cast to Activity, so the adapter must be created with an Activity
				// context.
				MainAppClickLogic mainAppClickLogic = new MainAppClickLogic((Activity)mContext);
				mainAppClickLogic.onAppClick(appData);
			} else if (v.getId() == R.id.app_state_download) {
				
				// Download and update follow the same path: fetch appData.url and install the
				// result.
				Downloader.run(mContext, new DownloadInstall(mContext, parent, BusinessAppsListViewAdapter.this, appData), appData.url);
				
			} else if (v.getId() == R.id.app_state_update) {
				
				Downloader.run(mContext, new DownloadInstall(mContext, parent, BusinessAppsListViewAdapter.this, appData), appData.url);
			}
		}
	}

	/**
	 * Receives progress from Downloader for one app. The context must be a BusinessBaseActivity
	 * because its progress dialog methods are called on it.
	 */
	class DownloadInstall implements DownloadProgressListener {

		Context ctx;
		View root;
		BaseAdapter adapter;
		Data appData;

		public DownloadInstall(Context context, View root,
				BaseAdapter adapter, Data appData) {
			this.ctx = context;
			this.root = root;
			this.adapter = adapter;
			this.appData = appData;
		}

		@Override
		public void onBeforeDownload(String url) {
		
		}

		@Override
		public void updateDownloading(int position, long total,
				long downloadFileSize, double currentSpeed,
				double downloadRate) {
			((BusinessBaseActivity)ctx).showEmmProgress("下载中");
		}

		@Override
		public void onDownloaded(String filePath) {
			((BusinessBaseActivity)ctx).removeEmmProgressDia();

			UnifyAppDaoImpl unifyAppDao = new UnifyAppDaoImpl(mContext);

			List<Data> datas = unifyAppDao.findByName(
					"isstore =? ",
					new String[] { "1" }, null);
			
			ContentValues values = new ContentValues();
			values.put("isstore", "1");
			values.put("isnewversion", "0");
			values.put("ordernum", datas.size() + 1);
			unifyAppDao.update(values, "id = ? ",
					new String[] { appData.appid });
			appData.isStore = "1";
			appData.isNewVersion = "0";
			
			if (root != null) {
				((ViewCache) root.getTag()).setState(2);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The file is exposed through a FileProvider whose authority is the package name plus
			// ".fileprovider"; the read-permission flag lets the installer open that content URI.
			intent.setDataAndType(FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(filePath)),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			ctx.startActivity(intent);
		}
	}
}
