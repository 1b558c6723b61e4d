package com.galnovex.emm.fragments.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.hgclient.message.Msg;
import com.galnovex.emm.hgclient.message.MsgDBSql;
import com.galnovex.emm.hgclient.message.MsgRecyclerAdapter;
import com.galnovex.emm.hgclient.message.YYPMessageDetailActivity;
import com.galnovex.emm.util.LogMa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

@SuppressLint("ValidFragment")
public class YYPMessageFragments extends YYPFragment {
    private JSONArray dataArray;
    public static final String MSG_LIST = "msglist";

    private Map<String, List<Msg>> messageAllData;
    private List<Msg> msgList;

    private static final boolean IS_UPDATE = false;
    private ActionBar action_bar;
    private List< Msg > msgShootList;
    private MsgDBSql sql = null;
    private RecyclerView mRView;
    private MsgRecyclerAdapter mAdatper;
    private LinearLayoutManager mLayoutManager = null;

    public YYPMessageFragments(YYPFragmentActivity ctx, JSONObject param) {
        super(ctx, param);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.yypmessage;
    }

    @Override
    protected void init() {
        initActionBar();
        // sql must exist before initRecyclerView, which hands it to the adapter, and both must
        // exist before initData queries and fills the list.
        sql = new MsgDBSql();
        //初始化RecyclerView
        initRecyclerView();
        //所有的信息集合
        messageAllData = new HashMap<>();
        initData();
    }

    //初始化RecyclerView
    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.msg_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRView.setLayoutManager(mLayoutManager);
        msgShootList = new ArrayList<>();
        msgList = new ArrayList<>();
        mAdatper = new MsgRecyclerAdapter(getActivity(), msgList, sql);
        mRView.setAdapter(mAdatper);
        //RecyclerView滑动监听
        mRView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //停止滑动时，若向下滑到了最后一项则刷新列表
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Refresh only when the last item is fully visible and the last scroll moved
                    // down. Example: with 10 items, item 9 fully shown after a downward fling.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    //当前屏幕所看到的子项为当前最后一项
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        mAdatper.notifyDataSetChanged();
                        LogMa.e("howes right=" + manager.findLastCompletelyVisibleItemPosition());
                    }
                }
            }

            //RecyclerView是否向下滑动
            private boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 is a downward scroll; zero or upward clears the flag, so reaching the end
                // while scrolling up triggers no refresh.
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
        //设置点击事件
        mAdatper.setOnItemClickListener(new MsgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                //点击事件操作
                //点击之后进入到详情界面
                Intent intent = new Intent(getActivity(), YYPMessageDetailActivity.class);
                // pos indexes msgList, which is the list initData hands the adapter, so list and
                // adapter positions line up.
                String appid = msgList.get(pos).getAppId();
                // Marks every stored message of this appId as read by writing "0". Since the badge
                // counts "1" rows, the opened app drops out of it when onResume reloads.
                sql.update(WhereBuilder.b("appId", "=", appid), new KeyValue("isRead", "0"));
                intent.putExtra(MSG_LIST,appid);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, final int pos) {
                //长按事件操作
                //根据appID进行删除某个对象
                final String appid = msgList.get(pos).getAppId();
                removeItem(appid,pos);
            }
        });
    }

    private void removeItem(final String appid, final int pos) {
        new AlertDialog.Builder(getContext())
                .setTitle("消息").setItems(R.array.list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any entry of R.array.list deletes, since which is not checked. Every row of this
                // appId goes, not just the one shown, then the list is reloaded from the database.
                sql.delete(WhereBuilder.b("appId", "=", appid));
                mAdatper.removeData(pos);
                refreshTabsum();
                initData();
            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void initActionBar() {
        action_bar = (ActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle("消息");
        action_bar.setBackgroundColor(0xffffffff);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Reload on every resume so messages added or marked read while the detail screen was open
        // show up.
        super.onResume();
        //重新加载消息列表
        initData();
    }

    /**
     * 数据初始化
     */
    private void initData() {

            // The query below keeps the largest id per appId and joins back to that one row. Each
            // app then shows once, with its newest message, and ordering by t.id desc puts the app
            // with the latest message on top. Example: ids 1 (A), 2 (B), 3 (A) give A with id 3,
            // then B with id 2.
            msgList.clear();


        //每个appId取最新的一条消息
        msgList = sql.groupBy("select m.appId,m.messageDate,m.messageName,m.messageInfo,m.userId from " +
                "(select appId,max(id) as id from Msg group by appId) t " +
                "left join Msg m " +
                "on t.appId=m.appId and t.id=m.id order by t.id desc");
        Log.d("yyy", "msg List :" + msgList.size());
        mAdatper.setDatas(msgList);
        mAdatper.notifyDataSetChanged();
        //刷新消息tab角标
        refreshTabsum();
    }

    //刷新消息tab角标
    private void refreshTabsum() {
        // The badge counts rows whose isRead is "1", that is, messages not opened yet.
        long sum = sql.orderByCont(null, "isRead", WhereBuilder.b("isRead", "=", "1"));
        // Tab 0 carries the message badge; an empty string clears it when the count is zero.
        if (sum > 0) {
            _ctx.setTabbarNum(0, sum + "");
        } else _ctx.setTabbarNum(0, "");
    }

}
