package com.galnovex.emm.hgclient.onlineservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.fragments.document.DocumentDetailActivity;
import com.galnovex.emm.hgclient.HGMAParams;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.LogMa;
import com.galnovex.emm.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemList extends Activity {
    private final String TAG = "ProblemList";
    private String type;
    private String title;
    private Activity context;
    private ActionBar action_bar;
    private RecyclerView mProblem_listRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProblemListRecyclerAdapter mAdapater;
    private JSONArray dataListArray;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.online_problem_list);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        initActionBar();
        initview();
    }

    private void initview() {
        mProblem_listRecyclerView = (RecyclerView) findViewById(R.id.problem_list);
        mLayoutManager = new LinearLayoutManager(this);
        mProblem_listRecyclerView.setLayoutManager(mLayoutManager);
        dataListArray = new JSONArray();
        mAdapater = new ProblemListRecyclerAdapter(this, dataListArray);
        mProblem_listRecyclerView.setAdapter(mAdapater);
        mAdapater.setOnItemClickListener(new ProblemListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,int pos) {

                try {
                    JSONObject item = mAdapater.mDatas.getJSONObject(pos);
                    if(!TextUtils.isEmpty(item.optString("url"))){
                        String id = item.optString("title");
                        Intent intent = new Intent(context,DocumentDetailActivity.class);
                        intent.putExtra("title", id);
                        intent.putExtra("url", item.optString("url"));
                        context.startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //进入某个页面
            }

            @Override
            public void onItemLongClick(View view,int pos) {
            }
        });
        getHelpList();
    }

    private void initActionBar() {
        action_bar = (ActionBar) findViewById(R.id.action_bar);
        action_bar.setHomeTitle("");
        action_bar.setBackgroundColor(0xffffffff);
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

    private void getHelpList() {
        new Thread(new Runnable()
        {
            public void run()
            {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tp", "none");

                JSONObject object = new JSONObject();
                try
                {
                    object.put("userId", YYApplication.getInstance().getValue("user"));
                    object.put("type", type);
                }
                catch (JSONException e)
                {
                }

                params.put("data", HGMAParams.getParamsMA(context,"userhelpapp","getHelpList","com.galnovex.userhelp.UserHelp",object));
                YYUniversalDataAccessor.setDemo(false);
                YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance(context, "com.draveto.emm.login", "maserver");
                accessor.post(params, new YYUDACallback() // 使用Post的方式来请求数据
                {
                    public void onResult(JSONObject data)
                    {
                        JSONObject result = data.optJSONObject("data");
                        String code = result.optString("code");
                        String msg = result.optString("msg");
                        if ("0".equals(code)) {
                            ToastUtils.showGravityShort(context, msg, Gravity.CENTER, 0, 0);
                        }
                        if ("1".equals(code)) {
                            try {
                                JSONObject resultctx = result.getJSONObject("resultctx");
                                JSONArray array = resultctx.getJSONArray("list");
                                mAdapater.mDatas = array;
                                mAdapater.notifyDataSetChanged();
                            } catch (JSONException e) {
                            }
                        }
                    }

                    public void onError(String errorMsg)
                    {
                        LogMa.d(TAG, "MA " + errorMsg);
                    }

                });
            }
        }).start();
    }


}
