/*
 * Fragment-capable counterpart of the app-store base activity, built on FragmentActivity. It
 * tracks live instances in its own static list so popAllActivity can finish them, and it reads the
 * saved server and port when created. It registers a receiver on resume and unregisters it on
 * pause.
 */
package com.galnovex.emm.fragments.appstore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnovex.emm.fragments.appstore.database.UnifyAppSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class UnifyActivity extends FragmentActivity {
    private Context mContext;
    /**
     * This list is separate from BusinessBaseActivity's, so each class's popAllActivity finishes
     * only its own instances.
     */
    private static List<Activity> mActivityList = new ArrayList<Activity>();
    public OnlogoutListener onlogoutListener;
    public UnifyAppSharedPreferences mUnifyAppSharedPreferences;
    public String mServer;
    public String mPort;
    public ConnectionReceiver receiver = new ConnectionReceiver();
    private Dialog tokenInvalidBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         mContext = this;
        addActivity(this);
        mUnifyAppSharedPreferences = new UnifyAppSharedPreferences(this);
        mServer = mUnifyAppSharedPreferences.getUnifyAppServer();
        mPort = mUnifyAppSharedPreferences.getUnifyAppPort();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // Paired with the unregister call in onPause.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        if (tokenInvalidBuilder != null)
            tokenInvalidBuilder.dismiss();
        // Calls the overridable removeProgressDialog before destruction. It is empty in this
        // class.
        removeProgressDialog();
        super.onDestroy();
    }


    public class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mActivityList != null && !mActivityList.isEmpty()) {
            mActivityList.remove(this);
        }
    }

    /** 添加activity */
    private void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public static void popAllActivity() {
        if (mActivityList != null) {
            while (!mActivityList.isEmpty()) {
                // Removing before finishing turns the remove inside finish into a no-op.
                Activity act = mActivityList.remove(0);
                if (act != null) {
                    act.finish();
                }
            }
        }
    }

    public void showProgressDialog(String progressTips) {

    }

    public void removeProgressDialog() {
    }

    public interface OnlogoutListener {
        public void OnlogOut();
    }

    public void setOnLogOutListener(OnlogoutListener onlogoutListener) {
        this.onlogoutListener = onlogoutListener;
    }

    public void AdBookLogOut() {
    }

    public abstract String getActivityName();

    public abstract boolean hasFragment();
}
