package com.galnovex.emm.hgclient.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galnovex.emm.controls.actionbar.ActionBar;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.core.YYPFragment;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.LogMa;
import com.draveto.summer.util.DateUtils;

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
    private ActionBar action_bar;
    private RecyclerView mRView;
    private LinearLayoutManager mLayoutManager;
    private MsgRecyclerAdapter mAdatper;
    private JSONArray dataArray;
    private List<Msg> msgShootList;
    private List<Msg> msgList;
    public static final String MSG_LIST = "msglist";
    private static final String MSG_TITLE = "title";
    private MsgDBSql sql = null;
    private static final String FIRST = "_HGFIRST_";
    private static final boolean IS_UPDATE = false;
    private String userid;
    private Map<String, List<Msg>> messageAllData;

    public YYPMessageFragments() {
    }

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
        sql = new MsgDBSql();
        initRecyclerView();

        messageAllData = new HashMap<>();

        /**
         * 获取当前登录用户
         */
        userid = YYApplication.getInstance().getValue("user");
        String isfirstlogin = YYUDALoca.getAppLoca(_ctx,userid);
        if(TextUtils.isEmpty(isfirstlogin)){
            saveMsg("消息提醒","欢迎使用中国电子口岸移动门户");
            YYUDALoca.setAppLoca(_ctx,userid,"false");
        }
        /**
         * 初始化当前用户的消息列表
         */
        initData();

    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.msg_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRView.setLayoutManager(mLayoutManager);
        msgShootList = new ArrayList<>();
        msgList = new ArrayList<>();

        mAdatper = new MsgRecyclerAdapter(getActivity(), msgList,sql);
        mRView.setAdapter(mAdatper);
        mRView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager
                            .findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        mAdatper.notifyDataSetChanged();
                        LogMa.e("howes right="
                                + manager.findLastCompletelyVisibleItemPosition());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

        mAdatper.setOnItemClickListener(new MsgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(getActivity(), YYPMessageDetailActivity.class);
                String appid = msgList.get(pos).getAppId();
                String title = msgList.get(pos).getMessageName();
                //修改消息已读
                sql.update(WhereBuilder.b("appId", "=", appid).and("userId","=",userid), new KeyValue("isRead", "0"));
                intent.putExtra(MSG_LIST, appid);
                intent.putExtra(MSG_TITLE, title);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int pos) {
                String appid = msgList.get(pos).getAppId();
                removeItem(appid, pos);
            }
        });
    }

    private void removeItem(final String appid, final int pos) {
        new AlertDialog.Builder(getContext())
                .setTitle("消息")
                .setItems(R.array.list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sql.delete(WhereBuilder.b("appId", "=", appid).and("userId","=",userid));
                        mAdatper.removeData(pos);
                        refreshTabsum();
                        initData();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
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
        super.onResume();
        initData();
    }

    private void initData() {
        msgList.clear();

        // 单引号转义后再拼入SQL
        String safeUserId = String.valueOf(userid).replace("'", "''");
        msgList = sql.groupBy("select m.appId,m.messageDate,m.messageName,m.messageInfo,m.userId from " +
                "(select appId,max(id) as id from Msg where userId='" + safeUserId +"' group by appId) t " +
                "left join Msg m on t.appId=m.appId and t.id=m.id order by t.id desc");
        Log.d("yyy", "msg List :" + msgList.size());
        mAdatper.setDatas(msgList);
        mAdatper.notifyDataSetChanged();
        refreshTabsum();
    }

    private void refreshTabsum() {
        long sum = sql.orderByCont(null,"isRead",WhereBuilder.b("isRead","=","1").and("userId","=",userid));
        if (sum > 0) {
            _ctx.setTabbarNum(0, sum + "");
        } else {
            _ctx.setTabbarNum(0, "");
        }
    }

    public void saveMsg(String title,String msgCount) {
        Msg msg = new Msg();
        msg.setMessageId(YYApplication.getInstance().getValue("user"));
        msg.setMessageName(title);
        msg.setUserId(userid);
        msg.setMessageInfo(msgCount);
        msg.setMessageDate(DateUtils.getStringDate());
        msg.setIsRead(1);   //未读
        msg.setMessageImage("");
        msg.setAppId("9999");
        sql.saveSql(msg);
    }

}
