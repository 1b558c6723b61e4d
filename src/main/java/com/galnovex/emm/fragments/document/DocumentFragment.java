/*
 * Lists documents for the current user and device: init sets up the action bar and a RecyclerView
 * over an empty array. Each onStart then posts the user id, device id and OS through
 * YYUniversalDataAccessor for "getDocuments", and the result's data.docs array replaces both
 * dataArray and the adapter's array. Tapping a row opens DocumentDetailActivity with that
 * document's url and a fixed preview title.
 */
package com.galnovex.emm.fragments.document;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.util.LogMa;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentFragment extends YYPFragment {

    private ActionBar action_bar;
    private RecyclerView mRView;
    private LinearLayoutManager mLayoutManager;
    private DocRecyclerAdapter mAdatper;
    private JSONArray dataArray;
    private static final String URL = "url";

    public DocumentFragment(YYPFragmentActivity ctx, JSONObject params) {
        super(ctx, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.document_fragment;
    }

    @Override
    protected void init() {
        initActionBar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.read_list);
        mLayoutManager = new LinearLayoutManager(this.getActivity());
        mRView.setLayoutManager(mLayoutManager);
        // The adapter starts with an empty array, so the list shows no rows until a result
        // arrives.
        dataArray = new JSONArray();
        mAdatper = new DocRecyclerAdapter(this.getActivity(), dataArray);
        mRView.setAdapter(mAdatper);
        setControl();
    }

    private void setControl() {
        mAdatper.setOnItemClickListener(new DocRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(getActivity(),DocumentDetailActivity.class);
                // Reads from dataArray, which onResult replaces together with the adapter's array,
                // so pos refers to the same entry the row displays.
                intent.putExtra(URL, dataArray.optJSONObject(pos).optString(URL));
                intent.putExtra("title", "文档预览");
                getActivity().startActivity(intent);
                
            }

            @Override
            public void onItemLongClick(View view, int pos) {
            }
        });

    }

    private void initActionBar() {
        action_bar = (ActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle("文档列表");
        action_bar.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart refreshes the list each time the fragment starts again, for example
        // when returning from the detail page.
        initData();
    }

    private void initData() {
        YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance(
                getActivity(), "com.draveto.emm.document", "getDocuments");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tp", "none");
        JSONObject data = new JSONObject();
        try {
            data.put("userid", YYApplication.getInstance().getValue("user"));
            data.put("deviceid",YYApplication.getInstance().getValue("devicesid"));
            data.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object travels as a single string parameter named "data".
        params.put("data", data.toString());
        accessor.post(params, new YYUDACallback() {
            @Override
            public void onError(String result) {
                
                // On error the list keeps whatever it showed before.
                LogMa.d("Document :", "error message : " + result);
            }
            @Override
            public void onResult(JSONObject result) {
                try {
                     JSONObject resultData = result.optJSONObject("data");
                     // When data is absent, or docs is missing or not an array (getJSONArray
                     // throws and the catch runs), dataArray keeps its earlier contents and the
                     // list is redrawn unchanged.
                     if (resultData != null) {
                         dataArray = resultData.getJSONArray("docs");
                     }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter holds its own reference, so it must be pointed at the new array as
                // well, or it would keep drawing the old one.
                mAdatper.mDatas = dataArray;
                mAdatper.notifyDataSetChanged();
            }
        });
    }
}
