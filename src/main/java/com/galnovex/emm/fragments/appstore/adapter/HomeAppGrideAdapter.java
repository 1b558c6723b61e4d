/*
 * Feeds a grid pager with app tiles built from a list of Data rows, and keeps those tiles in step
 * with the database and with download-progress broadcasts. getView reuses tile views through a
 * ViewHolder, and bindView fills them. A tile's delete button calls updateSQL, which renumbers the
 * stored order, marks the app as out of the store and drops it from the list before the grid is
 * refreshed. The constructor registers a broadcast receiver that writes percentages into tiles, so
 * clear() must be called once when the adapter is finished. Every list refresh goes through
 * notifyDataSetChanged, which setNotifyOnChange can mute.
 */
package com.galnovex.emm.fragments.appstore.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.emm.core.R;
import com.galnovex.emm.fragments.appstore.database.Data;
import com.galnovex.emm.fragments.appstore.database.UnifyAppDaoImpl;
import com.galnovex.emm.fragments.appstore.database.UnifyAppOpenHelper;
import com.galnovex.emm.fragments.appstore.database.UnifyAppSharedPreferences;
import com.galnovex.emm.fragments.appstore.imageload.ImageLoader;
import com.galnovex.emm.fragments.appstore.widget.CircleImageView;
import com.galnovex.emm.fragments.appstore.widget.DraggableGridViewPager;
import com.galnovex.emm.util.image.YYBitmapUtil;

import java.util.List;

