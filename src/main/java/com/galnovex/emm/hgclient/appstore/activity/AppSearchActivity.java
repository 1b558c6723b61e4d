/*
 * Searches the local app database by name for the signed-in user and lets the user pick one result
 * to send back to the caller. The first search uses the "search" intent extra; later searches come
 * from the search button or the keyboard's send or enter action. mAppSearchDataList is the same
 * list instance the adapter displays: startToSearch replaces its contents in place, and goTOSearch
 * then tells the adapter to redraw. A tap on a result returns it under "AppDataInfo" with result
 * code 1123, unless the "isloading" extra says a download is running, in which case only a toast
 * appears.
 */
package com.galnovex.emm.hgclient.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.adapter.AppSearchAdapter;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.appstore.database.LocalAppDaoImpl;
import com.galnovex.emm.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索
 */
public class AppSearchActivity extends Activity {
	ActionBar actionBar ; 
	InputMethodManager imm;
	/** 搜索列表 */
	private AppSearchAdapter mAppSearchAdapter;
	private RecyclerView recyclerView;
	/**
	 * Handed to the adapter in init, so it must be changed in place rather than reassigned.
	 */
	List<AppDataInfo> mAppSearchDataList;
	
	private EditText searchEdit;
	private ImageView searchBtn;
	private boolean isloading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appcenter_search_list);

		init();
	}

	private void init(){
		imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		actionBar=(ActionBar) findViewById(R.id.action_bar);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchBtn = (ImageView) findViewById(R.id.search_btn);
		recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
		mAppSearchDataList=new ArrayList<AppDataInfo>();
		mAppSearchAdapter=new AppSearchAdapter(this,mAppSearchDataList);
		// Defaults to true, so a caller that omits the extra gets only the "download in progress"
		// toast on every tap.
		isloading = getIntent().getBooleanExtra("isloading", true);
		initActionBar();
		initViews();
		initList();
	}
	/** 初始化action条**/
	private void initActionBar(){
		actionBar.setTitle("");
		actionBar.setHomeTitle("");
		actionBar.setHomeAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				// Returning 0 supplies no drawable for the home action.
				return 0;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});

	}
    private void initViews(){
    	searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTOSearch(searchBtn);
			}
		});

    	LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    	recyclerView.setLayoutManager(layoutManager);
    	mAppSearchAdapter.setOnItemClickListener(new AppSearchAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos) {
				try {
					// isloading is read once in init and is not changed anywhere in this activity.
					if(isloading){
						ToastUtils.showGravityShort(AppSearchActivity.this,"有正在下载的应用，请稍后再试",Gravity.CENTER,0,0);
					}else{
						Intent intent = new Intent();
						// pos indexes the shared list, which matches the rows the adapter shows.
						intent.putExtra("AppDataInfo", mAppSearchDataList.get(pos));
						setResult(1123, intent);
						finish();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onItemLongClick(View view, int pos) {

			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The null check is needed because a soft-keyboard action can arrive without a
				// KeyEvent; either the send action or an enter key starts a search.
				if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					goTOSearch(searchBtn);
					return true;
				}
				return false;
			}
		});
    }
    /**
     * Hides the keyboard using the window token of the given view, here always the search button.
     */
    private void goTOSearch(View v){
		startToSearch(searchEdit.getText().toString());
		mAppSearchAdapter.notifyDataSetChanged();
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    /**
     * Runs the first search before the adapter is attached. An empty or missing "search" extra
     * leaves the list empty, so the "no results" toast appears.
     */
    private void initList(){
		String searchStr = getIntent().getStringExtra("search");
		startToSearch(searchStr);
		if(mAppSearchDataList==null||mAppSearchDataList.size()<=0){
			ToastUtils.showLong(this,"未找到相关内容,请重新输入应用关键字");
		}
		recyclerView.setAdapter(mAppSearchAdapter);
    }
    /**
     * Empty text or the placeholder "搜索关键字" leaves the current results untouched. Any other text
     * is matched as a substring through LIKE, so "mail" matches "Webmail", and any % or _ the user
     * types acts as a wildcard.
     */
    private void startToSearch(String searchText){
		if(!TextUtils.isEmpty(searchText)){
			if(!searchText.equals("搜索关键字")){
				LocalAppDaoImpl mAppDaoImpl = new LocalAppDaoImpl(this);
				List<AppDataInfo> list = mAppDaoImpl.findByName("appname LIKE ? and userinfo = ?",new String[]{"%"+searchText+"%",YYApplication.getInstance().getValue("user")});
				mAppSearchDataList.clear();
				// Clearing and then adding keeps the list object the adapter holds.
				mAppSearchDataList.addAll(list);
			}
		}
	}
}
