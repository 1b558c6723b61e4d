/*
 * Checks an EMM server for a newer Android build of the app and, if there is one, offers it,
 * downloads the APK to external storage and opens the system installer. onLoad starts a background
 * thread that posts the app id to the server. The JSON reply's result code and appdetail fields
 * decide whether the server's version is newer than the installed client's versionName. Worker
 * threads never touch the UI themselves: they post message codes to mhandler, which shows the
 * notice dialog and starts the install. ApkDownloadUrl is shared between threads: the check
 * callback writes it and the download thread reads it, so a download must follow a successful
 * check.
 */
package com.galnovex.emm.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.util.DownloadUtil;
import com.galnovex.uap.emm.http.HttpCallback;
import com.galnovex.uap.emm.util.EmmUtil;
import com.galnovex.uap.um.control.UMProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP 版本更新
 *
 */
public class YYUpgrade extends DownloadUtil {
    /**
     * The code casts this to Activity in newCheckVsion and in both callbacks, so the constructor
     * must be given an Activity.
     */
    private Context mContext;// Activity对象
    /**
     * Holds the versionName of the installed package com.galnovex.emm.client. It stays null if
     * that package is missing, and then isUpt returns false, so no update is offered.
     */
    private String mVersionName;

    //含路径的文件名
    private static final String SaveFileName = "/sdcard/updatedemo/portal.apk";
    //存放路径
    private static final String SavePath = "/sdcard/updatedemo/";
    /**
     * Filled from "andurl" in a successful reply and read by mDownApkRunnable. It is null until a
     * check succeeds.
     */
    private String ApkDownloadUrl = null;
    private String APPUPDATEURL = "/mobem/app/appdetail";
    private String TAG = "UpdateManger";

    /**
     * Set by the cancel button of the download dialog. The download loop checks it only after
     * writing each chunk.
     */
    private boolean isCancel = false;

    private SharedPreferences shared;
    private Dialog NoticeDialog;
    Dialog noticdialog;
    /**
     * Message codes handled by mhandler. NO_UPDATE falls to the default branch, so it ends the
     * flow without showing anything.
     */
    private static final int DOWNLOAD_UPDATE = 1;
    private static final int DOWNLOAD_OVER = 2;
    private static final int IS_UPDATE = 3;
    private static final int NO_UPDATE = 4;

    private static String VersionURL = "";
    private ImageView btn_download;
    private TextView btn_cancel;

    /**
     * Sent as the "tp" request field by both check paths.
     */
    private String tp = "none";
    private String emmHost;
    private String emmPort;

