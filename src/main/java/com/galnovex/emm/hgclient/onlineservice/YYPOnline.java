/*
 * Shows a screen with two panels, a grid of hotline phone entries and a grid of help categories,
 * and only one panel is visible at a time. init sets up the panels, the two action bars and the
 * two three-column grids with empty data, then loads the hotline entries through
 * YYUniversalDemoDataAccessor. The help categories are fetched on a background thread only when
 * the help panel is shown, and the isRun flag stops a second request while one is in flight.
 * Tapping a hotline entry asks for confirmation and then opens the dialer. Tapping a help category
 * starts ProblemList for that category.
 */
package com.galnovex.emm.hgclient.onlineservice;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.data.YYUniversalDemoDataAccessor;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.LogMa;
import com.galnovex.emm.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check on fragments with non-default constructors is suppressed because of the
 * constructor that takes an activity and data.
 */
@SuppressLint("ValidFragment")
public class YYPOnline extends YYPFragment {

	private String TAG="YYPOnline" ;
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	

	/**
	 * switchFrame toggles these two panels so that exactly one of them is VISIBLE and the other is
	 * GONE.
	 */
	LinearLayout callFrame ,helpFrame ;
	private ActionBar action_bar_call  ,  action_bar_help;
	private RecyclerView mCallRecyclerView, mHelpRecyclerView;
	/**
	 * Both arrays start empty in initRecyclerView. dataCallArray is replaced when the hotline data
	 * arrive, and the hotline click handler indexes it, so it must stay the same array the call
	 * adapter shows. Help clicks read mHelpAdapter.mDatas instead, because getHelpList replaces
	 * only the adapter's array.
	 */
	private JSONArray dataCallArray,dataHelpArray;
    private GalleryRecyclerAdapter mCallAdapter, mHelpAdapter;


	public YYPOnline() {
	}

	@SuppressLint("ValidFragment")
	public YYPOnline(YYPFragmentActivity ctx, JSONObject datas) {
		super(ctx, datas);
	}

	/**
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment YYPOnline.
	 */
	public static YYPOnline newInstance(String param1, String param2) {
		// The two strings travel in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2.
		YYPOnline fragment = new YYPOnline();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.yyp_online;
	}

	@Override
	protected void init() {
		// Order matters: switchFrame relies on the frames from initFrame, and initData's callback
		// writes into mCallAdapter, which initRecyclerView creates.
		initFrame();
		initActionBar();
		initRecyclerView();
		initData();
	}

