/*
 * Shows the details of one app record passed in the launching intent under "AppDataInfo": its
 * name, its icon (the web icon for web apps), its description, and either a delete button or an
 * update button depending on isNewVersion. The home action returns result code 111 and closes the
 * screen. The delete button removes the signed-in user's unpacked www folder for the app and saves
 * the record with isNewVersion set to "1" in the local database. onCreate sets context and
 * mAppDaoImpl before initView attaches the click listeners, so a click can use both.
 */
package com.galnovex.emm.hgclient.appstore.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPBaseActivity;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.appstore.database.LocalAppDaoImpl;
import com.galnovex.emm.hgclient.appstore.util.AppHelper;
import com.galnovex.emm.hgclient.switchactivities.TaskManager;
import com.galnovex.emm.util.YYFileUtil;

import java.io.File;

import org.xutils.x;

/**
 * 详情界面
 */
public class AppDetailsActivity extends YYPBaseActivity {
	private ActionBar action_bar;
	/**
	 * Read from the intent in onCreate; it is null when the extra is missing, and initView then
	 * leaves the views unfilled.
	 */
	private AppDataInfo appDataInfo;
	private String title = "应用详情";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_details);
		context = this;
		appDataInfo = (AppDataInfo) getIntent().getSerializableExtra("AppDataInfo");
		mAppDaoImpl = new LocalAppDaoImpl(context);
		initActionBar();
		initView();
	}
	private void initActionBar(){
		action_bar=(ActionBar) findViewById(R.id.action_bar);
		action_bar.setTitle(title);
		action_bar.setBackgroundColor(Color.WHITE);
		action_bar.setHomeTitle("");
		action_bar.setBackgroundColor(Color.WHITE);
		action_bar.setHomeAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.yyplist_item_bg;
			}

			@Override
			public void performAction(View view) {
				// Result code 111 is what the calling screen receives when the user leaves through
				// the home action.
				setResult(111);
				finish();
			}
		});

	}

	private Activity context;
	private ImageView mApplistListViewIcon;
	private TextView mMainGridViewText;
	private TextView mMainAppDetailText;
	private TextView app_state_delete;
	private TextView mMainAppStateUpdate;
	private LinearLayout mRightBtnGroup;
	
	private void initView() {
		mApplistListViewIcon = (ImageView) findViewById(R.id.list_imageview);
		mMainGridViewText = (TextView) findViewById(R.id.list_textview);
		mMainAppDetailText = (TextView) findViewById(R.id.list_text_desc);
		app_state_delete = (TextView) findViewById(R.id.app_state_delete);
		mMainAppStateUpdate = (TextView) findViewById(R.id.app_state_update);
		mRightBtnGroup= (LinearLayout) findViewById(R.id.rightbtn_group);
	
		app_state_delete.setOnClickListener(icDeleteClickListener);
		mMainAppStateUpdate.setOnClickListener(icUpdateClickListener);
		
		// Without a record, the labels and icon keep their layout defaults and both buttons keep
		// their layout visibility.
		if(appDataInfo != null){
			mMainGridViewText.setText(appDataInfo.appname);
			if (AppHelper.isWebApp(appDataInfo.systemtype)){
				x.image().bind(mApplistListViewIcon,appDataInfo.webicon);
			}else{
				x.image().bind(mApplistListViewIcon,appDataInfo.appicon);
			}
			// The literal text "null" is treated like an empty description, so both show the
			// placeholder 暂无详情.
			if(TextUtils.isEmpty(appDataInfo.appdetail) || "null".equals(appDataInfo.appdetail)){
				mMainAppDetailText.setText("暂无详情");
			}else{
				mMainAppDetailText.setText(appDataInfo.appdetail);
			}
				// "1" shows only the update button; any other value, including null, shows only
				// the delete button.
				if("1".equals(appDataInfo.isNewVersion)){
					app_state_delete.setVisibility(View.GONE);
					mMainAppStateUpdate.setVisibility(View.VISIBLE);
				}else{
					app_state_delete.setVisibility(View.VISIBLE);
					mMainAppStateUpdate.setVisibility(View.GONE);
				}
		
		}
	}
	




	private View.OnClickListener icDeleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The returned flag is ignored; the screen's buttons are not switched here after the
			// delete.
			updateFileIsExists();
		}
	};
	private View.OnClickListener icUpdateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

	LocalAppDaoImpl mAppDaoImpl = null;

	/**
	 * Builds filesDir/user/appid/www/, so user "u1" and appid "42" give ".../files/u1/42/www/",
	 * and deletes that folder if it exists. The record is then set to "1" and saved to the row
	 * matching both appid and user. The app center adapter treats "1" as needing a fresh download
	 * before opening. The method always returns true.
	 */
	private boolean updateFileIsExists() {
		String user = YYApplication.getInstance().getValue("user");
		String file = context.getFilesDir().getPath() + "/" + user + "/" + appDataInfo.appid + "/www/";
		if(TaskManager.fileIsExists(file)) {
			YYFileUtil.deleteFileDir(new File(file));
		}
		appDataInfo.isNewVersion = "1";
		mAppDaoImpl.update(appDataInfo, "appid = ? and userinfo = ?", new String[]{appDataInfo.appid, user});
		return true;
	}


}
