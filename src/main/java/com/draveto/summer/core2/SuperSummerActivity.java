/*
 * Hosts the app's web windows as fragments. onCreate resolves the base path for page files, builds
 * one full-size container and loads the root window fragment into it. On recreation it instead
 * reuses the window fragment that the fragment manager restored. That root fragment is kept in
 * mFragment, and lifecycle, result, menu, state, configuration and permission callbacks are
 * forwarded to it. Other windows are found among the fragment manager's fragments by window id,
 * and page callbacks run as JavaScript in the root frame of the visible window.
 */
package com.draveto.summer.core2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnovex.emm.core.R;
import com.galnovex.uap.um.base.UMEventArgs;
import com.draveto.summer.util.LoadingProgressDialog;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

public abstract class SuperSummerActivity extends SupportActivity {

    /**
     * Intent extra key; a non-empty value replaces the default path for page files.
     */
    public static final String ANDROIDFILEPATH = "AndroidFilePath";
    /**
     * Defaults to the bundled www assets. onCreate may override it first from the intent extra and
     * then from a www folder under the app's files directory.
     */
    private String mAndroidFilePath = "file:///android_asset/www/";
    public String getmAndroidFilePath() {
        return mAndroidFilePath;
    }

    public void setmAndroidFilePath(String mAndroidFilePath) {
        this.mAndroidFilePath = mAndroidFilePath;
    }

    private SuperSummerFragment mFragment = null;
    /**
     * Handed to the first root fragment as its parameters; while null, that fragment reads its
     * window settings from manifest meta-data instead.
     */
    protected JSONObject params;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String androidfile = getIntent().getStringExtra(ANDROIDFILEPATH);
        if (!TextUtils.isEmpty(androidfile)) {
            setmAndroidFilePath(androidfile);
        }

        // The content view must exist before loadRootFragment, because the root fragment is placed
        // into the container built by getSummerView.
        setContentView(getSummerView());
        // On a fresh start a new root fragment is created. After recreation the fragment manager
        // has already restored one, so the first SuperSummerFragment found is reused rather than
        // adding a second.
        if (savedInstanceState == null) {
            mFragment = SuperSummerFragment.newInstance();
            mFragment.setParam(params);
            loadRootFragment(R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse, mFragment);
        } else {
            for (Fragment item : getSupportFragmentManager().getFragments()) {
                if (item instanceof SuperSummerFragment) {
                    mFragment = (SuperSummerFragment) item;
                    break;
                }
            }
        }

        // load file://data/data/.../www/******
        File file = new File(getFilesDir().getPath()+"/"+"www");
        // This check runs last, so a www folder under the files directory takes priority over both
        // the intent extra and the asset default.
        if(file.exists()){
            setmAndroidFilePath("file:///"+getFilesDir().getPath()+"/www/");
        }
    }

    private View getSummerView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout fl = new FrameLayout(this);
        // The style resource id serves only as the container's view id; onCreate and both openWin
        // methods target this same id.
        fl.setId(R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse);
        root.addView(fl,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        return root;
    }

    /**
     * Loads a fresh window with no parameters, so it takes its settings from manifest meta-data;
     * mFragment keeps pointing at the earlier root fragment.
     */
    public void openWin() {
        loadRootFragment(R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse,SuperSummerFragment.newInstance());
    }
    /**
     * Same as openWin(), but the new window gets the given parameters, such as its url and window
     * settings.
     */
    public void openWin(JSONObject params) {
        SuperSummerFragment fragment = SuperSummerFragment.newInstance();
        fragment.setParam(params);
        loadRootFragment(R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse,fragment);
    }
    private boolean fullScreen;
    private String statusBarStyle;
    public  boolean getFullScreen(){
        return fullScreen;
    }
    public  String getStatusBarStyle(){
        return statusBarStyle;
    }

    /**
     * Reads the Cordova preferences of the root fragment's "root" frame. This needs mFragment to
     * be set and that frame to be registered and not yet collected.
     */
    public CordovaPreferences getPreferences() {
        return mFragment.getFrameManager().getFrame("root").getWebContainer().
                getPreferences();
    }

    /**
     * Returns the first SuperSummerFragment whose window id equals windowId, or null when none
     * matches; other fragment types are skipped. windowId must not be null, because equals is
     * called on it.
     */
    public SuperSummerFragment getFragmentByWindowID(String windowId) {

        SuperSummerFragment fragment = null;
        List<Fragment> fragmentList=getSupportFragmentManager().getFragments();
        for(Fragment item:fragmentList){
            if (!(item instanceof SuperSummerFragment))
                continue;
           fragment = (SuperSummerFragment) item;
            if (windowId.equals(fragment.getWindowId()))
                break;
            else
                fragment = null;
        }
        return fragment;
    }

    /** 页面方法(如运行时服务的callback)在当前窗口的页面中执行 */
    @Override
    protected void runAction(String method, UMEventArgs args, View v) {
        // A bare method name is called with the event arguments as JSON, e.g. "onDone" becomes
        // javascript:onDone({...}). A name that already contains "(" is used as written.
        final String script = "javascript:" + (method.contains("(") ? method : method + "(" + args.toJSONObject() + ")");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSummerFragment window = null;
                // The last non-hidden window in the fragment manager's list wins, and the script
                // runs in its root frame.
                for (Fragment item : getSupportFragmentManager().getFragments()) {
                    if (item instanceof SuperSummerFragment && !item.isHidden())
                        window = (SuperSummerFragment) item;
                }
                window.getFrameManager().getFrame("root").getWebContainer().loadUrl(script);
            }
        });
    }

    private String androidFilePath;
    public String getAndroidFilePath() {
        return androidFilePath;
    }

    private LoadingProgressDialog progressDialog;
    /**
     * Built on the first call and then kept, so every later call returns the same dialog.
     */
    public LoadingProgressDialog getProgressDialog(){
        //如果进度条对话框没有被创建
        if(progressDialog==null){
            //创建对话框
            progressDialog = new LoadingProgressDialog(this, "");
            //设置对话框可取消
            progressDialog.setCancelable(true);
            //点对话框外面部分，对话框不会消失
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each forward checks for null, because mFragment stays null until onCreate runs, and
        // after recreation when no window fragment was found.
        if (mFragment!=null)
            mFragment.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mFragment!=null)
            mFragment.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFragment!=null)
            mFragment.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFragment!=null)
            mFragment.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFragment!=null)
            mFragment.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mFragment!=null)
            mFragment.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mFragment!=null)
            mFragment.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a root fragment, default handling applies; otherwise the fragment's answer is
        // returned unchanged.
        if (mFragment==null)
            return super.onOptionsItemSelected(item);
        return mFragment.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment writes its state into the bundle before the activity saves its own.
        if (mFragment!=null) {
            mFragment.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        if (mFragment!=null)
            mFragment.onRestoreInstanceState(savedInstanceState, persistentState);
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFragment!=null)
            mFragment.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed only to the root fragment.
        if (mFragment!=null)
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
