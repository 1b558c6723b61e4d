/*
 * Shows app records as tappable items in a RecyclerView. An item whose isNewVersion is "1" is
 * dimmed. When a web app of that kind is tapped, its zip is downloaded, unpacked into a per-user,
 * versioned folder, marked current in the local database and then opened; other web apps open
 * directly. The static flag AppCenterVerticalAdapter.isOnclick is shared with the vertical adapter
 * and blocks further taps while one is being handled. A name set through setautoOnclickApp makes
 * the matching item run the same tap handling once, when it is bound.
 */
package com.galnovex.emm.hgclient.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hg.PermissionMangger;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.appstore.database.LocalAppDaoImpl;
import com.galnovex.emm.hgclient.appstore.util.AppHelper;
import com.galnovex.emm.hgclient.apptabfloat.MyWindowManager;
import com.galnovex.emm.hgclient.circleprogressbar.CircleProgressBar;
import com.galnovex.emm.hgclient.switchactivities.TaskManager;
import com.galnovex.emm.util.YYFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppCenterHorizontalAdapter extends RecyclerView.Adapter{
    private static final String TAG = AppCenterHorizontalAdapter.class.getName();

    LocalAppDaoImpl mAppDaoImpl = null;
    Context context;
    List<AppDataInfo> list;
    /**
     * Compared with appname during binding; it is cleared on the first match so the automatic tap
     * fires only once.
     */
    private String autoOnclickApp;
    private String autoOnclickAppType;

    /**
     * The displayed list is the reordered copy from convert, or the given list itself when that is
     * null or empty.
     */
    public AppCenterHorizontalAdapter(Context context, List<AppDataInfo> list) {
        this.context = context;
        this.list = convert(list);
        mAppDaoImpl = new LocalAppDaoImpl(context);
    }

    /**
     * Splits the records into those marked "1" and all others, keeping each group's order. Because
     * size is never below 0, the ternary always yields 0, so the other records are inserted at the
     * front: [A("1"), B("0"), C("1")] becomes [B, A, C].
     */
    private List<AppDataInfo> convert(List<AppDataInfo> list) {
        List<AppDataInfo> newL = null;
        if (list != null && list.size() > 0) {
            newL = new ArrayList<AppDataInfo>();
            List<AppDataInfo> oldl = new ArrayList<AppDataInfo>();
            for (int i = 0; i < list.size(); i++) {
                AppDataInfo mAppDataInfo = list.get(i);
                if (mAppDataInfo.isNewVersion.equals("1")) {
                    newL.add(mAppDataInfo);
                } else {
                    oldl.add(mAppDataInfo);
                }
            }
            int size = newL.size();
            size = (size < 0) ? newL.size() : 0;
            newL.addAll(size, oldl);
        } else {
            newL = list;
        }
        return newL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.appcenter_appdata_item, null);
        HorizontalHolder holder = new HorizontalHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final HorizontalHolder holder = (HorizontalHolder) viewHolder;
        holder.title.setText(list.get(position).appname);

        if (AppHelper.isWebApp(list.get(position).systemtype)){
            x.image().bind(holder.imgView,list.get(position).webicon);
        }else{
            x.image().bind(holder.imgView,list.get(position).appicon);
        }

        // Half transparency marks a record waiting for its update download; other items are reset
        // to full opacity because holders are reused.
        if(list.get(position).isNewVersion.equals("1")){
            holder.appItem.setAlpha(0.5f);
        }else{
            holder.appItem.setAlpha(1.0f);
        }

        holder.appItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is shared with the vertical adapter, so while one tap is being handled,
                // taps on either list are ignored.
                if (AppCenterVerticalAdapter.isOnclick) return;
                AppCenterVerticalAdapter.isOnclick = true;
                AppDataInfo appDataInfo = list.get(position);
                onclickAppItem(appDataInfo, position, holder);
            }
        });

        holder.appItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        //调用自动触发项目
        if (!TextUtils.isEmpty(autoOnclickApp) && autoOnclickApp.equals(list.get(position).appname)) {
            autoOnclickApp = "";
            autoOnclickAppType = "";
            AppCenterVerticalAdapter.isOnclick = true;
            AppDataInfo appDataInfo = list.get(position);
            onclickAppItem(appDataInfo, position, holder);
        }
    }

    /**
     * Does nothing unless PermissionMangger.getWindsMangger allows it, and does nothing for
     * non-web apps. For a pending update it returns early and leaves the flag set; the download's
     * onFinished clears it. Every other case clears the flag before returning.
     */
    private void onclickAppItem(AppDataInfo appDataInfo, int position, HorizontalHolder holder) {
        if (PermissionMangger.getWindsMangger(context)) {
            if (AppHelper.isWebApp(appDataInfo.systemtype)) {
                if (appDataInfo.isNewVersion.equals("1")) {
                    appInternalUpdata(position, appDataInfo.webzipurl, appDataInfo.appid, holder, appDataInfo.userinfo, appDataInfo.webversion);
                    return;
                } else {
                    enterSummerWeb(appDataInfo);
                    AppCenterVerticalAdapter.isOnclick = false;
                }
            }
        }
        AppCenterVerticalAdapter.isOnclick = false;
    }

    /**
     * The float is cut off to an int, so 42.7 shows as 42.
     */
    private void simulateProgress(ProgressBar progressbar, float progress) {
        progressbar.setProgress((int) progress);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setautoOnclickApp(String app) {
        this.autoOnclickApp = app;
    }

    public void setautoOnclickAppType(String appType) {
        this.autoOnclickAppType = appType;
    }

    /**
     * progress_bg is the overlay shown during a download, with solid_progress inside it showing
     * the percentage.
     */
    class HorizontalHolder extends RecyclerView.ViewHolder{

        TextView title;
        ImageView imgView;
        LinearLayout appItem;
        CircleProgressBar solid_progress;
        RelativeLayout progress_bg;

        public HorizontalHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt);
            imgView = (ImageView) itemView.findViewById(R.id.img);
            appItem=(LinearLayout) itemView.findViewById(R.id.app_item);
            solid_progress = (CircleProgressBar) itemView.findViewById(R.id.solid_progress);
            progress_bg = (RelativeLayout) itemView.findViewById(R.id.progress_bg);
        }
    }


    /**
     * Checks the permission again, closes the big floating window, then opens the web app; context
     * must be an Activity for the cast to work.
     */
    public void enterSummerWeb(AppDataInfo appdata) {
        if (PermissionMangger.getWindsMangger(context)) {
            MyWindowManager.removeBigWindow(context);
            TaskManager.openSummerWebApp((Activity) context, appdata);
        }
    }

    /**
     * Downloads to filesDir/appid, with auto-rename enabled, after clearing the user's old www
     * folder and any leftover file at that path.
     */
    private void appInternalUpdata(final int position, String downloadurl, final String appid, final HorizontalHolder holder, final String user, final String vsion) {
        RequestParams params = new RequestParams(downloadurl);
        params.setAutoRename(true);
        String temporaryile = context.getFilesDir().getPath() + "/" + appid;
        params.setSaveFilePath(temporaryile);
        // updateFileIsExists always returns true, so the download always starts.
        if(updateFileIsExists(temporaryile,appid)) {
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(final File file) {
                    Log.i("downloadwww", "success");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("path", file.getAbsolutePath());
                    // Version and appid are joined with no separator: appid "42" and version "1.3"
                    // give "421.3", and the folder becomes filesDir/user/421.3. This folder uses
                    // the record's userinfo, while the www folder cleared before the download uses
                    // the signed-in user.
                    YYUDALoca.setAppLoca(context, appid, appid+vsion);
                    params.put("folderpath", context.getFilesDir().getPath() + "/" +user + "/" + appid + vsion);
                    ZipFile zp = null;
                    boolean unzipped = false;
                    File pathZ = null;
                    try {
                        String path = params.get("path");
                        if (!TextUtils.isEmpty(path)) {
                            // Removes ".." sequences before the path is resolved.
                            path = path.replace("..", "");
                        }
                        pathZ = AppHelper.getFile(context, path);
                        zp = new ZipFile(pathZ);
                        AppHelper.upZipFile(context, params, zp);
                        unzipped = true;
                    } catch (ZipException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        safeClose(zp);
                        holder.progress_bg.setVisibility(View.GONE);
                        holder.appItem.setAlpha(1.0f);
                    }
                    // Only a successful unzip marks the record current ("0"), saves it and opens
                    // the app; after a failure the saved record stays "1".
                    if (unzipped) {
                        list.get(position).isNewVersion = "0";
                        mAppDaoImpl.update(list.get(position), "appid = ? and userinfo = ?", new String[]{appid, user});
                        enterSummerWeb(list.get(position));
                    }
                    // The downloaded file and the resolved zip are deleted whether or not
                    // unzipping succeeded.
                    if(file != null){
                        file.delete();
                    }
                    if(pathZ  != null){
                        pathZ.delete();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Log.i("downloadwww", "fail");
                    // Hides the overlay but leaves the saved record as "1"; the tap flag is
                    // cleared in onFinished.
                    holder.progress_bg.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Log.d(TAG, "onCancelled");
                    holder.progress_bg.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                    Log.d(TAG, "onFinished");
                    // xUtils calls onFinished after success, error or cancellation, so the shared
                    // tap flag is released in every outcome.
                    AppCenterVerticalAdapter.isOnclick = false;
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    holder.progress_bg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    Log.d(TAG, "total :" + total + ", current :" + current + ",  isdownloading : " + isDownloading);
                    // For example, 512 of 2048 bytes gives 25; a percentage of zero or below
                    // leaves the bar unchanged.
                    float percentage = (float) current / (float) total * 100f;
                    if (percentage > 0f) {
                        simulateProgress(holder.solid_progress, percentage);
                    }
                }
            });
        }
    }
    /**
     * Deletes the signed-in user's www folder for the app and the temporary download file if they
     * exist. It always returns true.
     */
    private boolean updateFileIsExists(String temporaryile,String appId) {
        String file = context.getFilesDir().getPath() + "/" + YYApplication.getInstance().getValue("user") + "/" + appId + "/www/";
        if(TaskManager.fileIsExists(file)) {
            YYFileUtil.deleteFileDir(new File(file));
        }
        if(TaskManager.fileIsExists(temporaryile)) {
            new File(temporaryile).delete();
        }
        return true;
    }
    /**
     * Close failures are only logged, so the finally block can go on to reset the item's views.
     */
    private void safeClose(ZipFile zf) {
        if (zf != null)
            try {
                zf.close();
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
            }
    }

}
