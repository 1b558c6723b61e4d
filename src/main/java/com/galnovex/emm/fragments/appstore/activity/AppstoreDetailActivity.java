/*
 * Shows the details of one app, passed in as the serialized "data" extra, and offers one action
 * for it. initView picks the description and icon by systemtype, then calls setState to show
 * exactly one of four buttons: add, open, download or update. Each button gets a
 * RightBtnOnClickListener, which picks its branch by view id. Add marks the app as stored in the
 * local database. Open hands the app to MainAppClickLogic. Download and update start a Downloader
 * job, and its DownloadInstall listener records the app as stored and opens the installer.
 */
package com.galnovex.emm.fragments.appstore.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.R;
import com.galnovex.emm.fragments.appstore.database.Data;
import com.galnovex.emm.fragments.appstore.database.UnifyAppDaoImpl;
import com.galnovex.emm.fragments.appstore.widget.MainAppClickLogic;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.uap.um.download.DownloadProgressListener;
import com.galnovex.uap.um.download.Downloader;

import java.io.File;
import java.util.List;

import org.xutils.x;

/** 
 * 应用详情
 */
public class AppstoreDetailActivity extends BusinessBaseActivity {
	private ImageView mApplistListViewIcon;
	private TextView mMainGridViewText;
	private TextView mMainAppDetailText;
	private TextView mMainAppStateAdd;
	private TextView mMainAppStateOpen;
	private TextView mMainAppStateDown;
	private TextView mMainAppStateUpdate;