public class HomeAppGrideAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is kept by reference. setAppList swaps it without refreshing, so a notify
	 * is needed afterwards.
	 */
	private List<Data> mAppList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImgLoader;
	private UnifyAppSharedPreferences mUnifyAppSharedPreferences;
	private DraggableGridViewPager mDraggableGridViewPager;
	private PackageInfo mPackageInfo;
	/**
	 * While this is false, the refreshes from remove, insert and the delete button are all
	 * skipped, until the flag is set back and a refresh is triggered.
	 */
	private boolean mNotifyOnChange = true;
	/**
	 * Guards only the add in insert. Other reads and writes of mAppList, including those from the
	 * receiver and updateSQL, do not take this lock.
	 */
	private final Object mLock = new Object();
	private static final String TAG = HomeAppGrideAdapter.class.getName();
	/**
	 * Compared with Data.isIncreaseApp to decide whether the new-app marker shows.
	 */
	private static final String IS_INCREASE_APP = "1";
	private static final String IS_DOWNLOADING = "1";
	
	public HomeAppGrideAdapter(Context context,DraggableGridViewPager draggableGridViewPager,List<Data> appList, ImageLoader imgLoader) {
		mAppList = appList;
		mContext = context;
		mImgLoader = imgLoader;
		mInflater = LayoutInflater.from(mContext);
		mUnifyAppSharedPreferences = new UnifyAppSharedPreferences(mContext);
		mDraggableGridViewPager = draggableGridViewPager;
		// The receiver field is already non-null here, because instance field initializers run
		// before the constructor body.
		IntentFilter filter = new IntentFilter();
		filter.addAction("APP_DOWNLOAD_PROGRESS");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	@Override
	public int getCount() {
		return mAppList == null ? 0 : mAppList.size();
	}

	@Override
	public Data getItem(int position) {
		// A position at or past the end gives null instead of throwing.
		return mAppList != null && position < mAppList.size() ? mAppList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The lint suppression covers inflating with a null parent. A new view gets a holder stored as
	 * its tag, and a recycled view reuses that holder, so findViewById runs only once per view.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.yyp_app_main_gridview, null);
			mViewHolder.mDeleteIcon = (ImageView) convertView.findViewById(R.id.main_gridview_delete_icon);
			mViewHolder.mAppIcon = (CircleImageView) convertView.findViewById(R.id.main_gridview_icon);
			mViewHolder.mIconMasking = (ImageView) convertView.findViewById(R.id.main_gridview_icon_masking);
			mViewHolder.mNewVersionIcon = (ImageView) convertView.findViewById(R.id.main_gridview_update_version_icon);
			mViewHolder.mIncreaseIcon = (ImageView) convertView.findViewById(R.id.main_gridview_new_icon);
			mViewHolder.mAppName = (TextView) convertView.findViewById(R.id.main_gridview_textview);
			mViewHolder.mProgressText = (TextView) convertView.findViewById(R.id.main_gridview_progress);
			mViewHolder.mProgressbarLayout = (FrameLayout) convertView.findViewById(R.id.progress_layout);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		bindView(mViewHolder, mAppList, position);
		return convertView;
	}
	
	/**
	 * Any exception while binding, such as a null systemtype or logo, is printed and leaves that
	 * tile partly bound rather than failing the whole grid.
	 */
	private void bindView(final ViewHolder holder,final List<Data> datas,final int position){
		try{
			// The delete marker follows a single flag in shared preferences, so all tiles show or
			// hide it together.
			if(mUnifyAppSharedPreferences.getIsDeleteStatus()){
				holder.mDeleteIcon.setVisibility(View.VISIBLE);
			}else{
				holder.mDeleteIcon.setVisibility(View.INVISIBLE);
			}

			if(IS_INCREASE_APP.equals(datas.get(position).isIncreaseApp)){
				holder.mIncreaseIcon.setVisibility(View.VISIBLE);
			}else{
				holder.mIncreaseIcon.setVisibility(View.INVISIBLE);
			}
			
			String logo;
			holder.mIconMasking.setVisibility(View.GONE);
			// System types "1" and "5" take their icon from webicon, and every other type takes it
			// from logo. For example, systemtype "5" with webicon " a.png " loads "a.png" after
			// trimming.
			if(!datas.get(position).systemtype.equals("1") && !datas.get(position).systemtype.equals("5")){
				logo = datas.get(position).logo.trim();
			}else{
				logo = datas.get(position).webicon.trim();
			}
			
			// Asset URLs are decoded into a bitmap first. Any other string is handed to the image
			// loader unchanged.
			if(logo.startsWith("file:///android_asset/")){
				Bitmap logoBitmap = YYBitmapUtil.getBitmap(mContext, logo);
				mImgLoader.loadImage(logoBitmap,holder.mAppIcon);
			}else{
				mImgLoader.loadImage(logo,holder.mAppIcon);
			}
			holder.mAppName.setVisibility(View.VISIBLE);
			holder.mAppName.setText(datas.get(position).name);
			// The listener captures the position from this bind. The refresh that follows rebinds
			// the tiles, so later clicks use the updated positions.
			holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateSQL(position);
					notifyDataSetChanged();
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	public void setAppList(List<Data> appList){
		mAppList = appList;
	}
	
	class ViewHolder {
		ImageView mDeleteIcon;
		CircleImageView mAppIcon;
		ImageView mIconMasking;
		ImageView mNewVersionIcon;
		ImageView mIncreaseIcon;
		TextView mAppName;
		TextView mProgressText;
		FrameLayout mProgressbarLayout;
	}
	
	public void setNotifyOnChange(boolean flag) {
		mNotifyOnChange = flag;
	}
	
	/**
	 * Overridden so that remove, insert and the delete button all obey mNotifyOnChange.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (mNotifyOnChange) {
			super.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Refreshes only when the list actually held the item. Data does not override equals, so
	 * matching is by identity.
	 */
	public void remove(Data mData) {
		if (mAppList != null && mAppList.remove(mData)) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * An index below the size inserts at that index; any larger index appends. With size 3, index
	 * 1 inserts at 1 and index 7 appends at 3. A negative index throws inside add and is printed,
	 * leaving the list unchanged, but the refresh still runs.
	 */
	public void insert(Data mData,int index) {
		synchronized (mLock) {
				if (mAppList != null && index<mAppList.size()) {
					try{
						mAppList.add(index, mData);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				} else {
					mAppList.add(mData);
				}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Finds the stored record by the appid at this position, closes the gap in ordernum that the
	 * removal leaves, and sets isstore to "0" for that id.
	 */
	private void updateSQL(int position){
		SQLiteDatabase mDeleteUnifyDatabase = null;
		UnifyAppOpenHelper mDeleteUnifyOpenHelper = null;
		try {
			mDeleteUnifyOpenHelper = new UnifyAppOpenHelper(mContext);
			mDeleteUnifyDatabase = mDeleteUnifyOpenHelper.getWritableDatabase();
			UnifyAppDaoImpl unifyAppDao = new UnifyAppDaoImpl(mContext);
			List<Data> mUnifyLists = unifyAppDao.findByName("id=?", new String[]{mAppList.get(position).appid}, null);
			// Example: with five apps and a stored ordernum of 2, the loop rewrites 3 to 2, then 4
			// to 3, then 5 to 4. Going upward matters, because each step frees a number before the
			// next row moves into it. A non-numeric ordernum or an empty lookup throws here, which
			// skips all the database updates.
			int ordernum = Integer.parseInt(mUnifyLists.get(0).ordernum);
			// shift the apps after the removed one up by one position
			for(int i=ordernum+1;i<=mAppList.size();i++){
				ContentValues mContentValues = new ContentValues();
				mContentValues.put("ordernum", i-1);
				unifyAppDao.update(mContentValues, "ordernum=?", new String[]{String.valueOf(i)});
			}
			ContentValues mDeleteContentValus = new ContentValues();
			mDeleteContentValus.put("isstore", "0");
			unifyAppDao.update(mDeleteContentValus, "id=?",new String[] { mAppList.get(position).appid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the handle opened in this method; the updates themselves go through the DAO.
			if (mDeleteUnifyDatabase != null) {
				mDeleteUnifyDatabase.close();
			}
			if (mDeleteUnifyOpenHelper != null) {
				mDeleteUnifyOpenHelper.close();
			}
		}
		// Runs even when the database work failed, and keeps delete mode on so the markers stay
		// visible after the refresh.
		mUnifyAppSharedPreferences.putIsDeleteStatus(true);
		try{
			// The tile leaves the list whether or not the database updates succeeded.
			mAppList.remove(position);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Unregisters the receiver registered in the constructor. Android throws if a receiver is
	 * unregistered twice, so call this once.
	 */
	public void clear(){
		mContext.unregisterReceiver(receiver);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finds the first item whose url equals the broadcast URL and writes the percent,
			// defaulting to 0, into the progress text of the child at that index. When no URL
			// matches, current stays -1, getChildAt returns null, and nothing is written.
			if("APP_DOWNLOAD_PROGRESS".equals(intent.getAction())){
				int progress = intent.getIntExtra("APP_DOWNLOAD_PERCENT", 0);
				String url = intent.getStringExtra("APP_DOWNLOAD_URL");
				int current = -1;
				for(int i=0;i<mAppList.size();i++){
					if(url.equals(mAppList.get(i).url)){
						current = i;
						break;
					}
				}
				View view = mDraggableGridViewPager.getChildAt(current);
				if(view != null){
					TextView progressText = (TextView) view.findViewById(R.id.main_gridview_progress);
					progressText.setText(String.valueOf(progress)+"%");
				}
			}
		}
	};
}
