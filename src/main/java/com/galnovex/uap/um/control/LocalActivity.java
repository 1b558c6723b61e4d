/*
 * Embeds a remotely described native-web project as a child activity inside this frame. Setting
 * "url" clears the drawable cache and starts a background ProjectBuilder. The builder fetches the
 * project JSON over HTTP, registers and caches the project by URL, downloads its images, then
 * posts a ProjectShow to the UI thread. ProjectShow starts NWWindowActivity through a
 * LocalActivityManager and replaces this frame's content with that activity's window view, which
 * onResume later uses to run its "onresume" events. Failures appear as a toast; other properties
 * and events go to a ThirdControl helper.
 */
package com.galnovex.uap.um.control;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.core.IActivityEvents;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.nativeweb.NWWindowActivity;
import com.galnovex.uap.um.core.nativeweb.NativeWebHelper;
import com.galnovex.uap.um.core.nativeweb.NativeWebProject;
import com.galnovex.uap.um.royalblue.order.EventObject;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LocalActivity extends FrameLayout implements UMControl, IActivityEvents {
    /**
     * Shared by all instances for the life of the process. It maps a project URL to its parsed
     * project, so loading the same URL again skips the HTTP fetch and the image download.
     */
    private static HashMap<String, NativeWebProject> httpWithAppID = new HashMap<String, NativeWebProject>();
    /**
     * Decor view of the embedded activity. It is null until a project has been shown, and while it
     * is null onResume does nothing.
     */
    private View root = null;

    public LocalActivity(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void init() {

    }

    @Override
    public void setup() {

    }

    @Override
    public void setProperty(String name, String value) {
        if (name.equalsIgnoreCase("url")) {
            propURL(value);
        } else {
            mControl.setProperty(name, value);
        }
    }

    /**
     * Each call creates a new cached thread pool and runs one ProjectBuilder on it. synchronized
     * only serialises the submission, not the builds themselves.
     */
    private synchronized void propURL(String value) {
        Log.d("DynamicView.propURL", value);
        // 启动本地应用前清除图片资源缓存
        NativeWebHelper.clearDrawableResource(getContext());
        ExecutorService exec = Executors.newCachedThreadPool();
        exec.execute(new ProjectBuilder((UMActivity) this.getContext(), value));
    }

    /**
     * Reads the whole body as UTF-8, line by line. readLine drops line breaks, so lines are joined
     * with nothing between them. Any status other than 200 throws with "umstatuscode:" plus the
     * code as the message, which ends up in the error toast.
     */
    private String getHttpContent(String url) throws Exception {
        DefaultHttpClient mClient = new DefaultHttpClient();
        HttpGet mGet = new HttpGet(url);
        HttpResponse mResponse = mClient.execute(mGet);
        if (mResponse.getStatusLine().getStatusCode() == 200) {
            InputStreamReader is = new InputStreamReader(mResponse.getEntity().getContent(), Charset.forName("UTF-8"));
            BufferedReader reader = new BufferedReader(is);
            StringBuilder sb = new StringBuilder();
            String s = reader.readLine();
            while (s != null) {
                sb.append(s);
                s = reader.readLine();
            }
            reader.close();
            is.close();
            return sb.toString();
        } else {
            String msg = "umstatuscode:" + mResponse.getStatusLine().getStatusCode();
            throw new Exception(msg);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        mControl.setProperty(params);
    }

    @Override
    public String getProperty(String name) {
        return mControl.getProperty(name);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }

    protected ThirdControl mControl = new ThirdControl(this);
    LocalActivityManager mLocalActivityManager = null;

    private class ProjectShow implements Runnable {
        private String mStart = "nativeweb_auto_start_page";
        private String mAppID = "";
        private UMActivity mCtx = null;

        public ProjectShow(UMActivity ctx, String appid, String startPage) {
            mStart = startPage;
            mAppID = appid;
            mCtx = ctx;
        }

        @Override
        public void run() {
            // Runs on the UI thread because it creates views and changes this frame's children. A
            // new LocalActivityManager is made for every show, and the activity is started under
            // the fixed id "one".
            mLocalActivityManager = new LocalActivityManager(mCtx, true);
            mLocalActivityManager.dispatchCreate(null);
            Intent intent = new Intent(mCtx, NWWindowActivity.class);
            intent.putExtra("appid", mAppID);
            intent.putExtra("page", mStart);
            root = mLocalActivityManager.startActivity("one", intent).getDecorView();
            // Removing the old children first keeps exactly one embedded window view in the frame.
            LocalActivity.this.removeAllViews();
            LocalActivity.this.addView(root);
        }
    }

    private class ProjectBuilder implements Runnable {
        private String mStart = "nativeweb_auto_start_page";
        private String mUrl = "";
        private UMActivity mCtx = null;
        /**
         * Splits url at the first "#": the part before it is the project URL and the part after it
         * is the start page. For example, "proj#main" gives "proj" and "main". If there is no "#",
         * or it is at index 0, the whole string is the URL and the default start page is used.
         */
        public ProjectBuilder(UMActivity ctx, String url) {
            String uu;
            String ss = "nativeweb_auto_start_page";
            int pos = url.indexOf("#");
            if (pos > 0) {
                uu = url.substring(0, pos);
                ss = url.substring(pos + 1);
            } else {
                uu = url;
            }
            init(ctx, uu, ss);
        }
        public ProjectBuilder(UMActivity ctx, String url, String startPage) {
            init(ctx, url, startPage);
        }

        private void init(UMActivity ctx, String url, String startPage) {
            mStart = startPage;
            mUrl = url;
            mCtx = ctx;
        }

        @Override
        public void run() {
            try {
                NativeWebProject p;
                // A cache hit by URL skips the fetch. Otherwise a project already registered under
                // the same appid is reused before a new one is parsed.
                if (httpWithAppID.containsKey(mUrl)) {
                    p = httpWithAppID.get(mUrl);
                } else {
                    String data = getHttpContent(mUrl);
                    JSONObject project = new JSONObject(data);
                    String appid = project.optString("appid");
                    p = NativeWebHelper.getProject(appid);
                    if (p == null) {
                        p = NativeWebProject.parseJSONObject(project);
                        NativeWebHelper.addProject(appid, p);
                    }
                    // Images are downloaded before the URL is cached. A failure here therefore
                    // leaves the URL uncached, and the next load tries again.
                    NativeWebHelper.downloadImages(mCtx, p.getResource(), p.getAppId(), null);
                    httpWithAppID.put(mUrl, p);
                }
                // Showing is posted to the UI thread because this method runs on the executor
                // thread.
                mCtx.runOnUiThread(new ProjectShow(mCtx, p.getAppId(), mStart));
            } catch (Exception ignore) {
                showErrorMessage(ignore.getMessage());
            }
        }

        private void showErrorMessage(final String msg) {
            mCtx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mCtx, "文件下载失败 - " + msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        // Runs each event registered under "onresume" on the embedded activity, but only when that
        // activity's context is a UMActivity.
        if (root != null) {
            Context ctx = root.getContext();
            if (ctx instanceof UMActivity) {
                UMActivity actx = (UMActivity) ctx;
                List<EventObject> tmp = actx.getEventCollection("onresume");
                for (EventObject item : tmp) {
                    item.execute((UMActivity) actx);
                }
            }
            Log.d("onResume", "localactivity");
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

}