	Data data;
	private ActionBar action_bar;
	private String title;
	private String hometitle;
	private LinearLayout mRightBtnGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yypappstore_detail);
		title = "应用详情";
		hometitle = "添加应用";
		initActionBar();
		// initView reads fields of data right away, so the extra has to be read before it runs.
		data = (Data) this.getIntent().getSerializableExtra("data");
		initView();

	}

	@SuppressWarnings("deprecation")
	private void initActionBar() {
		action_bar = (ActionBar) this.findViewById(R.id.action_bar);
		action_bar.setTitle(title);
		action_bar.setBackgroundColor(Color.WHITE);
		action_bar.setHomeTitle(hometitle);
		action_bar.setBackgroundColor(Color.WHITE);
		// The home action only finishes this activity and leaves the app record untouched.
		action_bar.setHomeAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.yyplist_item_bg;
			}

			@Override
			public void performAction(View view) {
				AppstoreDetailActivity.this.finish();
			}
		});
	}

	private void initView() {
		mApplistListViewIcon = (ImageView) findViewById(R.id.list_imageview);
		mMainGridViewText = (TextView) findViewById(R.id.list_textview);
		mMainAppDetailText = (TextView) findViewById(R.id.list_text_desc);
		mMainAppStateAdd = (TextView) findViewById(R.id.app_state_add);
		mMainAppStateOpen = (TextView) findViewById(R.id.app_state_open);
		mMainAppStateDown = (TextView) findViewById(R.id.app_state_download);
		mMainAppStateUpdate = (TextView) findViewById(R.id.app_state_update);
		mRightBtnGroup = (LinearLayout) this.findViewById(R.id.rightbtn_group);

		mMainGridViewText.setText(data.name);
		String url = null;
		// web应用("1")和超集应用("5")显示web介绍和web图标
		if (data.systemtype.equals("1")
				|| data.systemtype.equals("5")) {
			mMainAppDetailText.setText(data.webintroduction);
			url = data.webicon;
		} else {
			mMainAppDetailText.setText(data.appdetail);
			url = data.logo;
		}
		// The xUtils image loader fills the icon from the chosen url, which may be a web icon or a
		// logo.
		x.image().bind(mApplistListViewIcon, url);

		// 状态: 1 添加, 2 打开, 3 下载, 4 更新
		if ("1".equals(data.isStore)) {
			if (data.systemtype.equals("1")
					|| data.systemtype.equals("5")) {
				// 是web应用, 直接显示打开
				setState(2);
			} else if (data.isNewVersion.equals("1")) {
				// 有新版本
				setState(4);
			} else {
				// 提供打开
				setState(2);
			}
		} else {
			if (data.systemtype.equals("1")
					|| data.systemtype.equals("5")) {
				// 是web应用, 直接显示添加
				setState(1);
			} else {
				setState(3);
			}
		}

		// The four listeners are separate objects, but all share the same button group and the
		// same Data. That shared Data is why a change to isStore in one listener is seen by the
		// others.
		mMainAppStateOpen.setOnClickListener(new RightBtnOnClickListener(
				mRightBtnGroup, data));
		mMainAppStateAdd.setOnClickListener(new RightBtnOnClickListener(
				mRightBtnGroup, data));
		mMainAppStateDown.setOnClickListener(new RightBtnOnClickListener(
				mRightBtnGroup, data));
		mMainAppStateUpdate.setOnClickListener(new RightBtnOnClickListener(
				mRightBtnGroup, data));
	}

	@Override
	public String getActivityName() {
		return title;
	}

	@Override
	public boolean hasFragment() {
		return false;
	}

	/**
	 * Handles all four state buttons and chooses what to do by the clicked view's id.
	 */
	class RightBtnOnClickListener implements View.OnClickListener {

		Data appData;
		View parent;

		public RightBtnOnClickListener(View parent, Data appData) {
			this.appData = appData;
			this.parent = parent;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.app_state_add) {
				// 添加应用到首页内容
				UnifyAppDaoImpl unifyAppDao = new UnifyAppDaoImpl(
						AppstoreDetailActivity.this);
				// Counts the rows already stored so the new app goes to the end of the order. With
				// three apps stored, ordernum becomes 4.
				List<Data> _apps = unifyAppDao.findByName("isstore =? ",
						new String[] { "1" }, null);
				ContentValues values = new ContentValues();
				values.put("isstore", "1");
				values.put("ordernum", _apps.size() + 1);
				unifyAppDao.update(values, "id = ? ",
						new String[] { appData.appid });
				// Keeps the in-memory record in step with the database row that was just updated.
				appData.isStore = "1";
				ToastUtils.showShort(AppstoreDetailActivity.this, "轻应用已添加");
				setState(2);

			} else if (v.getId() == R.id.app_state_open) {
				// 应用打开
				MainAppClickLogic mainAppClickLogic = new MainAppClickLogic(
						AppstoreDetailActivity.this);
				mainAppClickLogic.onAppClick(appData);
			} else if (v.getId() == R.id.app_state_download) {
				// 应用下载
				Downloader.run(
						AppstoreDetailActivity.this,
						new DownloadInstall(AppstoreDetailActivity.this,
								parent, appData), appData.url);

			} else if (v.getId() == R.id.app_state_update) {
				// 应用更新
				Downloader.run(
						AppstoreDetailActivity.this,
						new DownloadInstall(AppstoreDetailActivity.this,
								parent, appData), appData.url);
			}

		}
	}

	/**
	 * Shows the one button for the given state and hides the other three: 1 add, 2 open, 3
	 * download, 4 update. Any other value leaves visibility as it was.
	 */
	public void setState(int type) {
		switch (type) {
		case 4:
			mMainAppStateAdd.setVisibility(View.GONE);
			mMainAppStateOpen.setVisibility(View.GONE);
			mMainAppStateDown.setVisibility(View.GONE);
			mMainAppStateUpdate.setVisibility(View.VISIBLE);
			break;
		case 2:
			mMainAppStateAdd.setVisibility(View.GONE);
			mMainAppStateOpen.setVisibility(View.VISIBLE);
			mMainAppStateDown.setVisibility(View.GONE);
			mMainAppStateUpdate.setVisibility(View.GONE);
			break;
		case 3:
			mMainAppStateAdd.setVisibility(View.GONE);
			mMainAppStateOpen.setVisibility(View.GONE);
			mMainAppStateDown.setVisibility(View.VISIBLE);
			mMainAppStateUpdate.setVisibility(View.GONE);
			break;
		case 1:
			mMainAppStateAdd.setVisibility(View.VISIBLE);
			mMainAppStateOpen.setVisibility(View.GONE);
			mMainAppStateDown.setVisibility(View.GONE);
			mMainAppStateUpdate.setVisibility(View.GONE);
			break;
		default:
			break;

		}

	}

	/**
	 * Gets callbacks from Downloader. It drives the progress dialog and, when the file has
	 * arrived, updates the database and starts the install.
	 */
	class DownloadInstall implements DownloadProgressListener {

		public DownloadInstall(Context ctx, View root, Data data) {
			this.ctx = ctx;
			this.root = root;
			this.appData = data;
		}

		View root;
		Context ctx;
		Data appData;

		@Override
		public void updateDownloading(int jobId, long bytesRead,
				long contentLength, double speed, double percent) {
			((BusinessBaseActivity) ctx).showEmmProgress("下载中");
		}

		@Override
		public void onDownloaded(String fn) {
			((BusinessBaseActivity) ctx).removeEmmProgressDia();
			// Like the add branch, this marks the app as stored and puts it last in the order. It
			// also resets isnewversion to "0", so the update state is not offered for this row
			// again.
			UnifyAppDaoImpl unifyAppDao = new UnifyAppDaoImpl(
					AppstoreDetailActivity.this);
			List<Data> _apps = unifyAppDao.findByName("isstore =? ",
					new String[] { "1" }, null);
			ContentValues values = new ContentValues();
			values.put("isstore", "1");
			values.put("isnewversion", "0");
			values.put("ordernum", _apps.size() + 1);
			unifyAppDao.update(values, "id = ? ",
					new String[] { appData.appid });
			// root is the button group handed in by the listener. When it is present, the screen
			// switches to the open button.
			if(root != null)
				setState(2);
			String filePath = fn;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The FileProvider authority is the package name plus ".fileprovider". A provider must
			// be declared with that authority, or getUriForFile throws.
			intent.setDataAndType(FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(filePath)),
					"application/vnd.android.package-archive");
			// Lets the installer read the content URI, which it could not otherwise open.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			ctx.startActivity(intent);
		}

		@Override
		public void onBeforeDownload(String app) {

		}
	}

}
