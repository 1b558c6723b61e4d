/*
 * Shows one web window as a fragment. Its view is a FrameLayout of frame views registered by id in
 * a FrameViewManager, with the main frame stored as "root". Window settings such as full screen,
 * status bar look and orientation come from the param JSON, or from manifest meta-data when there
 * is none. They are applied to the activity window each time the view is created. Lifecycle,
 * results, menus and permissions go to the root frame. Open and close requests arrive through
 * SummerInvoker and are posted to the UI thread, where new window fragments start with the
 * configured transition.
 */
package com.draveto.summer.core2;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galnovex.uap.um.animation.AnimatorFactory;
import com.draveto.summer.SystemBarTintManager;
import com.draveto.summer.control.YYFrameView;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.FrameViewManager;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.util.AnimationEndCallback;
import com.draveto.summer.util.SummerHelper;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class SuperSummerFragment extends SupportFragment implements SummerInvoker {

    public static final String SUCCESS = "success";
    private static final String TAG = SuperSummerFragment.class.getName();
    /**
     * Set in onAttach or startFragmentAfterWebView; setWindAttr changes window flags through it,
     * so it must be set before onCreateView runs.
     */
    protected Activity _ctx;
    protected FrameLayout mRootView = null;

    /**
     * Created together with mRootView and frameView. Every frame added through addFrame is also
     * registered here.
     */
    protected FrameViewManager _frames = null;
    protected YYFrameView frameView = null;
    protected String mUrl = null;
    private JSONObject param;

    /**
     * Casts the host activity to SuperSummerActivity, so this only works inside that activity
     * type.
     */
    public String getmAndroidFilePath() {
        return ((SuperSummerActivity)_ctx).getmAndroidFilePath();
    }

    private String screenOrientation;
    /**
     * These defaults hold until setWindAttr overwrites them on view creation.
     */
    private String statusBarStyle = "false";

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getStatusBarAppearance() {
        return statusBarAppearance;
    }

    public String getFullScreen() {
        return fullScreen;
    }

    private String statusBarAppearance = "false";
    private String fullScreen = "false";

    /**
     * Returns the pageParam value as a string, or an empty string when there are no parameters or
     * the key is missing.
     */
    public String getPageParam() {
        return param!=null?param.optString(PAGE_PARAM):"";
    }

    private String  mpageParam = null;
    public static final String PAGE_PARAM = "pageParam";
    /**
     * The arguments bundle stays empty; window parameters are passed through setParam instead.
     */
    public static SuperSummerFragment newInstance() {

        Bundle args = new Bundle();

        SuperSummerFragment fragment = new SuperSummerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public JSONObject getParam() {
        // Never returns null: an empty object is returned when no parameters were set.
        return param==null?new JSONObject(): param;
    }

    /**
     * Builds the window view at once and then starts this fragment from parent. It is pushed on
     * top when isKeep is true and replaces parent otherwise. Because mRootView is then non-null,
     * onCreateView reuses this view instead of building another, and unlike that path the view is
     * visible at once.
     */
    public View startFragmentAfterWebView(Activity ctx, SuperSummerFragment parent, boolean isKeep){

        Log.d(TAG, "init Fragment View");
        _ctx = ctx;
        mRootView = new FrameLayout(ctx);
        _frames = new FrameViewManager(ctx);
        frameView = YYFrameView.newInstance(ctx, this, "root");
        // The url key picks the page; without parameters loadUrl is given null.
        if (param!=null){
            frameView.loadUrl(param.optString("url"));
        }else {
            frameView.loadUrl(null);
        }
        _frames.addFrame("root", frameView);
        mRootView.addView(frameView.getView());
        if (isKeep){
            parent.start(this);
        }else{
            parent.startWithPop(this);
        }
        return mRootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup _container, @Nullable Bundle savedInstanceState) {
        // Window attributes are applied on every view creation, even when a kept view is reused.
        setWindAttr(null);
        // Fragment 保活
        if (mRootView == null){
            final Activity ctx = getActivity();
            mRootView = new FrameLayout(ctx);
            mRootView.setVisibility(View.INVISIBLE);
            _frames = new FrameViewManager(ctx);
            frameView = YYFrameView.newInstance(ctx, this, "root");
            if (param!=null){
                frameView.loadUrl(param.optString("url"));
            }else {
                frameView.loadUrl(null);
            }
            frameView.addEventListener("onPageFinished", new UIContainerListener() {
                @Override
                public void doEvent(Object... args) {
                    mRootView.setVisibility(View.VISIBLE);
                }
            });
            _frames.addFrame("root", frameView);
            mRootView.addView(frameView.getView());
        }
        return mRootView;
    }

    /**
     * Reads four settings from param, or from manifest meta-data when param is null, and applies
     * them to the activity window. An empty statusBarAppearance counts as "true", while "false"
     * hides the status bar with FLAG_FULLSCREEN. screenOrientation forces landscape or portrait,
     * and any other value leaves the orientation as it is.
     */
    private void setWindAttr(String result) {
        JSONObject mParams = param;
        if (null == mParams){
            fullScreen = getMetaDataValue("fullScreen");
            statusBarAppearance = getMetaDataValue("statusBarAppearance");
            screenOrientation = getMetaDataValue("screenOrientation");
            statusBarStyle = getMetaDataValue("statusBarStyle");
        }else {
            fullScreen = mParams.optString("fullScreen");
            statusBarAppearance = mParams.optString("statusBarAppearance");
            screenOrientation = mParams.optString("screenOrientation");
            statusBarStyle = mParams.optString("statusBarStyle");
        }

        if (TextUtils.isEmpty(statusBarAppearance)) {
            statusBarAppearance = "true";
        }
        if ("false".equals(statusBarAppearance)){
            setNoStatus();
        }
        if (!TextUtils.isEmpty(screenOrientation)) {
            if ("landscape".equals(screenOrientation)) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if ("portrait".equals(screenOrientation)) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Window flags belong to the shared activity, so a fullScreen of "false" clears
        // full-screen and translucent-status flags that another window may have set.
        if ("false".equals(fullScreen)) {
            _ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            _ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The transparent, tinted status bar is used only when both fullScreen and
        // statusBarAppearance are "true" on API 19 or later. For example, fullScreen "true" with
        // statusBarAppearance "false" keeps the FLAG_FULLSCREEN set by setNoStatus instead.
        if (!TextUtils.isEmpty(fullScreen) && "true".equals(fullScreen) && "true".equals(statusBarAppearance) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //set transparent status bar
            _ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            //set status bar text color
            //android text color 6.0 start has one black
            if(!TextUtils.isEmpty(statusBarStyle) && "light".equals(statusBarStyle)){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    _ctx.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }else if (!TextUtils.isEmpty(statusBarStyle) && "dark".equals(statusBarStyle)){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    _ctx.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        }
    }

    /**
     * Looks up an application meta-data entry in the manifest and returns it as a string, using
     * toString for values that are not strings. A missing entry or unreadable package info gives
     * an empty string, which setWindAttr treats as unset.
     */
    private String getMetaDataValue(String name) {
        Object value = null;
        PackageManager packageManager = getActivity().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {

            // if getApplicationInfo fails
            Log.e("SummerActivity", "Could not read the name in the manifest file.");
        }

        if (value == null) {
            Log.d("SummerActivity", "The name '" + name + "' is not defined in the manifest file's meta data.");
            return "";
        }

        return value.toString();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setNoStatus(){
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this._ctx = activity;
        // SummerHelper is initialised with the host activity before the fragment creates its view.
        SummerHelper.init(_ctx);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // These lifecycle forwards need frameView, which exists once onCreateView or
        // startFragmentAfterWebView has run.
        frameView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        frameView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        frameView.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        frameView.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed from the root frame before it is destroyed.
        frameView.removeAllViews();
        frameView.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity launches are handed to the root frame instead of the fragment's own
        // implementation.
        frameView.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        frameView.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        frameView.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu selections are answered by the root frame alone.
        return frameView.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The root frame saves its state before the fragment's own state is written.
        frameView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        frameView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        frameView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void loadUrl(String url) {
        frameView.loadUrl(url);
    }

    public FrameViewManager getFrameManager() {
        return _frames;
    }

    /**
     * Registers the frame and appends its view on top of the existing frames in the root layout.
     * Because it adds a view, it must run on the UI thread after the view exists.
     */
    public void addFrame(String frameId, FrameView view) {
        _frames.addFrame(frameId, view);
        mRootView.addView(view.getView());
    }

    /**
     * Unknown or collected ids are ignored. The registry entry is dropped at once, while removing
     * the view is posted to the UI thread.
     */
    public void removeFrame(String id) {
        final FrameView frame = _frames.getFrame(id);
        if (frame != null) {
            _frames.removeFrame(id);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRootView.removeView(frame.getView());
                }
            });
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        frameView.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
    }

    @Override
    public void openWindow(JSONObject params, CallbackContext callback) {
        // Both window requests are posted to the UI thread, since they change the fragment stack
        // and views.
        getActivity().runOnUiThread(new OpenWindowRunner(params));
    }

    @Override
    public void closeWindow(JSONObject params, CallbackContext callback) {
        getActivity().runOnUiThread(new CloseWindowRunner(params));
    }

    private class CloseWindowRunner implements Runnable {
        private JSONObject params = null;
        public CloseWindowRunner(JSONObject params) {
            this.params = params;
        }
        @Override
        public void run() {
            // A null params object just pops the top fragment; any other object, even an empty
            // one, goes through popTo with this window's id.
            if(params == null) {
                pop();
                return;
            }
            popTo(SuperSummerFragment.this.getClass(),getWindowId(),false);
        }
    }
    private class OpenWindowRunner implements Runnable {
        private JSONObject params = null;
        public OpenWindowRunner(JSONObject params) {
            this.params = params;
        }
        @Override
        public void run() {
            SuperSummerFragment fragment = SuperSummerFragment.newInstance();
            fragment.setParam(params);
            // isKeep defaults to true, which keeps the opener on the stack; the window id defaults
            // to "noname".
            boolean isKeep = params.optBoolean("isKeep",true);
            String windowId = params.optString("id", "noname");
            fragment.setWindowId(windowId);
            SuperSummerActivity ctx = (SuperSummerActivity)getActivity();
            // The animator is set on the activity before the start, so it applies to this
            // transition. Without an animation object, a "none" animator with duration "0"
            // replaces any earlier one.
            JSONObject animation = params.optJSONObject("animation");
                if(animation != null){
                    String type = animation.optString("type");
                    String subType = animation.optString("subType");
                    String duration = animation.optString("duration");
                    DefaultHorizontalAnimator defaultHorizontalAnimator = new DefaultHorizontalAnimator();
                    defaultHorizontalAnimator.setAnimation(type,subType,duration);
                    ctx.setFragmentAnimator(defaultHorizontalAnimator);
                }else{
                    DefaultHorizontalAnimator defaultHorizontalAnimator = new DefaultHorizontalAnimator();
                    defaultHorizontalAnimator.setAnimation("none","none","0");
                    ctx.setFragmentAnimator(defaultHorizontalAnimator);
                }
            fragment.startFragmentAfterWebView(ctx, SuperSummerFragment.this, isKeep);

        }
    }
    /**
     * Shows the given view, then reports success to the callback. That happens at once when the
     * animation object is null or empty, or otherwise through an AnimationEndCallback on the
     * animator built from it.
     */
    private static class OnPageFinishListener implements UIContainerListener {
        private JSONObject animation = null;
        private CallbackContext callback = null;
        private View _frame = null;
        public OnPageFinishListener(View  frame, JSONObject anim,
                                    CallbackContext cb) {
            _frame = frame;
            this.animation = anim;
            this.callback = cb;
        }
        @Override
        public void doEvent(Object... args) {
            _frame.setVisibility(View.VISIBLE);
            if(animation == null || animation.length() <= 0) {
                callback.success();
            } else {
                Animator anim = AnimatorFactory.getAnimator(animation,_frame);
                anim.addListener(new AnimationEndCallback(callback));
                anim.start();
            }
        }
    }
    /**
     * Starts the stored fragment from parent when its event fires, pushing it when isKeep is true
     * and replacing parent otherwise.
     */
    private class StartFragmentListener implements UIContainerListener {
        private boolean isKeep = false;
        private SuperSummerFragment fragment = null;
        private SuperSummerFragment parent = null;
        public StartFragmentListener(SuperSummerFragment parent, SuperSummerFragment fragment,boolean keep) {
            this.fragment = fragment;
            this.isKeep = keep;
            this.parent = parent;
        }
        @Override
        public void doEvent(Object... args) {
            Log.d(TAG, "ready to show the fragment");
            if (isKeep){
                parent.start(fragment);
            }else {
                parent.startWithPop(fragment);
            }

        }
    }
}
