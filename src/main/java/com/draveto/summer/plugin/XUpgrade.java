/*
 * Cordova plugin that lets web code check a server for a newer web-bundle version, download and
 * unpack a web bundle, download and install an APK, read the stored bundle version, or finish the
 * activity. execute routes each action name to a private handler. Version checks run the HTTP
 * request on a new background thread through HttpHelper. Downloads go through UMFile.download,
 * with a callback object that reacts to the responses. The bundle version is kept as JSON in a
 * private internal file, read by getLocalVersion and written by setLocalVersion. One shared
 * progress dialog is shown by upgrade and upgradeApp and dismissed by the download callbacks.
 */
package com.draveto.summer.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.UMFile;
import com.galnovex.uap.um.service.HttpCallback;
import com.galnovex.uap.um.service.HttpHelper;
import com.galnovex.uap.um.service.ServiceCallback;
import com.draveto.summer.util.LoadingProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XUpgrade extends CordovaPlugin {

    /**
     * Name of the private internal file that stores the version JSON, used by both getLocalVersion
     * and setLocalVersion.
     */
    private static String APP_CONFIG = "app_config";
    /**
     * Key in the checkVersion result; its value is the string "true" or "false", not a JSON
     * boolean.
     */
    private static String UPT_READY = "upt_ready";
    /**
     * Created on first use by showProgressDialog and reused for the plugin's lifetime, so every
     * download shares this one dialog.
     */
    private LoadingProgressDialog progressDialog;
    /**
     * Returns false for any unknown action so Cordova reports it as invalid. Actions that take
     * arguments read the first array element as an object; if it is missing, getJSONObject throws
     * a JSONException to the caller.
     */
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        boolean flag = true;
        if("checkVersion".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            checkVersion(argumentsObject, callbackContext);
        }else if("upgrade".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            upgrade(argumentsObject, callbackContext);
        }else if("getVersion".equals(action)){
            // Returns the stored version JSON as is, which is an empty object when the config file
            // is absent or unreadable.
            callbackContext.success(this.getLocalVersion(cordova.getActivity()));
        }else if("upgradeApp".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            upgradeApp(argumentsObject, callbackContext);
        }else if("exitApp".equals(action)){
            JSONObject argumentsObject = args.getJSONObject(0);
            exitApp(argumentsObject,callbackContext);
        }
        else {
            flag = false;
        }

        return flag;
    }

    private void upgradeApp(JSONObject args,
                            final CallbackContext callbackContext  ){
        // The dialog is closed by AppDownloadCallback on success or error.
        showProgressDialog("正在更新,请稍后");
        // Uri.encode escapes every reserved character, and the replace calls then restore : / ? &
        // = so that the scheme, path and query structure survive while other characters stay
        // escaped; for example "a b" in a query value becomes "a%20b".
        String url = Uri.encode(args.optString("url")).replace("%3A",":").replace("%2F","/").replace("%3F","?").replace("%26","&").replace("%3D","=");
        String appid = args.optString("appid");
        final UMActivity ctx = (UMActivity) this.cordova.getActivity();
        final UMEventArgs ugArgs =  new UMEventArgs(ctx);
        ugArgs.put("url",url);
        ugArgs.put("override",true);
        // The suffix has hour resolution (ten digits), so two downloads of the same appid within
        // one hour get the same file name.
        ugArgs.put("filename",appid+"_"+getRandomName()+".apk");
        // Downloads go to the external files directory; if external storage is not mounted,
        // getFilepath returns an empty string here.
        ugArgs.put("locate",getFilepath(ctx,false));
        // The callback keeps ugArgs to reach the activity and keeps callbackContext to report
        // success after the install intent starts.
        ugArgs.put("callback_object", new AppDownloadCallback(ugArgs,callbackContext));
        UMFile.download(ugArgs);
    }
    /*
    * 提供更新方法，自动获取更新包
    */
    private void upgrade(JSONObject args,
                         final CallbackContext callbackContext  ){
        // Dismissed by HtmlDownloadCallback on completion or on error.
        showProgressDialog("正在更新,请稍后");
        String url = args.optString("url");
        final UMActivity ctx = (UMActivity) this.cordova.getActivity();
        final UMEventArgs ugArgs =  new UMEventArgs(ctx);
        ugArgs.put("url",url);
        ugArgs.put("override",true);
        ugArgs.put("filename","www.zip");
        ugArgs.put("locate",getFilepath(ctx, false));
        // No "version" is put into ugArgs here, so the callback's version-saving step depends on
        // what args.getString returns for a missing key.
        ugArgs.put("callback_object", new HtmlDownloadCallback(ugArgs,callbackContext));
        UMFile.download(ugArgs);
    }

    /**
     * Unlike checkVersion, this fetches the version JSON and immediately downloads the bundle from
     * its downloadUrl, without comparing versions or showing the dialog.
     */
    private void upgradeEmm(JSONObject args,
                            final CallbackContext callbackContext  ){
        final String url = args.optString("updateUrl");
        final UMActivity ctx = (UMActivity) this.cordova.getActivity();
        new Thread(new Runnable() {
            public void run(){
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("tp", "none");
                try {
                    new HttpHelper().connect(
                            url,
                            paramMap,
                            HttpHelper.HttpMethod.GET,
                            10000,
                            new HttpCallback() {
                                @Override
                                public void execute(String response) {
                                    if(TextUtils.isEmpty(response)) {
                                        callbackContext.error("Request Fail");
                                        return;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // getJSONObject throws if "version" is absent, which the
                                        // catch below reports as an error to the caller.
                                        String jsonNum = jsonObject.getJSONObject("version").optString("number");
                                        String downUrl = jsonObject.optString("downloadUrl");
                                        //下载包
                                        UMEventArgs umArgs = new UMEventArgs(ctx);
                                        umArgs.put("url",downUrl);
                                        umArgs.put("number",jsonNum);
                                        // Storing the number under "version" lets
                                        // HtmlDownloadCallback persist it with setLocalVersion
                                        // after unzipping.
                                        umArgs.put("version",jsonNum);
                                        umArgs.put("override",true);
                                        umArgs.put("filename","www.zip");
                                        umArgs.put("locate",getFilepath(ctx, false));
                                        umArgs.put("callback_object", new HtmlDownloadCallback(umArgs,callbackContext));
                                        UMFile.download(umArgs);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callbackContext.error("find error,please check log");
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error("find error,please check log");
                }
            }
        }).start();
    }

    /**
     * 获取当前app的版本号
     */
    public static JSONObject getAppVersion(UMEventArgs args){
        // Any failure is only logged, so callers can get an empty object or one with only some
        // keys.
        JSONObject resultJson = new JSONObject();
        try {
            PackageManager manager = args.getUMActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(args.getUMActivity().getPackageName(), 0);
            String versionName = info.versionName;
            // versionCode is an int, so it is turned into a string to match versionName's type in
            // the result.
            String versionCode = info.versionCode+"";
            resultJson.put("versionName",versionName);
            resultJson.put("versionCode",versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Prefers a "version" object in the stored config and otherwise returns the app's package
     * versions as a JSON string. The file as written by setLocalVersion holds only a "number" key,
     * so after such a write this falls back to getAppVersion.
     */
    public static String getVersion(UMEventArgs args){
        String number = "";
        if(null == XUpgrade.getLocalVersion(args.getUMActivity()).optJSONObject("version")){
            number = XUpgrade.getAppVersion(args).toString();
        }else{
            number = XUpgrade.getLocalVersion(args.getUMActivity()).optJSONObject("version").toString();
            if(TextUtils.isEmpty(number)){
                number = XUpgrade.getAppVersion(args).toString();
            }
        }
        return number;
    }


    public void exitApp(JSONObject args,
                        final CallbackContext callbackContext){
        // Only finishes the current activity; callbackContext is never called, so the JavaScript
        // side gets no reply.
        this.cordova.getActivity().finish();
    }

    /**
     * 判断是否需要更新
     */
    private boolean isUpt(String jsonNum,String localNum){
        // Compares dotted versions part by part as integers. "1.2.10" vs "1.2.9" gives true (10 >
        // 9). "2.0" vs "2" gives true because the local version runs out first. "1.3" vs "1.3.1"
        // gives false because the loop ends with all parts equal. A part that does not parse
        // counts as -1, so "1.a" vs "1.0" gives false.
        String[] splitNum = jsonNum.split("\\.");
        String[] splitLocal = localNum.split("\\.");
        for (int i=0;i<splitNum.length;i++ ) {
            if(splitLocal.length<=i) return true;
            if(getValue(splitNum[i])>getValue(splitLocal[i])) return true;
            if(getValue(splitNum[i])<getValue(splitLocal[i])) return false;
        }
        return false;
    }

    private int getValue(String value){
        // -1 is the fallback for non-numeric or empty parts, which ranks them below any real
        // number.
        int i = -1;
        try{
            i = Integer.valueOf(value);
        }catch (Exception e){

        }
        return i;
    }

    /**
     * 请求服务器获取应用版本信息
     */
    private void checkVersion(JSONObject args,
                              final CallbackContext callbackContext  ){
        // The HTTP call is started on a new thread; the result reaches JavaScript only through
        // callbackContext, from whichever thread invokes the HttpCallback.
        final String url = args.optString("updateUrl");
        new Thread(new Runnable() {
            public void run(){
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("tp", "none");
                try {
                    new HttpHelper().connect(
                            url,
                            paramMap,
                            HttpHelper.HttpMethod.GET,
                            10000,
                            new HttpCallback() {
                                @Override
                                public void execute(String response) {
                                    // An empty response is treated as a failed request.
                                    if(TextUtils.isEmpty(response)) {
                                        callbackContext.error("Request Fail");
                                        return;
                                    }
                                    try {
                                        JSONObject callbackJson = new JSONObject();
                                        JSONObject jsonObject = new JSONObject(response);
                                        String jsonNum = jsonObject.getJSONObject("version").optString("number");
                                        // Reads the "number" key that setLocalVersion writes; it
                                        // is empty when no config file exists yet.
                                        String localNum = XUpgrade.getLocalVersion(XUpgrade.this.cordova.getActivity()).optString("number");
                                        // With no stored version, the server's number is recorded
                                        // as the local one and no update is reported. The first
                                        // check therefore only sets a baseline.
                                        if(TextUtils.isEmpty(localNum)){
                                            XUpgrade.setLocalVersion(XUpgrade.this.cordova.getActivity(),jsonNum);
                                            callbackJson.put(UPT_READY,"false");
                                        }else{
                                            // Only the server's number, not the local one, drives
                                            // the loop length inside isUpt.
                                            boolean isUp = XUpgrade.this.isUpt(jsonNum,localNum);
                                            callbackJson.put(UPT_READY,""+isUp);
                                        }
                                        callbackContext.success(callbackJson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callbackContext.error("JSON error,please check log");
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error("find error,please check log");
                }
            }
        }).start();
    }

    /**
     * 获取版本信息
     **/
    private static JSONObject getLocalVersion(Context context){
        // Any failure (missing file, I/O error, bad JSON) is logged and leaves the empty object,
        // so callers can always call opt methods on the result.
        JSONObject resultJson = new JSONObject();
        FileInputStream in = null;
        try {
            in = context.openFileInput(APP_CONFIG);
            String data = "";
            byte[] bytes = new byte[1024];
            int len;
            // The file is read in 1024-byte chunks and each chunk is turned into a String with the
            // platform default charset before being appended.
            while ((len = in.read(bytes)) > 0){
                data += new String(bytes, 0, len);
            }
            resultJson = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(in!=null){
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultJson;
    }

    private static void setLocalVersion(Context context, String jsonNum){
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces the whole file, so the config ends up holding only this
            // number.
            out = context.openFileOutput(APP_CONFIG,context.MODE_PRIVATE);
            // The version is inserted into the JSON text without escaping, so it must not contain
            // quotes or backslashes to stay parseable by getLocalVersion.
            String data = "{\"number\":\""+jsonNum+"\"}";
            out.write(data.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (out != null){
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles web-bundle download responses: on completion it unzips the bundle into internal
     * storage, optionally records the new version, and reports success; on error it shows a toast.
     */
    private class HtmlDownloadCallback implements ServiceCallback {
        private UMEventArgs args;
        private CallbackContext callbackContext;
        private UMActivity ctx = null;
        public HtmlDownloadCallback(UMEventArgs args,CallbackContext callbackContext){
            this.args = args;
            this.callbackContext = callbackContext;
            ctx = args.getUMActivity();
        }

        /**
         * Only a response whose fileSize is empty or absent is treated as the finished download;
         * any other response is ignored, so success is reported at most once per finished
         * download.
         */
        @Override
        public void execute(JSONObject response) {//正常返回下载完成后调用进行解压
            UMEventArgs callArgs = new UMEventArgs(ctx);
            String appid = args.getString("appid");
            // The version is present only when the caller put it into the download args, as
            // upgradeEmm does.
            String version = args.getString("version");
            callArgs.put("path",response.optString("savePath"));
            // Unzips into the internal files directory, while the archive itself was saved under
            // the external summercore folder.
            callArgs.put("folderpath",getFilepath(ctx,true));
            if(response.optString("fileSize").equals("")){//下载完成
                UMFile.upZipFile(callArgs);
                // The stored version is updated only after upZipFile returns, so a later
                // checkVersion compares against the bundle that was unpacked.
                if(!TextUtils.isEmpty(version)){
                    XUpgrade.setLocalVersion(ctx,version);
                }
                removeProgressDialog();
                callbackContext.success();
            }
        }
        /**
         * The JavaScript callback is not notified on error; only the dialog is closed and a long
         * toast (duration 1) shows the code and message on the UI thread.
         */
        @Override
        public void error(final String code, final String message) {//异常调用
            removeProgressDialog();
            ctx.runOnUiThread(new Runnable() {
                public void run() {
                    String str = "警告：下载失败\n"+code+":"+message;
                    Toast.makeText(ctx, str,1).show();
                }
            });
        }
    }

    /**
     * Handles APK download responses: on completion it opens the system installer for the saved
     * file and reports success; on error it shows a toast.
     */
    private class AppDownloadCallback implements ServiceCallback {
        UMActivity ctx;
        CallbackContext callback;
        UMEventArgs args;
        public AppDownloadCallback(UMEventArgs args,CallbackContext callback){
            ctx = args.getUMActivity();
            this.callback = callback;
            this.args = args;
        }

        /**
         * The dialog is dismissed on every response, even ones that do not signal completion.
         */
        @Override
        public void execute(JSONObject response) {//正常返回下载完成后调用进行安装
            removeProgressDialog();
            if (response != null) {
                if (response.optString("fileSize").equals("")) {//下载完成
                    // If the saved file does not exist, InstallApk does nothing, yet success is
                    // still reported.
                    InstallApk(response.optString("savePath"),ctx);
                    callback.success();
                }
            }
        }
        @Override
        public void error(final String code, final String message) {//异常调用
            removeProgressDialog();
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String str = "警告：下载失败\n"+code+":"+message;
                    Toast.makeText(ctx, str, 1).show();
                }
            });
        }
    }

    /**
     * Returns the internal files path when isInternal is true; otherwise it returns the app's
     * external files path plus "/summercore", or an empty string when external storage is not
     * mounted.
     */
    private String getFilepath(Context ctx,boolean isInternal) {
        String filepath = "";
        if (isInternal) {
            filepath = ctx.getFilesDir().getPath();
        }else{
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // getExternalFilesDir(null) is app-specific, so files here are removed with the
                // app.
                filepath = ctx.getExternalFilesDir(null).getPath() + "/summercore";
            }
        }
        return filepath;
    }

    private String getRandomName() {
        // Ten digits down to the hour, used only as a file-name suffix.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    private void InstallApk(String apkName, UMActivity context)
    {
        File Apkfile = new File(apkName);
        // A missing file is skipped silently, with no error to the caller.
        if(Apkfile.exists())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FileProvider.getUriForFile needs a provider declared in the manifest with the
            // authority packageName + ".fileprovider" whose paths cover the external download
            // folder; otherwise it throws.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", Apkfile), "application/vnd.android.package-archive");
            // Lets the installer activity read the content URI, which it could not open without
            // this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }

    /**
     * The message is used only when the dialog is first created; later calls reuse the same dialog
     * and ignore msg. If the dialog is already showing, it is dismissed and shown again. The back
     * key can cancel it, but a touch outside cannot.
     */
    public void showProgressDialog(String msg){
        if (progressDialog==null){
            progressDialog = new LoadingProgressDialog(this.cordova.getActivity(), msg);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }
    /**
     * Safe to call when no dialog was ever created or it is already hidden.
     */
    public void removeProgressDialog(){
        if(null!=progressDialog&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
