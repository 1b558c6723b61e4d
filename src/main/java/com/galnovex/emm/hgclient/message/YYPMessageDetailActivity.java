/*
 * Shows every stored message for one app and the logged-in user. onCreate creates MsgDBSql, reads
 * the user value and the "title" extra, and builds the action bar and the list. onStart then
 * queries MsgDBSql.orderBy with the app id from the "msglist" extra and that user, and pushes the
 * rows into the adapter. Because the query runs in onStart, returning to the screen reloads the
 * list from the database. Tapping a row looks the app up in the local app store records and opens
 * it through TaskManager.
 */
package com.galnovex.emm.hgclient.message;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.appstore.database.LocalAppDaoImpl;
import com.galnovex.emm.hgclient.switchactivities.TaskManager;
import com.galnovex.emm.util.LogMa;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class YYPMessageDetailActivity extends Activity {


	private RecyclerView mRView;
	private List<Msg> dataArray;
	private LinearLayoutManager mLayoutManager;
	private MsgDetailRecyclerAdapter mAdatper;
	private ActionBar action_bar;
	private String title;
	private String userid;
	private MsgDBSql sql = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yypmessage_detail);
		// Must be created here because onStart, which always follows onCreate, queries through sql
		// and fills the adapter that initview builds.
		sql = new MsgDBSql();
		// Read once and used both as the query filter and in the item-click app lookup.
		userid = YYApplication.getInstance().getValue("user");
		title = getIntent().getStringExtra("title");
		initview();
		
	}

	@Override
	protected void onStart() {
		super.onStart();

		initData();
	}

	private void initData(){

		// Without a "msglist" extra, the list keeps what it last showed, which is empty on the
		// first start.
		String appid = getIntent().getStringExtra("msglist");

		if (!TextUtils.isEmpty(appid)){
			// Rows must match both the app id and the current user; the adapter copies them, so
			// dataArray only passes the result along.
			dataArray = sql.orderBy(null,"appId", WhereBuilder.b("appId","=", appid).and("userId","=",userid));

			mAdatper.setDatas(dataArray);
			// setDatas does not notify on its own, so this full refresh is what makes the new rows
			// appear.
			mAdatper.notifyDataSetChanged();
		}
	}

	private void initview(){

		initActionBar();

		initRecyclerView();
	}

	private void initActionBar(){
		action_bar = (ActionBar) findViewById(R.id.action_bar);
		action_bar.setHomeTitle("");
		action_bar.setTitle(title);
		action_bar.setBackgroundColor(Color.WHITE);
		action_bar.setHomeAction(new ActionBar.Action() {
			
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
	
	
	private void initRecyclerView(){
		
		// This empty list only seeds the adapter, which copies it; later results reach the adapter
		// through setDatas, not through this field.
		dataArray = new ArrayList<>();
		
		mRView = (RecyclerView) findViewById(R.id.msg_detail_list);
		
		mLayoutManager = new LinearLayoutManager(this);
		mRView.setLayoutManager(mLayoutManager);
		mAdatper = new MsgDetailRecyclerAdapter(this, dataArray);

		mRView.setAdapter(mAdatper);
		//设置滑动监听
		mRView.setOnScrollListener(new RecyclerView.OnScrollListener(){
			
			// Reflects the latest onScrolled call: true only when the last movement was toward the
			// end of the list (dy > 0).
			boolean isSlidingTolast = false;
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if(recyclerView != null){

					LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
					if(manager != null){

						if(newState == RecyclerView.SCROLL_STATE_IDLE){
							int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
							int totalItemCount  =manager.getItemCount();
							
							// For example, with 20 items, scrolling down until item 19 is fully
							// visible and then stopping triggers a refresh; reaching it by
							// scrolling up does not.
							if(lastVisibleItem == (totalItemCount -1)&& isSlidingTolast){
								
								mAdatper.notifyDataSetChanged();
								
								LogMa.e("howes right="+manager.findLastCompletelyVisibleItemPosition());
							}
							
						}
					}
				}
			}
			
			//列表在滑动过程中调用
			//dy 大于0 表示正在向列表末尾滑动
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
				if(dy>0){
					isSlidingTolast = true;
				}else{
					isSlidingTolast = false;
				}
			}
		});
		
		
		
		
		mAdatper.setOnItemClickListener(new MsgDetailRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos) {

				Msg msg = mAdatper.getItemObj(pos);

				String appid = msg.getAppId();

				// An empty id or "0" has no app to open, so taps on those rows do nothing.
				if(!TextUtils.isEmpty(appid) && !"0".equals(appid)) {
					LocalAppDaoImpl mAppDaoImpl = new LocalAppDaoImpl(YYPMessageDetailActivity.this);
					List<AppDataInfo> list = mAppDaoImpl.findAll(userid, appid);

					// Only the first matching local record is opened; with no record for this user
					// and app, the tap is ignored.
					if (list.size()>0) {
						AppDataInfo appDataInfo = list.get(0);
						TaskManager.openSummerMsgWebApp(YYPMessageDetailActivity.this, appDataInfo);
					}

				}
			}

			@Override
			public void onItemLongClick(View view, int pos) {

			}
		});
		
	}

}
