/*
 * Builds the app store page as a fragment whose app list is grouped by category and refreshed from
 * a server. init starts a background thread that runs checkServer, which posts the request; the
 * callback runs loadData. loadData reads the saved local apps and, when the server reports
 * success, merges in the server list and marks which apps have newer versions. It then posts
 * UPDATE_FINISH to mHandler, which rewrites the local database and builds the RecyclerView through
 * initAppList. Search is handed to AppSearchActivity; the app it returns is stored in
 * autoAppName/autoAppType and passed to the adapter on the next list build.
 */
package com.galnovex.emm.hgclient.appstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.controls.loadingdialog.YYPProgressDialog;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.activity.AppSearchActivity;
import com.galnovex.emm.hgclient.appstore.adapter.AppCenterVerticalAdapter;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.appstore.database.AppDataList;
import com.galnovex.emm.hgclient.appstore.database.LocalAppDaoImpl;
import com.galnovex.emm.hgclient.appstore.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class YYPAppCenter extends YYPFragment {
    /**
     * Request code for the search activity, matched again in onActivityResult.
     */
    public static final int YYP_CENTER = 29011;

    ActionBar actionBar;

    private LinearLayout root;
    List<AppDataList> appGroupList;
    // 首页应用展示
    RecyclerView recyclerView;
    private AppCenterVerticalAdapter adapter;
    // 首页搜索
    private EditText searchEdit;
    private ImageView searchBtn;

    List<AppDataInfo> serverAppDataList; // 服务器应用数据
    List<AppDataInfo> localAppDataList; // 本地应用数据
    List<Integer> updateAppList; // 要更新的web应用索引列表
    private YYPProgressDialog progressDialog;
    /**
     * Values of msg.what for the handler: UPDATE_READY shows the progress dialog and UPDATE_FINISH
     * saves the data and rebuilds the list. The UPDATE_APP_* values travel in msg.arg1 of an
     * UPDATE_FINISH message.
     */
    public static final int UPDATE_READY = 1;
    public static final int UPDATE_BEGIN = 2;
    public static final int UPDATE_FINISH = 3;
    public static final int UPDATE_APP_SUCCESS = 4;
    public static final int UPDATE_APP_FAIL = 5;
    public static final int UPDATE_APP_DONE = 6;
    /**
     * Counts per-app success or failure reports, compared with updateAppList.size() to decide when
     * to persist.
     */
    private int updateAppFinishNum = 0; // 更新app完成数量
    /**
     * Set once the list is built or the request fails; goTOSearch sends its inverse as
     * "isloading".
     */
    private boolean loadFinish = false;

    /**
     * One-shot selection from the search result; initAppList gives it to the adapter and then
     * clears it.
     */
    private String autoAppName, autoAppType;

    public YYPAppCenter() {
        super();
    }

    @SuppressLint("ValidFragment")
    public YYPAppCenter(YYPFragmentActivity ctx, JSONObject param) {
        super(ctx, param);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.appcenter_main;
    }

    @Override
    protected void init() {
        initActionBar();
        initViews();

        // The network request runs off the main thread; UI work returns through mHandler messages.
        new Thread(new Runnable() {

            @Override
            public void run() {
                checkServer();
            }
        }).start();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle("应用");
        actionBar.setBackgroundColor(Color.WHITE);
    }

    private void initViews() {
        root = (LinearLayout) findViewById(R.id.root);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTOSearch();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Triggers on the keyboard's send action or a hardware Enter key; returning true
                // consumes the event so the editor does not handle it again.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    goTOSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 跳到搜索页面
     */
    private void goTOSearch() {
        Intent intent = new Intent(getActivity(), AppSearchActivity.class);
        intent.putExtra("search", searchEdit.getText().toString());
        intent.putExtra("isloading", !loadFinish);
        // Started through the host activity with YYP_CENTER, so the result carries that request
        // code.
        getActivity().startActivityForResult(intent, YYP_CENTER);
    }

    /**
     * 加载数据到适配器
     */
    private void loadData(boolean isLoadServer, JSONObject json) {
        // Local data is always read first: it is the list shown when the server is skipped, and
        // updateLocalData compares against it.
        loadLocalData();
        if (isLoadServer) {
            loadServerData(json);
            updateLocalData();
        }
        Message msg = Message.obtain();
        msg.what = UPDATE_FINISH;
        // UPDATE_APP_DONE makes the handler save and rebuild unconditionally, whether or not any
        // web-app updates were tracked.
        msg.arg1 = UPDATE_APP_DONE;
        mHandler.sendMessage(msg);
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        localAppDataList = new ArrayList<AppDataInfo>();
        LocalAppDaoImpl mAppDaoImpl = new LocalAppDaoImpl(getActivity());
        localAppDataList.addAll(mAppDaoImpl.findAll(YYApplication.getInstance().getValue("user")));
    }

    /**
     * 解析服务器应用数据
     */
    private void loadServerData(JSONObject json) {
        serverAppDataList = new ArrayList<AppDataInfo>();
        // Expects the response to contain data.apps; each element is read field by field with
        // optString, so missing keys become empty strings.
        JSONArray appArr = json.optJSONObject("data").optJSONArray("apps");
        AppDataInfo appData = new AppDataInfo();
        String user = YYApplication.getInstance().getValue("user");
        // Records fetched without a logged-in user are tagged "guest" in userinfo.
        if (TextUtils.isEmpty(user)) {
            user = "guest";
        }
        for (int i = 0; i < appArr.length(); i++) {
            appData.appname = appArr.optJSONObject(i).optString("title");
            appData.appid = appArr.optJSONObject(i).optString("applicationId");
            appData.apptype = appArr.optJSONObject(i).optString("appgroupname");
            appData.systemtype = appArr.optJSONObject(i).optString("scop_type");
            appData.appdetail = appArr.optJSONObject(i).optString("androidintroduction");
            appData.packageName = appArr.optJSONObject(i).optString("packageName");
            appData.version = appArr.optJSONObject(i).optString("andversion");
            appData.className = appArr.optJSONObject(i).optString("classname");
            appData.appicon = appArr.optJSONObject(i).optString("iconurl");
            appData.downloadurl = appArr.optJSONObject(i).optString("url");
            appData.weburl = appArr.optJSONObject(i).optString("weburl");
            appData.webintroduction = appArr.optJSONObject(i).optString("webintroduction");
            appData.webicon = appArr.optJSONObject(i).optString("webiconurl");
            appData.webzipurl = appArr.optJSONObject(i).optString("webzipurl");
            appData.webversion = appArr.optJSONObject(i).optString("webversion");
            appData.userinfo = user;
            serverAppDataList.add(appData);
            // A fresh instance per element keeps the list entries from sharing one object.
            appData = new AppDataInfo();
        }
    }

    /**
     * 对比服务器与本地版本，用服务器数据替换本地数据
     */
    private void updateLocalData() {
        updateAppList = new ArrayList<Integer>();
        for (int i = 0; i < serverAppDataList.size(); i++) {
            serverAppDataList.get(i).isNewVersion = "1";
            // With no local apps, every server app stays flagged "1".
            if (localAppDataList.size() == 0) {
                continue;
            } else {
                for (int j = 0; j < localAppDataList.size(); j++) {
                    if (serverAppDataList.get(i).appid.equals(localAppDataList.get(j).appid)) {
                        if (!TextUtils.isEmpty(localAppDataList.get(j).isNewVersion) && localAppDataList.get(j).isNewVersion.equals("0")) {
                            String tempServerVersion = "", tempLocalVersion = "";
                            if (AppHelper.isWebApp(serverAppDataList.get(i).systemtype)) {// 原生应用与web应用分别判断
                                tempServerVersion = serverAppDataList.get(i).webversion;
                                tempLocalVersion = localAppDataList.get(j).webversion;
                            } else {
                                tempServerVersion = serverAppDataList.get(i).version;
                                tempLocalVersion = localAppDataList.get(j).version;
                            }
                            if (!AppHelper.checkVersion(tempLocalVersion, tempServerVersion)) {
                                serverAppDataList.get(i).isNewVersion = "0";
                            }
                        }
                    }
                }
            }
        }
        localAppDataList.clear();
        localAppDataList.addAll(serverAppDataList);

        // 记下需要更新的web应用
        for (int i = 0; i < localAppDataList.size(); i++) {
            // Indices refer to positions in the replaced localAppDataList; the handler uses them
            // through msg.obj to flip the flag.
            if (AppHelper.isWebApp(localAppDataList.get(i).systemtype) && localAppDataList.get(i).isNewVersion.equals("1")) {
                updateAppList.add(i);
            }
        }
    }

    /**
     * Public entry that rebuilds the adapter from the current localAppDataList, for example when
     * the page returns to view.
     */
    public void onResumeAppList() {
        initAppList();
    }

    /**
     * 加载应用列表
     */
    private void initAppList() {
        // Grouping must run before the adapter is created, because the adapter receives
        // appGroupList.
        buildGroup();
        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppCenterVerticalAdapter(getActivity(), appGroupList);
        adapter.setAutoOnclickAppName(autoAppName);
        adapter.setAutoOnclickAppType(autoAppType);
        autoAppName = "";
        autoAppType = "";
        recyclerView.setAdapter(adapter);
        // Marks the page ready, which later searches report as not loading.
        loadFinish = true;
    }

    /**
     * 检查服务器app列表
     */
    private void checkServer() {
        mHandler.sendEmptyMessage(UPDATE_READY);
        // Request goes to the service named by the two string arguments. The body has "tp"="none"
        // and "data", a JSON string carrying the user id, device id and "android".
        YYUniversalDataAccessor.setDemo(false);
        YYUniversalDataAccessor acc = YYUniversalDataAccessor.getInstance(getActivity(), "com.draveto.emm.application", "getApplications");
        HashMap<String, String> params = new HashMap<>();
        params.put("tp", "none");
        JSONObject p = new JSONObject();
        try {
            p.put("userid", YYApplication.getInstance().getValue("user"));
            p.put("deviceid", YYApplication.getInstance().getValue("devicesid"));
            p.put("os", "android");
        } catch (JSONException e) {
        }
        params.put("data", p.toString());
        acc.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                try {
                    String code = data.getJSONObject("data").optString("code");
                    // Only a code of "1" inside data applies the server list. Any other code shows
                    // the saved local apps. So does a response without a "data" object, because
                    // getJSONObject throws and the catch handles it.
                    if (code.equals("1")) {
                        loadData(true, data);
                    } else {
                        loadData(false, data);
                    }
                } catch (JSONException e) {
                    loadData(false, data);
                }
            }

            @Override
            public void onError(String message) {
                // On a request error, the page is marked finished before local data loads; null
                // JSON is passed because the server branch is skipped.
                loadFinish = true;
                if (!TextUtils.isEmpty(message)) {
                    Log.w("loaddata_error", message);
                }
                loadData(false, null);
            }
        });
    }

    /**
     * 将应用分组
     */
    private void buildGroup() {
        // Always starts with a fresh list, so an empty or null source leaves zero groups. The
        // LinkedHashMap keeps categories in first-seen order: apps typed A, B, A give groups A
        // (first and third apps) then B.
        appGroupList = new ArrayList<AppDataList>();
        if (null == localAppDataList || localAppDataList.size() <= 0) {
            return;
        }
        LinkedHashMap<String, List<AppDataInfo>> appGroupDataMap = new LinkedHashMap<String, List<AppDataInfo>>();

        for (int i = 0; i < localAppDataList.size(); i++) {
            String type = localAppDataList.get(i).apptype;
            boolean has_data = false;
            // Scans the existing keys for the category; a match appends to that group, otherwise a
            // new single-item group is created.
            Iterator<String> it = appGroupDataMap.keySet().iterator();
            while (it.hasNext()) {
                String typeItem = it.next();
                if (type.equals(typeItem)) {
                    has_data = true;
                    appGroupDataMap.get(type).add(localAppDataList.get(i));
                    break;
                }
            }
            if (!has_data) {
                List<AppDataInfo> list = new ArrayList<AppDataInfo>();
                list.add(localAppDataList.get(i));
                appGroupDataMap.put(type, list);
            }
        }

        // Converts each map entry into an AppDataList in insertion order.
        Iterator<String> it = appGroupDataMap.keySet().iterator();
        while (it.hasNext()) {
            String typename = it.next();
            AppDataList appDataList = new AppDataList();
            appDataList.typename = typename;
            appDataList.groupList = appGroupDataMap.get(typename);
            appGroupList.add(appDataList);
        }
    }

    /***
     * 更新处理器
     */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, where the field
        // initializer created this handler. A success or failure report sets that app's flag and
        // counts it. Then, once all tracked updates have reported or the message says
        // UPDATE_APP_DONE, the user's saved rows are deleted and every entry in localAppDataList
        // is inserted. Every UPDATE_FINISH rebuilds the list and closes the dialog.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_READY) { // 准备工作
                _ctx.showProgressDialog("正在加载,请稍后...");
            } else if (msg.what == UPDATE_BEGIN) { // 开始工作
                for (int i = 0; i < updateAppList.size(); i++) {
                }
            } else if (msg.what == UPDATE_FINISH) {
                if (msg.arg1 == UPDATE_APP_SUCCESS) {
                    // localAppDataList该应用信息设置为已更新
                    localAppDataList.get((Integer) msg.obj).isNewVersion = "0";
                    updateAppFinishNum++;
                } else if (msg.arg1 == UPDATE_APP_FAIL) {
                    _ctx.removeProgressDialog();
                    // localAppDataList该应用信息更新还未完成，缓存未清除
                    localAppDataList.get((Integer) msg.obj).isNewVersion = "1";
                    updateAppFinishNum++;
                }
                // Persisting replaces the user's whole stored set, so the database ends up
                // matching the merged list exactly.
                if ((null != updateAppList && updateAppFinishNum == updateAppList.size()) || msg.arg1 == UPDATE_APP_DONE) {
                    _ctx.removeProgressDialog();
                    // 批量更新删除数据库
                    LocalAppDaoImpl mAppDaoImpl = new LocalAppDaoImpl(getActivity());
                    mAppDaoImpl.deleteAll(YYApplication.getInstance().getValue("user"));
                    for (int i = 0; i < localAppDataList.size(); i++) {
                        mAppDaoImpl.insert(localAppDataList.get(i));
                    }
                }
                // 首次加载显示加载，更新完后加载列表
                initAppList();
                // The dialog is dismissed on every UPDATE_FINISH, including progress reports that
                // do not yet persist.
                _ctx.removeProgressDialog();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means the search screen closed without choosing an app, so nothing is
        // stored.
        if (requestCode == YYP_CENTER && data != null) {
            AppDataInfo appDataInfo = (AppDataInfo) data.getSerializableExtra("AppDataInfo");
            autoAppName = appDataInfo.appname;
            autoAppType = appDataInfo.apptype;
            // Clears the query; the selected app takes effect on the next initAppList.
            searchEdit.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && loadFinish) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