    public YYUpgrade(Context context) {
        this.mContext = context;

        // The "ishttps" flag in this preferences file picks the URL scheme for the check request.
        shared = mContext.getSharedPreferences("UAPHomeConfigure",
                Context.MODE_PRIVATE);

        try {
            this.mVersionName = mContext
                    .getPackageManager()
                    .getPackageInfo("com.galnovex.emm.client",
                            0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoad() {
        // The network call runs off the calling thread, and a JSONException here is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    newCheckVsion();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * ---------------------------- 版本更新
     * -----------------------
     **/

    /**
     * 检测版本更新
     *
     * @throws JSONException
     */
    private void checkVsion() throws JSONException {
        emmHost = YYApplication.getInstance().getValue("emm_host");
        emmPort = YYApplication.getInstance().getValue("emm_host");
        String host;
        if (shared.getBoolean("ishttps", false)) {
            host = "https://" + emmHost + ":" + emmPort + APPUPDATEURL;
        } else {
            host = "http://" + emmHost + ":" + emmPort + APPUPDATEURL;
        }

        try {
            // Sends the appid JSON to the server. The raw reply is parsed by mAppCallback rather
            // than by the accessor callback used in newCheckVsion.
            EmmUtil.getRequest(host, tp, getAppParams(), this.mAppCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void newCheckVsion() throws JSONException {
        emmHost = YYApplication.getInstance().getValue("emm_host");
        emmPort = YYApplication.getInstance().getValue("emm_port");
        String host;
        if (shared.getBoolean("ishttps", false)) {
            host = "https://" + emmHost + ":" + emmPort + APPUPDATEURL;
        } else {
            host = "http://" + emmHost + ":" + emmPort + APPUPDATEURL;
        }

        // The accessor is fetched for these two keys, and its URL must be set before post is
        // called.
        YYUniversalDataAccessor accessor = YYUniversalDataAccessor.getInstance((Activity) mContext, "com.draveto.emm.login", "autofind");
        accessor.setUrl(host);
        // The form carries two fields: "tp", and "data", which holds the JSON string built by
        // getAppParams.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tp", tp);
        map.put("data", getAppParams());
        accessor.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // A null reply means the request failed. The error text goes to
                // EmmUtil.runUiThread and the flow ends with NO_UPDATE.
                if(jsonObject == null){
                    EmmUtil.runUiThread((Activity) mContext, "服务器请求错误");
                    mhandler.sendEmptyMessage(NO_UPDATE);
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject result = jsonObject.optJSONObject("result");

                // The expected reply is {result:{code,msg}, data:{appdetail:{andurl,andversion}}},
                // where code "0" means success. A reply without "result" is ignored.
                if(result != null){
                    String code = result.optString("code");
                    String msg = result.optString("msg");
                    if ("0".equals(code)) {
                        ApkDownloadUrl = data.optJSONObject("appdetail").optString(
                                "andurl");
                        String androidversion = data.optJSONObject("appdetail")
                                .optString("andversion");
                        // IS_UPDATE is posted only when the server version is newer. When it is
                        // equal or older, no message is sent at all.
                        if (isUpt(mVersionName, androidversion)) {
                            mhandler.sendEmptyMessage(IS_UPDATE);
                        }
                    } else {
                        Log.d("YYUpgrade" ,"CheckVsion()  :" + msg);
                        mhandler.sendEmptyMessage(NO_UPDATE);
                    }
                }

            }

            @Override
            public void onError(String s) {
                // Failures are only logged, so no dialog appears and no message is posted.
                Log.d("YYUpgrade" ,"CheckVsion() error: " + s);
            }
        });
    }

    private String getAppParams()
            throws JSONException {
        // Builds the request payload {"appid":"com.cscec3.mdmpush"}, which is sent as a string.
        JSONObject jo = new JSONObject();
        try {
            jo.put("appid", "com.cscec3.mdmpush");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * 获取APP的更新的相关信息
     */
    private HttpCallback mAppCallback = new HttpCallback() {
        @Override
        public void execute(String response) {
            Log.i(TAG, response);
            if (TextUtils.isEmpty(response)) {
                EmmUtil.runUiThread((Activity) mContext, "服务器请求错误");
                mhandler.sendEmptyMessage(NO_UPDATE);
            }
            JSONObject json;
            try {
                // Parses the same reply shape as newCheckVsion, but from a raw string. A parse
                // failure ends the flow with NO_UPDATE.
                json = new JSONObject(response);
                JSONObject result = json.optJSONObject("result");
                JSONObject data = json.optJSONObject("data");
                String code = result.optString("code");
                String msg = result.optString("msg");
                if ("0".equals(code)) {
                    ApkDownloadUrl = data.optJSONObject("appdetail").optString(
                            "andurl");
                    String androidversion = data.optJSONObject("appdetail")
                            .optString("andversion");
                    if (isUpt(mVersionName, androidversion)) {
                        mhandler.sendEmptyMessage(IS_UPDATE);
                    }
                } else {
                    // On a non-zero code, the server's msg text is passed to runUiThread instead
                    // of a fixed error.
                    EmmUtil.runUiThread((Activity) mContext, msg);
                    mhandler.sendEmptyMessage(NO_UPDATE);
                }
            } catch (JSONException e) {
                mhandler.sendEmptyMessage(NO_UPDATE);
                e.printStackTrace();
            }
        }
    };

    /**
     * 显示更新信息
     */
    private void ShowUpdateNoticDialog() {
        // Builds the update notice from the upgrade_dialog layout. NoticeDialog is assigned only
        // here, and the DOWNLOAD_OVER branch of mhandler dismisses it.
        NoticeDialog = new Dialog(this.mContext, R.style.myDialogTheme);
        NoticeDialog.setContentView(R.layout.upgrade_dialog);

        btn_cancel = (TextView) NoticeDialog.findViewById(R.id.btn_cancel);
        // The cancel view starts hidden and the dialog is not cancelable, so the user cannot back
        // out of the notice.
        btn_cancel.setVisibility(View.GONE);
        btn_download = (ImageView) NoticeDialog
                .findViewById(R.id.btn_download);
        btn_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_cancel.setVisibility(View.VISIBLE);
                NoticeDialog.dismiss();
                // Starts the download at once on its own thread. Progress reaches mhandler only as
                // log lines.
                DownLoadApk();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NoticeDialog.dismiss();
            }
        });
        NoticeDialog.setCancelable(false);
        NoticeDialog.show();
    }

    private UMProgressBar mProgress;
    private int IntProgress;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void ShowDownLoadDialog() {
        // Builds a progress dialog with a range of 0 to 100 and a cancel button that sets
        // isCancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.myDialogTheme);
        builder.setTitle("软件版本更新");

        mProgress = new UMProgressBar(mContext);
        mProgress.setProperty("max", "100");
        mProgress.setProperty("progresscolor", "#0000ff");
        builder.setView(mProgress);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isCancel = true;
            }
        });
        // Starts the download thread in the same way the notice dialog's download button does.
        DownLoadApk();
    }

    private Thread DownLoadThread;

    /**
     * 下载apk
     */
    private void DownLoadApk() {
        // Each call creates a new thread that runs the same runnable and writes to the same target
        // file.
        DownLoadThread = new Thread(mDownApkRunnable);
        DownLoadThread.start();
    }

    private Runnable mDownApkRunnable = new Runnable() {

        @Override
        public void run() {
            try {

                // Needs ApkDownloadUrl from a successful check. A malformed URL is caught below
                // and only printed.
                URL url = new URL(ApkDownloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length, and the percentage
                // below then has no meaning.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                // mkdir creates only the last directory, so its parent must already exist.
                File file = new File(SavePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = SaveFileName;
                File ApkFile = new File(apkFile);
                // Opening the stream replaces any APK left over from an earlier download.
                FileOutputStream fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte buf[] = new byte[1024];

                // Percent is bytes so far over total. For example, one 1024-byte read of a
                // 2048-byte file gives 1024/2048*100 = 50.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    IntProgress = (int) (((float) count / length) * 100);
                    // 更新进度
                    Message msg = new Message();
                    msg.arg1 = length;
                    msg.arg2 = IntProgress;
                    msg.what = DOWNLOAD_UPDATE;
                    mhandler.sendMessage(msg);
                    // read returns -1 at end of stream. DOWNLOAD_OVER then asks mhandler to
                    // dismiss the notice and start the install.
                    if (numread <= 0) {
                        mhandler.sendEmptyMessage(DOWNLOAD_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!isCancel);//点击取消就停止下载.

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The Handler is bound to the Looper of the thread that constructs this object, and its
     * messages are handled there.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IS_UPDATE:
                    ShowUpdateNoticDialog();
                    break;
                // arg1 carries the content length and arg2 the percentage. Both are only logged.
                case DOWNLOAD_UPDATE:
                    int length = msg.arg1;
                    int cont = msg.arg2;
                    Log.v(TAG, "length: "+length+",cont :"+cont);
                    break;
                case DOWNLOAD_OVER:
                    NoticeDialog.dismiss();
                    InstallApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装Apk
     */
    private void InstallApk() {
        // Opens the installer only if the APK file exists. Otherwise it does nothing.
        File Apkfile = new File(SaveFileName);
        if (Apkfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FileProvider needs a provider declared with the authority packageName +
            // ".fileprovider" and a path that covers the file. If it is missing, getUriForFile
            // throws IllegalArgumentException.
            intent.setDataAndType(
                    FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", Apkfile),
                    "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
        }
    }

    /*
     *  比较 本地应用APK的versionName 与 服务器返回APK的versionName,返回是否需要更新
     * @return True: 需要更新
     *         False : 不需要更新
     */

    private boolean isUpt(String oldVersion, String newVersion) {
        // Compares versions segment by segment as integers. "1.2.3" against "1.3" is equal at 1,
        // then 3 > 2, so it returns true. "1.2" against "1.2.1" runs out of old segments at index
        // 2, so it returns true. "1.2.1" against "1.2" ends the loop and returns false.
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion))
            return false;
        String[] oldArrayStrings = oldVersion.split("\\.");
        String[] newArrayStrings = newVersion.split("\\.");
        if (oldArrayStrings.length != newArrayStrings.length)
            ;
        // The loop runs over the server's segments. Extra local segments are never compared.
        for (int i = 0; i < newArrayStrings.length; i++) {
            // 服务器版本段数更多或某一段更大时需要更新
            if (oldArrayStrings.length <= i || getInt(newArrayStrings[i]) > getInt(oldArrayStrings[i]))
                return true;
            if (getInt(newArrayStrings[i]) < getInt(oldArrayStrings[i]))
                return false;
        }

        return false;
    }

    private int getInt(String value) {
        // Returns -1 for any segment that does not parse as an integer, so a non-numeric local
        // segment such as "a" loses to "0".
        int i = -1;
        try {
            i = Integer.valueOf(value);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * ---------------------------- 版本更新 -----------------------
     **/
}