	private void initFrame() {
		// Each panel carries its own pair of call and help buttons, so all four buttons are wired,
		// and both pairs lead to the same switchFrame choices.
		callFrame = (LinearLayout) findViewById(R.id.online_call);
		helpFrame = (LinearLayout) findViewById(R.id.online_help);
		TextView call_callbtn =  (TextView) findViewById(R.id.call_callbtn) ;
		TextView call_helpbtn =  (TextView) findViewById(R.id.call_helpbtn) ;
		TextView help_callbtn =  (TextView) findViewById(R.id.help_callbtn) ;
		TextView help_helpbtn =  (TextView) findViewById(R.id.help_helpbtn) ;
		call_callbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFrame(true) ;
			}
		});
		call_helpbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switchFrame(false) ;
			}
		});
		help_callbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFrame(true) ;
			}
		});
		help_helpbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchFrame(false) ;
			}
		});
	}

	private void initActionBar()
	{
		action_bar_call = (ActionBar)findViewById(R.id.action_bar_call);
		action_bar_help = (ActionBar)findViewById(R.id.action_bar_help);
		action_bar_call.setBackgroundColor(Color.WHITE);
		action_bar_help.setBackgroundColor(Color.WHITE);
		action_bar_call.setTitle("热线电话");
		action_bar_help.setTitle("在线帮助");
	}

	private void initRecyclerView() {
		mHelpRecyclerView = (RecyclerView) findViewById(R.id.help_list);
		mCallRecyclerView = (RecyclerView) findViewById(R.id.call_list);
		GridLayoutManager callLayoutManager = new GridLayoutManager(_ctx, 3);
		GridLayoutManager helpLayoutManager = new GridLayoutManager(_ctx, 3);

		mHelpRecyclerView.setLayoutManager(helpLayoutManager);
		mCallRecyclerView.setLayoutManager(callLayoutManager);

		dataCallArray = new JSONArray();
		dataHelpArray = new JSONArray();

		// The adapters start with empty arrays, so both grids render blank until data arrive.
		mCallAdapter = new GalleryRecyclerAdapter(_ctx, dataCallArray);
		mHelpAdapter = new GalleryRecyclerAdapter(_ctx, dataHelpArray);
		mCallRecyclerView.setAdapter(mCallAdapter);
		mHelpRecyclerView.setAdapter(mHelpAdapter);
		mCallAdapter.setOnItemClickListener(new GalleryRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos) {
				try {
					// getJSONObject throws when pos is outside the array or the entry is not an
					// object. The catch below swallows it, so the tap then does nothing.
					JSONObject item = dataCallArray.getJSONObject(pos);
					final String phone = item.optString("phone");
					// optString yields an empty string for a missing key, so entries without a
					// phone open no dialog.
					if (!TextUtils.isEmpty(item.optString("phone"))) {
						ToastUtils.showDialogOkCancel(getContext(), R.drawable.appicon, "热线电话", phone, "呼叫", "取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// ACTION_DIAL only opens the dialer with the number filled
										// in. The user still has to place the call.
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);

									}

								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});

		mHelpAdapter.setOnItemClickListener(new GalleryRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos) {
				try {
					// The entry is read from the adapter's current array, which getHelpList swaps
					// in, so pos matches what is on screen.
					JSONObject item = mHelpAdapter.mDatas.getJSONObject(pos);
					String id = item.optString("id");
					// The category's id is passed as the "type" extra and its name as the "title"
					// extra.
					Intent intent = new Intent(getActivity(), ProblemList.class);
					intent.putExtra("type", id);
					intent.putExtra("title", item.optString("name"));
					getActivity().startActivity(intent);
				} catch (JSONException e) {
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});

	}



	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The accessor is built for "online"/"call" and queried with an empty parameter map.
		YYUniversalDemoDataAccessor uda = new YYUniversalDemoDataAccessor(getActivity(),"online","call");
		uda.get(params, new YYUDACallback() {
			@Override
			public void onResult(JSONObject data) {
				// The field and the adapter's array are both replaced, so the click handler
				// indexes the same list that is displayed.
				dataCallArray = data.optJSONArray("data");

				mCallAdapter.mDatas = dataCallArray;
				mCallAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String message) {
				Log.d(TAG, "message :"+message);
			}
		});
	}

	/**
	 * isRun is true from the start of getHelpList until a callback completes. While it is set,
	 * showing the help panel again starts no new request. After completion, each new switch to
	 * help fetches again.
	 */
	private boolean isRun;
	private void getHelpList() {
		isRun=true;
		// The progress dialog is shown before the worker starts, and both callback paths remove
		// it.
		_ctx.showProgressDialog("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("tp", "none");
				JSONObject object = new JSONObject();
				try {
					// The request carries the application's "user" value as userId.
					// HGMAParams.getParamsMA wraps it with the service, method and class names
					// below into the "data" parameter.
					object.put("userId", YYApplication.getInstance().getValue("user"));
				} catch (JSONException e) {

				}
				paramsMap.put("data", HGMAParams.getParamsMA(_ctx, "userhelpapp", "getTypeList", "com.galnovex.userhelp.UserHelp", object));
				// Demo mode is switched off before the accessor instance is obtained.
				YYUniversalDataAccessor.setDemo(false);
				final YYUniversalDataAccessor uda = YYUniversalDataAccessor.getInstance(_ctx,"com.draveto.emm.login", "maserver");
				uda.post(paramsMap, new YYUDACallback() {
					@Override
					public void onResult(JSONObject data) {
						_ctx.removeProgressDialog();
						JSONObject result = data.optJSONObject("data");
						// A code of "0" shows the server's msg as a toast, and a code of "1" loads
						// resultctx.list into the help grid. Any other code only clears isRun.
						String code = result.optString("code");
						String msg = result.optString("msg");

						if ("0".equals(code)) {
							ToastUtils.showGravityShort(_ctx, msg, Gravity.CENTER, 0, 0);
						}
						if ("1".equals(code)) {
							JSONArray list = null;
							try {
								list = result.getJSONObject("resultctx").getJSONArray("list");
								mHelpAdapter.mDatas = list;
								mHelpAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								isRun=false;
							}
						}
						isRun=false;
					}

					@Override
					public void onError(String message) {
						isRun=false;
						_ctx.removeProgressDialog();
						LogMa.d(TAG, "MA " + message);
					}
				});
			}
		}).start();

	}

	/**
	 * true shows the hotline panel. false shows the help panel and starts a fetch unless one is
	 * already running.
	 */
	private void switchFrame(boolean isCall) {
		if(isCall) {
			callFrame.setVisibility(View.VISIBLE);
			helpFrame.setVisibility(View.GONE);
		}else
		{
			callFrame.setVisibility(View.GONE);
			helpFrame.setVisibility(View.VISIBLE) ;
			if(!isRun) {
				getHelpList();
			}
		}
	}
}
