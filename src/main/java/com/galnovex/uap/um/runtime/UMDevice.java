/*
 * Exposes device features to the script runtime as static entry points that take UMEventArgs:
 * calls and messages, Wi-Fi and hardware details, camera, gallery and crop flows, storage and
 * memory figures, screenshots, QR codes and FTP transfer. Results come back in up to three ways:
 * as the return value, as a value written into the activity's UMContext under bindfield followed
 * by a data-binding refresh, and as keys added to args before RTHelper.execCallBack or
 * UMActivity.run invokes the script callback. Flows that leave the app register an
 * OnUMActivityResultListener on the activity and compare the request code they launched with. The
 * camera and gallery flows also save args as text in the cameraimgname preferences and rebuild
 * them from that text when the result returns. FTP uploads and downloads run on a new thread and
 * report a status string to the callback.
 */
package com.galnovex.uap.um.runtime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galnovex.uap.um.base.UMDslConfigure;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.control.UMHRCalendarView;
import com.galnovex.uap.um.control.UMMapActivity;
import com.galnovex.uap.um.control.UMTwoDCodeActivity;
import com.galnovex.uap.um.control.tellservice.ListeningCallService;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.device.UMDeviceResource;
import com.galnovex.uap.um.device.UMDialogListener;
import com.galnovex.uap.um.location.LocationFactory;
import com.galnovex.uap.um.location.LocationInfo;
import com.galnovex.uap.um.location.LocationProcessor;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.SimpleCallback;
import com.galnovex.uap.um.util.UMContactUtil;
import com.galnovex.uap.um.util.UMEmployee;
import com.galnovex.uap.um.util.UMOpenLocalFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备相关服务：打电话、发短信、发彩信、发邮件、拍照、相册、定位、文件打开与FTP传输等。
 */
public class UMDevice {

  /**
   * Built once when the class loads: a file in the external storage root whose name embeds the
   * loading thread's CPU time in milliseconds, not wall-clock time, so the name does not change
   * afterwards.
   */
  private static File photoName = new File(Environment.getExternalStorageDirectory(), "IMG_"
      + SystemClock.currentThreadTimeMillis() + ".jpg");

  /**
   * Delegates to a UMDeviceResource bound to the calling activity; nothing is returned and no
   * callback is run here.
   */
  public static void openAddressBook(UMEventArgs args) {
    UMDeviceResource device = new UMDeviceResource(args.getUMActivity());
    device.getTelephoneContent();
  }

  /**
   * Builds a dotted IPv4 string from the address the platform packs into an int, with the first
   * octet in the lowest byte.
   */
  public static String getWifiIP(UMEventArgs args) {
    RTHelper.enterService(UMDevice.class, "getWifiIP", args);
    WifiManager wifiManager = (WifiManager) args.getUMActivity().getSystemService(
        Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    int ipAddress = wifiInfo.getIpAddress();
    String ip = "" + (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
        + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    RTHelper.exitService(UMDevice.class, "getWifiIP", args);
    return ip;
  }

  public static void openSystemRequest(UMEventArgs args) {
    // Both uri and action are required by check() before the service is entered, so a missing key
    // stops the request before any intent is built.
    args.check("uri"); // 数据
    args.check("action"); // 跳入的ACTION
    RTHelper.enterService(UMDevice.class, "openSystemRequest", args);
    Uri uri = Uri.parse(args.getString("uri"));
    String action = args.getString("action");
    // Short action names get the standard prefix. "VIEW" has no dot (indexOf is -1) and becomes
    // "android.intent.action.VIEW", and a name starting with a dot (index 0) is also prefixed. A
    // name like "com.x.ACTION" is used unchanged.
    if (action.indexOf(".") <= 0) {
      action = "android.intent.action." + action;
    }
    Intent intent = new Intent(action);
    intent.setData(uri);
    args.getUMActivity().startActivity(intent);
    RTHelper.execCallBack(args);
    RTHelper.exitService(UMDevice.class, "openSystemRequest", args);
  }

  /**
   * Copies every top-level key of the JSON object into the intent as a String extra through
   * optString, so numbers and booleans arrive as text: {"id":5} adds the extra id="5". Returns the
   * same intent it was given.
   */
  private static Intent getIntent(JSONObject json, Intent intent) {
    for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
      String key = iterator.next();
      String u = json.optString(key);
      intent.putExtra(key, u);
    }
    return intent;
  }

  /**
   * Launches the main activity of the package named by android_packagename and passes the optional
   * param object as String extras. getPackageInfo throws NameNotFoundException when the package
   * cannot be found, and that is turned into a centred toast instead of a crash.
   */
  public static void openApp(UMEventArgs args) {

    UMActivity ctx = args.getUMActivity();
    String packagename = args.getString("android_packagename");

    JSONObject param = args.getJSONObject("param");

    try {

      PackageInfo pi = ctx.getPackageManager().getPackageInfo(packagename, 0);
      Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
      resolveIntent.setPackage(pi.packageName);

      // Lists the ACTION_MAIN activities inside that package. Only the first match is launched, so
      // with several entry activities the order returned by the package manager decides which one
      // opens.
      List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(resolveIntent, 0);

      ResolveInfo ri = (ResolveInfo) apps.iterator().next();

      if (ri != null) {

        // Package and class are read from the resolved activity and combined into an explicit
        // ComponentName, so the launch goes to exactly that activity.
        packagename = ri.activityInfo.packageName;

        String className = ri.activityInfo.name;

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);

        if (param != null) {
          launchIntent = getIntent(param, launchIntent);
        }

        ComponentName cn = new ComponentName(packagename, className);

        launchIntent.setComponent(cn);

        ctx.startActivity(launchIntent);

      }
    } catch (PackageManager.NameNotFoundException e) {

      e.printStackTrace();

      Toast toast = Toast.makeText(ctx.getApplicationContext(),
          "没有访问权限或者应用不存在", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();

    }
  }

  /**
   * 打开web
   * 
   * @param args
   */
  public static void openWebView(UMEventArgs args) {
    // Reuses openSystemRequest with action VIEW, so the URL opens in whatever app handles it. A
    // fresh UMEventArgs is built, so callback keys on the caller's args are not carried over.
    UMEventArgs aa = new UMEventArgs(args.getUMActivity());
    aa.put("uri", args.getString("url", "http://www.homepage.example"));
    aa.put("action", "VIEW");
    openSystemRequest(aa);
  }


  /**
   * 获取设备信息
   * 
   * @param args
   */
  public static String getDeviceInfo(final UMEventArgs args) {
    // Builds the device JSON, writes it into the context under bindfield and refreshes bindings
    // when that key is present, and then runs the named callback. A JSONException while building
    // leaves rs null, so the method returns an empty string instead of JSON text.
    RTHelper.enterService(UMDevice.class, "getDeviceInfo", args);
    JSONObject rs = null;
    UMActivity ctx = args.getUMActivity();
    try {
      rs = UMDevice.getDeviceInfo(ctx);

      if (args.containkey("bindfield")) {
        ctx.getUMContext().setValue(args.getString("bindfield"), rs);
        ctx.dataBinding();
      }
      if (args.containkey("callback")) {
        String callback = args.getString("callback", "");
        if (!Common.isEmpty(callback)) {
          ctx.run(callback, args);
        }
      }
    } catch (JSONException e) {

    }
    RTHelper.exitService(UMDevice.class, "getDeviceInfo", args);
    return rs == null ? "" : rs.toString();
  }

  /**
   * Collects identifiers, network details and build fields into one flat JSONObject. The screen
   * object is added only when ctx is an Activity, because the metrics come from the activity's
   * window manager.
   */
  @SuppressLint("NewApi")
  public static JSONObject getDeviceInfo(Context ctx) throws JSONException {
    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Activity.TELEPHONY_SERVICE);
    final String deviceid = tm.getDeviceId();
    WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    String wfaddress = info.getMacAddress();
    JSONObject devinfo = new JSONObject();
    // Above API level 8, deviceid is the hardware serial followed directly by the telephony device
    // id with no separator, so it differs from the imei field. On older levels both fields hold
    // the same value.
    if (Build.VERSION.SDK_INT > 8) {
      devinfo.put("deviceid", Build.SERIAL + deviceid);
    } else {
      devinfo.put("deviceid", deviceid);
    }
    // The first and last characters are dropped, which removes the quotes around a quoted SSID:
    // "\"Office\"" (length 8) becomes "Office". A length of 0 or 1 leaves ssid empty instead of
    // reaching substring.
    String assid = info.getSSID();
    int end = assid.length();
    String ssid = "";// 添加长度判断
    if (end > 1) {
      ssid = assid.substring(1, end - 1);
    }

    devinfo.put("wfaddress", wfaddress);
    devinfo.put("ssid", ssid);
    devinfo.put("imei", deviceid);
    devinfo.put("model", Build.MODEL);
    devinfo.put("os", "android");
    devinfo.put("version", Build.VERSION.RELEASE);
    devinfo.put("version_name", Build.VERSION.RELEASE);
    devinfo.put("kversion", "3.4.5");
    devinfo.put("cpu", Build.CPU_ABI);
    devinfo.put("manufacturer", Build.MANUFACTURER);
    devinfo.put("bootloader", Build.BOOTLOADER);
    DisplayMetrics metric = new DisplayMetrics();
    if (ctx instanceof Activity) {
      Activity ac = (Activity) ctx;
      // From API 17, getRealMetrics includes system decorations such as the navigation bar; older
      // levels fall back to getMetrics, which reports the usable area.
      if (android.os.Build.VERSION.SDK_INT >= 17) {
        ac.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
      } else {
        ac.getWindowManager().getDefaultDisplay().getMetrics(metric);
      }
      // density holds scaledDensity, which also reflects the user's font scale, while width and
      // height are converted to dp with the display density through px2dip.
      float density = metric.scaledDensity;
      JSONObject scr = new JSONObject();
      scr.put("width", px2dip(ctx, metric.widthPixels));
      scr.put("height", px2dip(ctx, metric.heightPixels));
      scr.put("density", density);
      devinfo.put("screen", scr);
    }
    return devinfo;
  }

  /**
   * Converts pixels to density-independent pixels and rounds to nearest by adding 0.5 before
   * truncation: 1080 px at density 3.0 gives 360.5, truncated to 360, and 1081 px gives 360.83,
   * also 360.
   */
  public static int px2dip(Context ctx, float pxValue) {
    float scale = ctx.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);
  }

  public static void vibrator(UMEventArgs args) {
    // Vibrates once for s milliseconds, or 500 when the key is absent.
    Vibrator vibrator = (Vibrator) args.getUMActivity().getSystemService(Service.VIBRATOR_SERVICE);
    vibrator.vibrate(args.getLong("s", 500));
  }

  public static void BBB(UMEventArgs args) {}

  /**
   * 打开文件
   * 
   * @param args
   */
  public static void openFile(UMEventArgs args) {
    // Resolves filepath plus filename to a real file and opens it in an external viewer chosen by
    // UMOpenLocalFile for filetype. Unsupported types, missing files and any exception during
    // resolution or launch each end in a different message on the activity.
    args.check("filename");
    args.check("filetype");
    args.check("filepath");
    if (UMOpenLocalFile.ishavethisfile(args.getString("filetype"))) {
      String path;
      String filenameType = "";
      try {
        String fileType = "";
        // Normalises the type to start with a dot, so "pdf" and ".pdf" both become ".pdf".
        if (args.getString("filetype").startsWith(".")) {
          fileType = args.getString("filetype");
        } else {
          fileType = "." + args.getString("filetype");
        }
        // filenameType is set only when the name contains that type and has a dot, and it is the
        // text from the last dot on. Example: filename "report.pdf" with type "pdf" gives 6 for
        // both indexes and filenameType ".pdf", so the name is used as is. Filename "report" gives
        // -1, filenameType stays empty, and joinFileName adds the type.
        int hasFileType = args.getString("filename").lastIndexOf(fileType);
        int start = args.getString("filename").lastIndexOf(".");
        if (start != -1 && hasFileType != -1) {
          filenameType = args.getString("filename").substring(start, args.getString("filename").length());
        }
        if (TextUtils.isEmpty(filenameType)) {
          // Exactly one slash separates directory and name, whether or not filepath already ends
          // in one.
          if (!args.getString("filepath").endsWith("/")) {
            path =
                args.getString("filepath") + "/"
                    + UMFile.joinFileName(args.getString("filename"), args.getString("filetype"));
          } else {
            path =
                args.getString("filepath")
                    + UMFile.joinFileName(args.getString("filename"), args.getString("filetype"));

          }
        } else {
          if (!args.getString("filepath").endsWith("/")) {
            path = args.getString("filepath") + "/" + args.getString("filename");

          } else {
            path = args.getString("filepath") + args.getString("filename");

          }
        }
        // 解析为实际的文件路径
        path = ThirdControl.getFile(args.getUMActivity(), path).getAbsolutePath();
        File file = new File(path);
        if (file.exists()) {
          Intent intent;
          String newPath = args.getUMActivity().getExternalFilesDir(null).getPath() + "/" + args.getString("filename");
          // A file under the app-private /data/data or /data/user trees is first copied into the
          // app's external files directory under the same name, and the viewer intent points at
          // that copy. Files elsewhere are handed over directly.
          if (path.startsWith("/data/data/") || path.startsWith("/data/user/")) {
            copyFile(path, newPath);
            File newFile = new File(newPath);
            intent = UMOpenLocalFile.getAttachmentIntent(newFile, args.getString("filetype"));
          } else {
            intent = UMOpenLocalFile.getAttachmentIntent(file, args.getString("filetype"));
          }
          args.getUMActivity().startActivity(intent);
        } else {
          args.getUMActivity().showMessage("the file not exists");
        }
      } catch (Exception e) {
        e.printStackTrace();
        args.getUMActivity().showMessage("we can't find application with opened file");
      }
    } else {
      args.getUMActivity().showMessage("不支持此格式文件");
    }

  }

  /**
   * Copies byte for byte through a 1444-byte buffer. Returns 0 on success, 1 when the source does
   * not exist (no output file is opened), and 2 on any exception after printing it. upLoad
   * branches on these three codes.
   */
  private static int copyFile(String oldPath, String newPath) {
    try {
      int byteread = 0;
      File oldfile = new File(oldPath);
      if (oldfile.exists()) {
        InputStream inStream = new FileInputStream(oldPath);
        FileOutputStream outStream = new FileOutputStream(newPath);
        byte[] buffer = new byte[1444];
        while ((byteread = inStream.read(buffer)) != -1) {
          outStream.write(buffer, 0, byteread);
        }
        outStream.flush();
        outStream.close();
        inStream.close();
      } else {
        return 1;
      }
    } catch (Exception e) {
      System.out.println("复制单个文件操作出错");
      e.printStackTrace();
      return 2;
    }
    return 0;
  }

  /**
   * Shared by openFlash and closeFlash. It is non-null while the torch is on and reset to null
   * after release.
   */
  private static Camera m_Camera = null;

  /**
   * 关闭闪光
   * 
   * @param args
   */
  public static void closeFlash(UMEventArgs args) {
    RTHelper.enterService(UMDevice.class, "closeFlash", args);
    // When no camera is held, one is opened only to be stopped and released. The method therefore
    // ends with m_Camera null and the callback run, and a null from Camera.open is skipped by the
    // second check.
    if (m_Camera == null) {
      m_Camera = Camera.open();
    }
    if (m_Camera != null) {
      m_Camera.stopPreview();
      m_Camera.release();
      m_Camera = null;

    }
    RTHelper.execCallBack(args);
    RTHelper.exitService(UMDevice.class, "closeFlash", args);
  }

  /**
   * 打开闪光
   * 
   * @param args
   */
  public static void openFlash(UMEventArgs args) {
    RTHelper.enterService(UMDevice.class, "openFlash", args);
    // Reuses the camera already held when openFlash is called again. Torch mode is set in the
    // parameters before startPreview, and the camera stays in m_Camera so closeFlash can release
    // it.
    if (m_Camera == null) {
      m_Camera = Camera.open();
    }
    final Camera.Parameters parameters = m_Camera.getParameters();
    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    m_Camera.setParameters(parameters);
    m_Camera.startPreview();
    RTHelper.execCallBack(args);
    RTHelper.exitService(UMDevice.class, "openFlash", args);
  }

  /**
   * 身份认证
   * 
   * @param args
   */
  public static UMEventArgs openAuthentication(UMEventArgs args) {
    // Starts an identity-check activity of another application through an explicit component,
    // copies six string extras from args, and registers a listener that reports its result. The
    // returned UMEventArgs is the object the listener fills later, so it has no result keys at
    // return time.
    final UMActivity act = args.getUMActivity();
    final UMEventArgs umargs = new UMEventArgs(act);
    String callback = args.getString("callback", "");
    final String callbackFinal = callback;
    Intent intent = new Intent();
    intent.setComponent(new ComponentName("com.asiainfo.cm10085", "com.asiainfo.cm10085.IdentityAuthenticationActivity"));
    intent.putExtra("transactionID", args.getString("transactionID"));
    intent.putExtra("billId", args.getString("billId"));
    intent.putExtra("account", args.getString("account"));
    intent.putExtra("channelCode", args.getString("channelCode"));
    intent.putExtra("provinceCode", args.getString("provinceCode"));
    intent.putExtra("signature", args.getString("signature"));

    // The listener is registered after the launch and does not filter by code, so request and
    // result codes are passed to the script as received.
    act.startActivityForResult(intent, 9999);
    act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
      public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
        try {

          // The reply is assembled by string concatenation: result true and idCard X give
          // {"result":true,"idCard":"X"}. A missing data intent or missing extras throws, and the
          // empty catch then skips the callback.
          boolean result = (boolean) data.getExtras().getBoolean("result", false);
          String idCardJson = data.getStringExtra("idCard");
          String retStr =
              "{\"result\":" + result + ",\"idCard\":\"" + idCardJson + "\"}";
          umargs.put("requestCode", requestCode);
          umargs.put("resultCode", resultCode);
          umargs.put("data", retStr);
          if (!Common.isEmpty(callbackFinal)) {
            activity.run(callbackFinal, umargs);
          }
        } catch (Exception e) {}
      }
    });
    return umargs;
  }

  /**
   * 拍照
   * 
   * @param args
   */
  public static void openCamera(UMEventArgs args) {
    // Takes a photo with the system camera into a random file in the app's external directory. On
    // return it corrects the EXIF rotation, optionally compresses, binds the path and runs the
    // callback. Request code 1000 links the launch to the listener's switch case.
    final UMActivity act = args.getUMActivity();
    File albumPath = UMFile.getExternalDirRandomFileName(args.getUMActivity(), "jpg");

    final String bindfield = args.getString("bindfield");

    final String callback = args.getString("callback", "");

    // albumpath is added to args before they are saved as text below, so the saved text carries
    // the output path that the listener reads back.
    args.put("albumpath", albumPath.getPath());
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    // EXTRA_OUTPUT makes the camera write the full-size image to albumPath instead of returning it
    // in the result intent, and return-data false matches that.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + albumPath.getPath()));
    intent.putExtra("return-data", false);
    final Object obj = args.get("callback_object");
    /**
     * 保存全局的args对象
     */
    act.startActivityForResult(intent, 1000);
    // The args text is stored under key filesimg in the cameraimgname preferences. commit writes
    // synchronously, so the text is stored before the camera result can arrive.
    SharedPreferences name = act.getSharedPreferences("cameraimgname", 0);
    SharedPreferences.Editor edit = name.edit();
    edit.putString("filesimg", args.toString());
    edit.commit();
    act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
      public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
          switch (requestCode) {
            case 1000:
              // Rebuilds args from the saved text. The first and last characters are dropped, the
              // rest is split on commas, and each piece is split on "=". Pieces without "=" are
              // skipped, and only the parts before the first "=" and between it and the next are
              // kept. Stored text {a=1, b=2} gives a="1" and b="2"; all values are restored as
              // strings, and a value containing a comma is cut there.
              SharedPreferences sp = activity.getSharedPreferences("cameraimgname", 0);
              String videoPath = sp.getString("filesimg", "");
              videoPath = (String) videoPath.subSequence(1, videoPath.length() - 1);
              String[] split = videoPath.split(",");
              UMEventArgs newArgs = new UMEventArgs(activity);
              for (int i = 0; i < split.length; i++) {
                String[] dset = split[i].split("=");
                if (dset.length >= 2) {
                  String key = dset[0].trim();
                  String value = dset[1].trim();;
                  newArgs.put(key, value);
                }
              }
              String albumpath = newArgs.getString("albumpath");
              // readPictureDegree runs again inside the branch. A non-zero angle sends the image
              // through rotaingImageView, which writes the rotated version back over the same
              // path.
              if (readPictureDegree(albumpath) != 0) {
                /** 根据角度压缩照片 */
                BitmapFactory bitmapFactory = new BitmapFactory();
                Bitmap btm = bitmapFactory.decodeFile(albumpath);
                albumpath = rotaingImageView(readPictureDegree(albumpath), btm, albumpath);
              }

              // compressionPhoto writes a separate compressed copy and records its path as
              // compressImgPath in newArgs; albumpath still points at the full image.
              if (newArgs.containkey("compressionRatio")) {

                compressionPhoto(activity, newArgs, albumpath);
              }
              // The path is stored under the bindfield name (imgPath when absent) and under
              // imgPath. albumpath is removed so the callback sees only the result keys.
              newArgs.put(newArgs.getString("bindfield", "imgPath"), albumpath);
              newArgs.put("imgPath", albumpath);

              newArgs.remove("albumpath");
              try {
                if (!Common.isEmpty(newArgs.getString("callback", ""))) {
                  // callback_object is taken from the original args captured at launch, because
                  // the values restored from text are plain strings.
                  newArgs.put("callback_object", obj);
                  newArgs.put("status", "success");
                  RTHelper.execCallBack(newArgs);
                }
              } catch (Exception e) {
              }
              // The context value is keyed by the restored bindfield, and onDatabinding is called
              // after it is set.
              activity.getUMContext().setValue(newArgs.getString("bindfield"), albumpath);
              activity.onDatabinding();
              break;
            default:
              break;
          }
        }
      }

    });
    args.setUMActivity(act);
  }

  /**
   * 读取照片角度
   * 
   * @param path
   * @return
   */
  public static int readPictureDegree(String path) {
    // Maps the EXIF orientation tag to a clockwise angle: ROTATE_90, ROTATE_180 and ROTATE_270
    // give 90, 180 and 270. Every other value gives 0, and so does a missing tag (read as
    // ORIENTATION_NORMAL) or an unreadable file (IOException).
    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(path);

      int orientation =
          exifInterface.getAttributeInt(
              ExifInterface.TAG_ORIENTATION,
              ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
      }

    } catch (IOException e) {
      e.printStackTrace();
    }
    return degree;
  }

  /**
   * Passes the bitmap through BitmapUtil.compressImage with 480 and 800, rotates the result by
   * angle with a matrix, and overwrites albumpath with it as a quality-100 JPEG. The returned
   * string is that same path even when the write fails, because the IOException is only printed.
   */
  public static String rotaingImageView(int angle, Bitmap bitmap, String albumpath) {
    //旋转图片动作
    Matrix matrix = new Matrix();;
    matrix.postRotate(angle);
    System.out.println("angle2=" + angle);
    // 创建新的图片
    Bitmap bitmap1;
    bitmap1 = BitmapUtil.compressImage(bitmap, 480f, 800f);
    // createBitmap with filtering smooths the rotated pixels. For 90 or 270 degrees, the output
    // width and height are swapped relative to bitmap1.
    Bitmap resizedBitmap =
        Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);

    File file = new File(albumpath);
    try {
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
      resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
      bos.flush();
      bos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return file.toString();
  }



  /**
   * 按 compressionRatio 压缩图片，压缩后的路径放入 compressImgPath
   * 
   * @param activity
   * @param newArgs
   * @param albumpath
   */
  public static void compressionPhoto(UMActivity activity, UMEventArgs newArgs, String albumpath) {
    // compressionRatio is a fraction turned into JPEG quality: "0.5" (also the default) gives 50
    // and "0.8" gives 80. A non-numeric value makes Float.valueOf throw NumberFormatException to
    // the caller.
    String compreStr = newArgs.getString("compressionRatio", "0.5");
    Float compressionRatio = Float.valueOf(compreStr);
    Bitmap bm = BitmapUtil.newFile(activity, albumpath);
    File savePath = UMFile.getExternalDirRandomFileName(activity, "jpg");
    // The compressed file name is the random file's path followed by "_compress" and the extension
    // of the source. For example, a source x.jpg appends "_compress.jpg".
    String compressImg = savePath + "_compress" + albumpath.substring(albumpath.lastIndexOf("."));
    newArgs.put("compressImgPath", compressImg);
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(compressImg);
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    }
    bm.compress(Bitmap.CompressFormat.JPEG, (int) (compressionRatio * 100.0F), fos);
  }


  /**
   * Returns the line number reported by TelephonyManager. That value can be null or empty when the
   * SIM does not store it.
   */
  public static String getPhone(UMEventArgs args) {
    TelephonyManager tele =
        (TelephonyManager) args.getUMActivity().getSystemService(Context.TELEPHONY_SERVICE);
    return tele.getLine1Number();
  }

  /**
   * Returns a fixed temp folder under the external storage root, with a trailing slash; the folder
   * is not created here.
   */
  public static String getAppAlbumPath(UMEventArgs args) {
    String ss =
        Environment.getExternalStorageDirectory().getAbsolutePath().toString()
            + "/temp/";
    return ss;
  }

  /**
   * 系统提供的照相功能
   * 
   * @param args
   */
  public static void capturePhoto(UMEventArgs args) {
    // Shows a two-item chooser: camera (request 1) or gallery (request 3). When isneedcorp is
    // "true", gallery picks go through a 640x640 crop (request 12311), and camera results are
    // rebuilt from the args saved by savePhoto. Completed flows bind the image path under
    // bindfield and run the callback.
    File albumPath = UMFile.getExternalStorageRandomFileName("jpg");
    final String bindfield = args.getString("bindfield");
    final String callback = args.getString("callback", "");
    String isNeedCorp = args.getString("isneedcorp", "false");
    final Object obj = args.get("callback_object");
    args.put("albumpath", albumPath.getPath());
    // savePhoto stores the args text and the isneedcorp flag before any activity starts, so the
    // listener can read both back from preferences.
    UMActivity act = savePhoto(args, isNeedCorp);
    act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
      public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
          // Requests 3 and 12311 share one branch. The stored isneedcorp flag decides whether a
          // picked image is used directly or sent to the crop first.
          if (requestCode == 3 || requestCode == 12311) {

            String iscorp = getShearCompression(activity, "isneedcorp");

            // Reached for a finished crop, or for a gallery pick when cropping is off. Without
            // cropping, the picked content URI is resolved to a file path; after a crop, the image
            // was written to albumPath, so that path is used.
            if (requestCode == 12311 || iscorp.equals("false")) {
              String albumpath;
              if (iscorp.equals("false")) {
                if (data == null) {
                  return;
                }
                Uri pic = data.getData();
                albumpath = getUriToPath(activity, pic);
              } else {
                albumpath = albumPath.getAbsolutePath();
              }

              args.put(args.getString("bindfield"), albumpath);
              args.put("imgPath", albumpath);
              args.remove("albumpath");

              try {

                if (!Common.isEmpty(args.getString("callback", ""))) {
                  args.put("callback_object", obj);
                  RTHelper.execCallBack(args);
                }
              } catch (Exception e) {
              }
              activity.getUMContext().setValue(bindfield, albumpath);
              activity.dataBinding();;
            } else {
              // The crop starts a new activity whose result returns to this same listener with
              // request 12311, which lands in the branch above.
              if (data != null) {
                Uri uri = data.getData();
                cropImageUri(activity, uri, 640, 640, 12311, albumPath.getAbsolutePath());
              }
            }

          } else if (requestCode == 1) {
            // For a camera result, args are rebuilt from key fileimg written by savePhoto. The
            // camera wrote straight to the albumpath stored in that text.
            SharedPreferences sp = activity.getSharedPreferences("cameraimgname", 0);
            String videoPath = sp.getString("fileimg", "");
            videoPath = (String) videoPath.subSequence(1, videoPath.length() - 1);
            String[] split = videoPath.split(",");
            UMEventArgs newArgs = new UMEventArgs(activity);
            for (int i = 0; i < split.length; i++) {
              String[] dset = split[i].split("=");
              if (dset.length >= 2) {
                String key = dset[0].trim();
                String value = dset[1].trim();
                newArgs.put(key, value);
              }
            }
            String albumpath = newArgs.getString("albumpath");

            if (newArgs.containkey("compressionRatio")) {

              compressionPhoto(activity, newArgs, albumpath);
            }
            // The path is stored under the restored bindfield name, and albumpath is removed
            // before the callback.
            newArgs.put(newArgs.getString("bindfield"), albumpath);
            newArgs.remove("albumpath");
            try {
              if (!Common.isEmpty(newArgs.getString("callback", ""))) {
                newArgs.put("callback_object", obj);
                RTHelper.execCallBack(newArgs);
              }
            } catch (Exception e) {

            }
            activity.getUMContext().setValue(newArgs.getString("bindfield"), albumpath);
            activity.onDatabinding();

          }
        }

      }
    });
    args.setUMActivity(act);

    AlertDialog dialog = null;;

    if (0 == 0) {
      // Item 0 launches the camera with EXTRA_OUTPUT pointing at albumPath. Any other index opens
      // the image picker on the internal media store with request 3.
      dialog =
          new android.app.AlertDialog.Builder(args.getUMActivity()).setItems(new String[] {"打开相机", "打开相册"},
              new UMDialogListener(act, args) {
                public void onClick(DialogInterface dialog, int which) {
                  // 下标0为拍照，否则打开相册
                  if (which == 0) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + albumPath.getPath()));
                    intent.putExtra("return-data", false);
                    act.startActivityForResult(intent, 1);
                  } else {
                    // 跳转到相册
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
                    UMEventArgs args = getEventArgs();
                    args.getUMActivity().startActivityForResult(intent, 3);
                  };
                }
              }).create();;
    }
    // The dialog was just created, so show() runs on every call.
    if (!dialog.isShowing()) {
      dialog.show();
    }


  }

  /**
   * Saves args as text under fileimg and isNeedCorp under isneedcorp in the cameraimgname
   * preferences, replacing the values of any earlier request. Returns the same activity so the
   * caller can register its result listener on it.
   */
  public static UMActivity savePhoto(UMEventArgs args, String isNeedCorp) {
    UMActivity act = args.getUMActivity();
    SharedPreferences name = act.getSharedPreferences("cameraimgname", 0);
    SharedPreferences.Editor edit = name.edit();
    edit.putString("fileimg", args.toString());
    edit.putString("isneedcorp", isNeedCorp);
    edit.commit();
    return act;
  }

  /**
   * 选择视频
   * 
   * @param args
   */
  public static void captureVideo(UMEventArgs args) {
    // Picks a video and reports its file path to the callback. The listener is registered before
    // the picker starts, and with no callback name nothing is done on return.
    final String callback = args.getString("callback", "");
    final UMActivity act = args.getUMActivity();

    act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
      public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
        UMEventArgs newArgs = new UMEventArgs(activity);
        if (!Common.isEmpty(callback)) {
          if ((resultCode == Activity.RESULT_OK) && (data != null)) {
            Uri uri = data.getData();

            String[] proj = {MediaStore.Images.Media.DATA};

            // Resolves the returned URI through the DATA column. A null cursor, a missing column
            // or no rows ends the handler without calling the callback.
            Cursor cursor = act.managedQuery(uri, proj, null, null, null);
            if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
              return;
            }

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();

            String path = cursor.getString(column_index);

            newArgs.put("path", path);
            activity.run(callback, newArgs);
          }
        }

      }
    });
    args.setUMActivity(act);

    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "video/*");
    // The listener above does not check the request code, so whatever result reaches it is handled
    // as a video pick.
    args.getUMActivity().startActivityForResult(intent, 3);


  }



  /**
   * Opens UMTwoDCodeActivity with the scan-frame settings passed as strings in a Bundle, each with
   * its own default, such as a 150 by 80 frame. On a return with request 32142 and data, the
   * scanned text is stored as umdcode in args and under bindfield, and then the callback runs, or
   * afteraction when there is no callback.
   */
  public static void captureTwodcode(UMEventArgs args) {

    final String callback = args.getString("callback", "");

    final String binderfiled = args.getString("bindfield", "");

    final String afteraction = args.getString("afteraction", "");

    String framewidth = args.getString("framewidth", "150");

    String frameheight = args.getString("frameheight", "80");

    String frametext = args.getString("frametext", "对准二维码，条形码进行扫描");

    String isVisible = args.getString("framevisible", "true");

    String frameleft = args.getString("frameleft", "0");

    String frametop = args.getString("frametop", "0");

    String frameclose = args.getString("frameclose", "false");

    String hastoast = args.getString("hastoast", "false");

    String formatcode = args.getString("formatcode", "");

    final UMActivity ctx = args.getUMActivity();
    Bundle bundle = new Bundle();
    bundle.putString("framewidth", framewidth);
    bundle.putString("frameheight", frameheight);
    bundle.putString("frametext", frametext);
    bundle.putString("framevisible", isVisible);
    bundle.putString("frameleft", frameleft);
    bundle.putString("frametop", frametop);
    bundle.putString("frameclose", frameclose);
    bundle.putString("hastoast", hastoast);
    bundle.putString("formatcode", formatcode);

    @SuppressWarnings("unused")
    Object obj = args.get("callback_object");
    Intent intent = new Intent(ctx, UMTwoDCodeActivity.class);
    intent.putExtras(bundle);
    // The listener is registered before startActivityForResult, so it is in place before the
    // scanner can return.
    ctx.setOnUMActivityResultListener(new OnUMActivityResultListener() {
      public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode == 32142) && (data != null)) {
          try {
            // args is the caller's own object, so the callback sees the keys it was invoked with
            // plus umdcode.
            args.put("umdcode", data.getStringExtra("code"));
            activity.getUMContext().setValue(binderfiled, data.getStringExtra("code"));
            activity.onDatabinding();
            if (!Common.isEmpty(callback)) {
              RTHelper.execCallBack(args);
            } else if (!Common.isEmpty(afteraction)) {
              activity.run(afteraction, args);
            }
          } catch (Exception e) {
          }
        }
      }
    });

    ctx.startActivityForResult(intent, 32142);

  }

  /**
   * 查询通讯录时使用的列
   */
  private static final String[] PHONES_PROJECTION = new String[] {PhoneLookup.DISPLAY_NAME,
      Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

  /**
   * 获取手机通讯录内容
   */
  public static String getAddrBook(UMEventArgs args) {
    // Returns a JSON array with one {phone, name} object per phone-number row, so a contact with
    // two numbers appears twice. PHONES_PROJECTION's order gives index 0 as the name and index 1
    // as the number. A null activity returns "[]", and a null cursor yields an empty array
    // followed by the callback.
    RTHelper.enterService(UMCtx.class, "getAddrBook", args);
    UMActivity mContext = args.getUMActivity();
    if (mContext == null)
      return "[]";
    ContentResolver resolver = mContext.getContentResolver();
    Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
    JSONArray addr = new JSONArray();
    if (phoneCursor != null) {
      int index = 0;
      while (phoneCursor.moveToNext()) {
        JSONObject item = new JSONObject();
        try {
          item.put("phone", phoneCursor.getString(1));
          item.put("name", phoneCursor.getString(0));
          // A row whose put fails is skipped without advancing index, so array positions stay
          // contiguous.
          addr.put(index++, item);
        } catch (Exception e) {
        }
      }
      phoneCursor.close();
    }
    RTHelper.execCallBack(args);
    RTHelper.exitService(UMCtx.class, "getAddrBook", args);
    return addr.toString();
  }

  /**
   * Records entry and exit and reports success; no contact is written.
   */
  public static String addAddrBook(UMEventArgs args) {
    RTHelper.enterService(UMCtx.class, "addAddrBook", args);
    RTHelper.exitService(UMCtx.class, "addAddrBook", args);
    return "success";
  }

  /**
   * 获取手机相册中图片的绝对路径 脚本在 imgPath 上绑定 获取到结果
   * 
   * @param args
   */
  public static void openPhotoAlbum(UMEventArgs args) {

    // Requests write permission if missing, without waiting for the answer. It then saves args
    // through savePhoto and opens the image picker with request 3. The result follows the same
    // crop rules as capturePhoto, rebuilds args from the saved text, and adds compression when
    // compressionRatio was given.
    getRWStoragePermission(args.getUMActivity());

    final String callback = args.getString("callback");

    @SuppressWarnings("unused")
    final Object callback_obj = args.get("callback_object");

    File albumPath = UMFile.getExternalDirRandomFileName(args.getUMActivity(), "jpg");

    final String bindfield = args.getString("bindfield");

    final String isNeedCorp = args.getString("isneedcorp", "false");

    args.put("albumpath", albumPath.getPath());

    final UMActivity act = savePhoto(args, isNeedCorp);

    act.setOnUMActivityResultListener(new OnUMActivityResultListener() {
      public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
        String iscorp = getShearCompression(activity, "isneedcorp");

        // The request code is checked only to detect a finished crop (12311); any other result
        // reaching this listener is handled as a gallery pick.
        if (requestCode == 12311 || iscorp.equals("false")) {
          SharedPreferences sp = activity.getSharedPreferences("cameraimgname", 0);
          String videoPath = sp.getString("fileimg", "");
          videoPath = (String) videoPath.subSequence(1, videoPath.length() - 1);
          String[] split = videoPath.split(",");
          UMEventArgs newArgs = new UMEventArgs(activity);
          for (int i = 0; i < split.length; i++) {
            String[] dset = split[i].split("=");
            if (dset.length >= 2) {
              String key = dset[0].trim();
              String value = dset[1].trim();;
              newArgs.put(key, value);
            }
          }

          String albumpath;
          // Without cropping, the result must carry data with the picked URI. With cropping, the
          // image was written to the albumpath saved before launch.
          if (iscorp.equals("false")) {
            if (data == null) {
              return;
            }
            Uri pic = data.getData();
            albumpath = getUriToPath(activity, pic);
          } else {
            albumpath = newArgs.getString("albumpath");
          }

          newArgs.put("imgPath", albumpath);
          newArgs.remove("albumpath");
          if (newArgs.containkey("compressionRatio")) {

            compressionPhoto(activity, newArgs, albumpath);
          }
          try {
            if (!Common.isEmpty(newArgs.getString("callback", ""))) {
              // callback_obj comes from the original args, and status success is added before
              // execCallBack.
              newArgs.put("callback_object", callback_obj);
              newArgs.put("status", "success");
              RTHelper.execCallBack(newArgs);
            }
          } catch (Exception e) {

          }
          activity.getUMContext().setValue(bindfield, albumpath);
          activity.dataBinding();
        } else {
          if (data != null) {
            Uri uri = data.getData();
            cropImageUri(activity, uri, 640, 640, 12311, albumPath.getAbsolutePath());
          }
        }

      }
    });

    args.setUMActivity(act);

    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
    args.getUMActivity().startActivityForResult(intent, 3);
  }

  /**
   * Looks up the DATA column of a media URI. A null cursor returns uri.getPath(), and a cursor
   * with no rows returns an empty string.
   */
  public static String getUriToPath(Context context, Uri uri) {

    String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    ContentResolver cr = context.getContentResolver();

    Cursor cur = cr.query(uri, proj, null, null, null);

    String path;

    if (cur == null) {

      path = uri.getPath();

    } else if (cur.moveToFirst()) {

      int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

      path = cur.getString(photoPathIndex);

    } else {

      path = "";

    }

    return path;
  }

  /**
   * Reads a value from the cameraimgname preferences written by savePhoto. An unset key gives "",
   * which does not equal "false", so callers then take the crop branch.
   */
  public static String getShearCompression(Activity act, String key) {
    SharedPreferences sp = act.getSharedPreferences("cameraimgname", 0);
    String result = sp.getString(key, "");
    return result;
  }

  public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY,
      int requestCode,
      String string) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", outputX);
    intent.putExtra("outputY", outputY);
    intent.putExtra("scale", true);
    intent.putExtra("output", Uri.parse("file://" + string));
    intent.putExtra("return-data", false);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true); // no face detection
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Copies every key of args, read through getString, into the bundle sent to UMMapActivity.
   */
  public static void gotoMapView(UMEventArgs args) {
    final UMActivity ctx = args.getUMActivity();
    Intent intent = new Intent(ctx, UMMapActivity.class);
    Bundle mBundle = new Bundle();
    for (String key : args.keySet()) {
      mBundle.putString(key, args.getString(key));
      if (key.equalsIgnoreCase("aroundpoi")) {
        if (args.getString(key).equalsIgnoreCase("true")) {

        }
      }
      if (key.equalsIgnoreCase("keyword")) {
        if (!args.getString(key).equalsIgnoreCase("")) {

        }
      }
    }
    intent.putExtras(mBundle);
    ctx.startActivity(intent);
  }

  /**
   * 获取当前位置信息
   * 
   * @param args
   */
  public static void getLocation(final UMEventArgs args) {
    // The processor chosen by LocationFactory builds the request from args. When the processor
    // invokes the callback, execCallBack runs with the original args, and the what and value
    // arguments are not used here.
    RTHelper.enterService(UMDevice.class, "getLocation", args);
    LocationProcessor process = LocationFactory.getProcessor(args.getUMActivity());
    LocationInfo param = process.getLocationInfo(args);

    process.location(param, new SimpleCallback() {
      @Override
      public void callback(int what, Object value) {
        RTHelper.execCallBack(args);
      }

    });
    RTHelper.exitService(UMDevice.class, "getLocation", args);
  }

  /**
   * 发送邮件
   * 
   * @param args
   */
  public static void sendMail(UMEventArgs args) {
    // receive may hold several comma-separated addresses: the first is the main recipient and the
    // rest go as extra recipients. For example, receive "a@x,b@x,c@x" with cc "d@x" calls
    // sendEmail with "a@x", [b@x, c@x] and [d@x]. With one recipient, the whole receive string is
    // passed and cc is not used.
    args.check("receive"); // 邮件接收地址
    args.check("content"); // 邮件内容
    String receive = args.getString("receive", "");// 获取收件人
    String extra_cc = args.getString("cc");// 获取抄送人
    String title = args.getString("title");// 获取邮件标题
    String content = args.getString("content");// 获取邮件内容
    UMActivity ctx = args.getUMActivity();
    if ((receive.length() > 1) && (receive.split(",").length > 1) && (extra_cc.length() > 1)) {
      String receives = receive.split(",")[0];
      UMDeviceResource.sendEmail(ctx, receives, title, content,
          Arrays.copyOfRange(receive.split(","), 1, receive.split(",").length),
          extra_cc.split(","));
    } else if ((receive.length() > 1) && (receive.split(",").length > 1)
        && (extra_cc.length() < 1)) {
      String receives = receive.split(",")[0];
      UMDeviceResource.sendEmail(ctx, receives, title, content,
          Arrays.copyOfRange(receive.split(","), 1, receive.split(",").length), null);
    } else {
      UMDeviceResource.sendEmail(ctx, receive, title, content, null, null);
    }
  }

  /**
   * Both keys are required; UMDeviceResource.sendSMS does the sending, and no callback is run
   * here.
   */
  public static void sendMessage(UMEventArgs args) {
    args.check("receive");
    args.check("message");
    String receive = args.getString("receive");
    String message = args.getString("message");
    UMDeviceResource device = new UMDeviceResource(args.getUMActivity());
    device.sendSMS(receive, message);
  }

  /**
   * Copies tel and body into the receive and message keys that sendMessage expects; the original
   * keys stay in args.
   */
  public static void sendMsg(UMEventArgs args) {
    args.put("receive", args.getString("tel"));
    args.put("message", args.getString("body"));
    sendMessage(args);
  }

  /**
   * Requires receive, message and imgpath and passes them unchanged to sendCaixin.
   */
  public static void sendMMS(UMEventArgs args) {
    args.check("receive");
    args.check("message");
    args.check("imgpath");
    String receive = args.getString("receive");
    String message = args.getString("message");
    String imgpath = args.getString("imgpath");
    UMDeviceResource device = new UMDeviceResource(args.getUMActivity());
    device.sendCaixin(receive, message, imgpath);
  }

  /**
   * tel is required, and UMDeviceResource.openCallPhone decides how the call is placed.
   */
  public static void callPhone(UMEventArgs args) {
    // 拨打电话号码
    args.check("tel");
    String tel = args.getString("tel");
    UMDeviceResource device = new UMDeviceResource(args.getUMActivity());
    device.openCallPhone(tel);
  }

  /**
   * Captures the decor view's drawing cache and removes the rows above the visible frame's top,
   * which is the status bar. For example, a top of 72 on a 1080x1920 display keeps rows 72 to
   * 1919, giving a 1080x1848 bitmap.
   */
  public static Bitmap getCaptureBitmap(UMEventArgs args) {
    UMActivity activity = args.getUMActivity();
    View view = activity.getWindow().getDecorView();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Bitmap b1 = view.getDrawingCache();

    // 获取屏幕长和高
    Rect frame = new Rect();

    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    boolean isFake = args.getBoolean("frame", true);
    int statusBarHeight = frame.top;
    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
    // 去掉标题栏
    Bitmap b =
        Bitmap
            .createBitmap(
                b1,
                0,
                statusBarHeight,
                width,
                activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
    view.destroyDrawingCache();
    return b;
  }

  /**
   * Copies employeename, tel, jobname, orgname, address, email and officetel into a UMEmployee.
   * Only tel is required, and UMContactUtil does the saving with args passed along.
   */
  public static void saveContact(UMEventArgs args) {
    args.check("tel");

    UMActivity ctx = args.getUMActivity();
    UMEmployee employee = new UMEmployee();
    employee.setEmployeeName(args.getString("employeename"));
    employee.setMobile(args.getString("tel"));
    employee.setJobName(args.getString("jobname"));
    employee.setOrgName(args.getString("orgname"));
    employee.setAddress(args.getString("address"));
    employee.setOfficeEmail(args.getString("email"));
    employee.setOfficeTel(args.getString("officetel"));
    UMContactUtil.saveContactInfo(ctx, employee, args);
  }


  /**
   * Returns the static timeZone value held by UMHRCalendarView, binding it first when bindfield is
   * present; the callback runs in both cases.
   */
  public static String getTimeZoneID(UMEventArgs args) {

    if (args.containkey("bindfield")) {
      args.getUMActivity().getUMContext()
          .setValue(args.getString("bindfield"), UMHRCalendarView.timeZone);
      args.getUMActivity().dataBinding();
    }

    RTHelper.execCallBack(args);

    return UMHRCalendarView.timeZone;

  }

  /**
   * Same scheme as getTimeZoneID, but for the display name held by UMHRCalendarView.
   */
  public static String getTimeZoneDisplayName(UMEventArgs args) {

    if (args.containkey("bindfield")) {
      args.getUMActivity().getUMContext()
          .setValue(args.getString("bindfield"), UMHRCalendarView.timeZoneName);
      args.getUMActivity().dataBinding();
    }

    RTHelper.execCallBack(args);

    return UMHRCalendarView.timeZoneName;

  }

  /**
   * 获得系统内存信息
   */
  public static JSONObject getMemoryInfo(UMEventArgs args) {

    // Reads /proc/meminfo line by line and stores each "Key: value" pair as text, so "MemTotal:
    // 3951236 kB" becomes MemTotal = "3951236 kB". An IOException stops reading and leaves the
    // pairs collected so far.
    FileReader fr;

    JSONObject object = new JSONObject();

    try {

      String memInfoPath = "/proc/meminfo";

      fr = new FileReader(memInfoPath);

      BufferedReader localBufferedReader = new BufferedReader(fr, 8192);

      while (true) {

        String line = localBufferedReader.readLine();

        if (line == null) {
          localBufferedReader.close();
          fr.close();
          break;
        }
        String[] fields = line.split(":");
        try {
          object.put(fields[0], fields[1].trim());
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }
    } catch (java.io.IOException e) {

    }

    if (args.containkey("bindfield")) {
      args.getUMActivity().getUMContext().setValue(args.getString("bindfield"), object);
      args.getUMActivity().dataBinding();
    }

    RTHelper.execCallBack(args);

    return object;

  };

  /**
   * Measures the data partition with StatFs and reports total and available bytes divided by 1024
   * three times, that is GiB as doubles. For example, 2,621,440 blocks of 4096 bytes give
   * 10,737,418,240 bytes, which is MemTotal 10.0.
   */
  public static JSONObject getInternalMemoryInfo(UMEventArgs args) {

    JSONObject obj = new JSONObject();

    double[] romInfo = new double[2];

    // Total rom memory

    File path = Environment.getDataDirectory();

    StatFs stat = new StatFs(path.getPath());

    long blockSize = stat.getBlockSize();

    long totalBlocks = stat.getBlockCount();

    long availableBlocks = stat.getAvailableBlocks();

    // Block counts and size are multiplied as long before the double store, so partitions beyond 2
    // GiB do not overflow int.
    romInfo[0] = totalBlocks * blockSize;

    romInfo[1] = blockSize * availableBlocks;

    for (int i = 0; i < 3; i++) {

      romInfo[0] /= 1024.0;

      romInfo[1] /= 1024.0;

    }

    try {
      obj.put("MemTotal", romInfo[0]);
      obj.put("MemFree", romInfo[1]);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (args.containkey("bindfield")) {
      args.getUMActivity().getUMContext().setValue(args.getString("bindfield"), obj);
      args.getUMActivity().dataBinding();
    }

    RTHelper.execCallBack(args);

    return obj;

  }

  /**
   * Calls StorageManager.getVolumePaths by reflection and measures the second volume only when it
   * exists and its lowercase path contains "sdcard". Otherwise, or if reflection or StatFs throws,
   * TotalSize and freeSize both stay 0. Sizes are in GiB, as in getInternalMemoryInfo.
   */
  public static JSONObject getExternalStorageInfo(UMEventArgs args) {

    JSONObject obj = new JSONObject();

    double[] sdCardInfo = new double[2];

    StorageManager sm = (StorageManager) args.getUMActivity().getSystemService(Context.STORAGE_SERVICE);

    // 得到sdCard的路径

    try {

      String[] paths =
          (String[]) sm.getClass().getMethod("getVolumePaths", new Class[] {}).invoke(sm,
              new Object[] {});

      int length = paths.length; // 判断sdCcard时候存在

      if ((length > 1) && (paths[1].toLowerCase().contains("sdcard"))) {
        File sdcardDir = new File(paths[1]);

        StatFs sf = new StatFs(sdcardDir.getPath());

        long bSize = sf.getBlockSize();

        long bCount = sf.getBlockCount();

        long availBlocks = sf.getAvailableBlocks();

        sdCardInfo[0] = bSize * bCount;// 总大小

        sdCardInfo[1] = bSize * availBlocks;// 可用大小

        if (sdCardInfo[0] > 0) {
          for (int i = 0; i < 3; i++) {
            sdCardInfo[0] /= 1024.0;
            sdCardInfo[1] /= 1024.0;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      obj.put("TotalSize", sdCardInfo[0]);
      obj.put("freeSize", sdCardInfo[1]);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (args.containkey("bindfield")) {
      args.getUMActivity().getUMContext().setValue(args.getString("bindfield"), obj);
      args.getUMActivity().dataBinding();
    }

    RTHelper.execCallBack(args);

    return obj;

  }


  /**
   * Saves the same status-bar-trimmed capture as getCaptureBitmap to a PNG named after the current
   * time in milliseconds and resolved through ThirdControl.getFile. The path is bound under
   * bindfield when given, added to args as outpath and returned. On a write error the path is
   * still returned, but the callback is skipped.
   */
  public static String screenshot(UMEventArgs args) {

    String binderPath = args.getString("bindfield", "");

    String path = System.currentTimeMillis() + ".png";

    String outputPath = ThirdControl.getFile(args.getUMActivity(), path).getAbsolutePath();

    View view = args.getUMActivity().getWindow().getDecorView();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Bitmap b1 = view.getDrawingCache();

    // 获取屏幕长和高
    Rect frame = new Rect();
    args.getUMActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    int statusBarHeight = frame.top;
    Log.i("TAG", statusBarHeight + "");
    int width = args.getUMActivity().getWindowManager().getDefaultDisplay().getWidth();
    // 去掉标题栏
    Bitmap b =
        Bitmap.createBitmap(b1, 0, statusBarHeight, width, args.getUMActivity().getWindowManager()
            .getDefaultDisplay().getHeight()
            - statusBarHeight);
    view.destroyDrawingCache();

    FileOutputStream fos;

    try {
      fos = new FileOutputStream(outputPath);
      if (fos != null) {

        // PNG is lossless, so compress ignores the quality value 90.
        b.compress(Bitmap.CompressFormat.PNG, 90, fos);
        fos.flush();
        fos.close();
      }

      if (!TextUtils.isEmpty(binderPath)) {

        args.getUMActivity().getUMContext().setValue(binderPath, outputPath);
      }
      args.put("outpath", outputPath);
      RTHelper.execCallBack(args);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return outputPath;
  }

  /**
   * Shows or hides the soft keyboard for the control named by viewId. keyboardVisible defaults to
   * false, so without it the keyboard is hidden, and an unknown viewId does nothing.
   */
  public static void controlKeyboard(UMEventArgs args) {

    UMActivity umActivity = args.getUMActivity();

    Activity activity = args.getUMActivity();

    InputMethodManager imm = (InputMethodManager) umActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

    boolean flag = args.getBoolean("keyboardVisible", false);

    View view = args.getUMActivity().getControl(args.getString("viewId", ""));

    if (view != null) {
      if (flag) {
        imm.showSoftInput(view, 0);
      } else {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  /**
   * With allFolders "true", returns a JSON array of {path} objects, one per image folder from
   * buildImagesBucketList, and runs the callback with it as result. Otherwise it returns the
   * Camera bucket's folder when one exists, else DCIM/100ANDRO/ if that exists on disk, else
   * DCIM/Camera/. The callback runs only in the first two cases.
   */
  public static String getAlbumPath(UMEventArgs args) {

    Map<String, String> map = buildImagesBucketList(args.getUMActivity());

    String cb = args.getString("callback", "");

    String path;

    if (args.getString("allFolders").equals("true")) {

      JSONArray jsArray = new JSONArray();

      for (String key : map.keySet()) {

        try {

          JSONObject json = new JSONObject();

          json.put("path", map.get(key));

          jsArray.put(json);

        } catch (JSONException e) {
          e.printStackTrace();
        }

      }
      args.put("result", jsArray);
      if (!Common.isEmpty(cb)) {
        RTHelper.execCallBack(args);
      }
      return jsArray.toString();
    } else {

      if (map.containsKey("Camera")) {
        args.put("result", map.get("Camera"));
        if (!Common.isEmpty(cb)) {
          RTHelper.execCallBack(args);
        }
        return map.get("Camera");
      } else {
        path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                + "/100ANDRO/";
        // 为了兼容所有的手机
        File file = new File(path);
        if (!file.exists()) {
          path =
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                  + "/Camera/";
        }
        return path;
      }

    }

  }

  /**
   * Maps each image bucket's display name to the directory of the first image met in it, taken
   * from the DATA path with the file name removed. For example, "/sdcard/DCIM/Camera/IMG_1.jpg" in
   * bucket Camera gives "/sdcard/DCIM/Camera/". Later images of a known bucket are skipped, and
   * the map stays null when the query returns no rows.
   */
  public static Map<String, String> buildImagesBucketList(Context context) {

    long startTime = System.currentTimeMillis();



    Map<String, String> map = null;

    String[] columns =
        {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    ContentResolver cr = context.getContentResolver();

    Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

    if (cur.moveToFirst()) {

      int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

      int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

      int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);

      int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);

      int photoSizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

      int bucketDisplayNameIndex =
          cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

      int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

      int picasaIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);

      int photoNumber = cur.getCount();

      map = new HashMap<String, String>();


      do {
        String displayName = cur.getString(bucketDisplayNameIndex); // 文件夹名

        if (!map.containsKey(displayName)) {

          String photoPath = cur.getString(photoPathIndex);

          String[] str = photoPath.split("/");

          photoPath = photoPath.replace(str[str.length - 1], "");

          map.put(displayName, photoPath);
        }
      } while (cur.moveToNext());
    }

    long endTime = System.currentTimeMillis();



    return map;

  }

  /**
   * Timestamp name of the most recent QR image; createTwocodeImage writes it and then reads it.
   */
  static private String codeName;

  /**
   * With a non-empty callback, PhoneContacts.getContacts is started and the literal "callback" is
   * returned. Without a callback key, contacts are read synchronously and returned as text. A
   * callback key with an empty value returns "".
   */
  public static String getContactPerson(UMEventArgs args) {

    PhoneContacts ctct = new PhoneContacts(args);

    if (args.containkey("callback")) {
      String callback = args.getString("callback", "");
      if (!Common.isEmpty(callback)) {
        ctct.getContacts();

        return "callback";

      }
    } else {
      return ctct.getContactsSync().toString();
    }
    return "";
  }


  /**
   * 打开来电悬浮窗口服务
   * 
   * @param args
   */
  public static void openTellWindowService(UMEventArgs args) {
    View newView = null;

    String height = args.getString("height");
    String width = args.getString("width");
    String opacity = args.getString("opacity", "1");
    String viewId = args.getString("viewId");

    try {
      // viewId names a class loaded by reflection. It needs a public no-argument constructor and a
      // public getCurrentWindow(UMActivity, IBinderGroup, UMDslConfigure) that returns the View to
      // float, and the activity itself must implement IBinderGroup.
      Class<?> cla = Class.forName(viewId);

      UMActivity activity = args.getUMActivity();

      IBinderGroup binderGroup = (IBinderGroup) args.getUMActivity();

      UMDslConfigure dslConfigure = new UMDslConfigure();

      Method method =
          cla.getMethod("getCurrentWindow", UMActivity.class, IBinderGroup.class,
              UMDslConfigure.class);

      newView = (View) method.invoke(cla.newInstance(), activity, binderGroup, dslConfigure);

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }

    // If a reflection step failed, newView is still null when passed on. The view and the width,
    // height and opacity settings are stored on ListeningCallService before the service is
    // started.
    ListeningCallService.setView(newView);

    ListeningCallService.setProperty("width", width);
    ListeningCallService.setProperty("height", height);
    ListeningCallService.setProperty("opacity", opacity);
    Intent service = new Intent(args.getUMActivity(), ListeningCallService.class);
    args.getUMActivity().startService(service);
  }

  /**
   * 关闭气泡窗口（空实现）
   * 
   * @param args
   */
  public static void closeTellWindowService(UMEventArgs args) {
  }

  /**
   * Sends content as one text message to each comma-separated number in phones through the default
   * SmsManager; entries are skipped only when body is null. issend is then set to the success
   * text, and the callback runs if one is named.
   */
  public static void SendMutilMessage(UMEventArgs args) {

    SmsManager msg = SmsManager.getDefault();

    String phones = args.getString("phones");

    String body = args.getString("content");

    String[] phone = phones.split(",");

    for (String pno : phone) {

      if (pno != null && body != null) {

        msg.sendTextMessage(pno, null, body, null, null);
      }
    }

    // 执行成功
    String sendSuccesed = "发送成功";

    args.put("issend", sendSuccesed);

    String cb = args.getString("callback", "");

    if (!Common.isEmpty(cb)) {

      RTHelper.execCallBack(args);
    }
  }

  /**
   * Reads all connection and file settings, requires host, port, username, password and
   * remotePath, and then transfers on a new thread so the caller returns at once. host falls back
   * to url when absent. The callback named in the original args runs from that worker thread with
   * the UMEventArgs built by upLoad.
   */
  public static void ftpUpload(final UMEventArgs args) {
    final String url = args.getString("host", args.getString("url"));
    final String port = args.getString("port");
    final String username = args.getString("username");
    final String password = args.getString("password");
    final String remotePath = args.getString("remotePath");
    final String fileNamePath = args.getString("fileNamePath");
    final String fileName = args.getString("fileName");
    final String remoteFileName = args.getString("remoteFileName");
    final String compressSize = args.getString("compressRatio");// 压缩比，0-100
    final String localFileFullName = args.getString("localFileFullName");// 本地完整文件路径
    final Context cxt = args.getUMActivity();
    args.check("host");
    args.check("port");
    args.check("username");
    args.check("password");
    args.check("remotePath");
    new Thread() {
      public void run() {
        UMEventArgs args1 =
            upLoad(cxt, url, port, username, password, remotePath, fileNamePath, fileName,
                remoteFileName, compressSize, localFileFullName);
        String cb = args.getString("callback", "");
        if (!Common.isEmpty(cb)) {
          args1.getUMActivity().run(cb, args1);
        }
      }
    }.start();
  }

  /**
   * Connects with a 10-second connect timeout, logs in, and stores one local file under
   * remotePath. The outcome goes into uploadstatus of a new UMEventArgs, plus uploadfilefullpath
   * on success. When localFileFullName is given, it overrides fileNamePath and fileName:
   * "/sdcard/a/b.jpg" gives "/sdcard/a" and "b.jpg".
   */
  public static UMEventArgs upLoad(Context cxt, String url, String port, String username,
      String password,
      String remotePath, String fileNamePath, String fileName, String remoteFileName,
      String compressSize, String localFileFullName) {
    UMEventArgs args = new UMEventArgs((UMActivity) cxt);
    // With neither local setting, the method returns without connecting, and the status is stored
    // under downloadstatus.
    if (TextUtils.isEmpty(localFileFullName) && TextUtils.isEmpty(fileNamePath)) {
      args.put("downloadstatus", "本地路径未设置");
      return args;
    } else if (!TextUtils.isEmpty(localFileFullName)) {
      fileNamePath =
          localFileFullName.substring(0, localFileFullName.lastIndexOf("/"));
      fileName =
          localFileFullName.substring(localFileFullName.lastIndexOf("/") + 1,
              localFileFullName.length());
    }

    FTPClient ftpClient = new FTPClient();
    FileInputStream fis = null;
    try {

      int timeout = 10000;
      ftpClient.setConnectTimeout(timeout);
      ftpClient.connect(url.startsWith("ftp") ? url.substring(6) : url, Integer.parseInt(port));
      boolean loginResult = ftpClient.login(username, password);
      int returnCode = ftpClient.getReplyCode();
      // Both the login result and the last reply code must be positive before any file work
      // starts; otherwise uploadstatus reports failure.
      if (loginResult && FTPReply.isPositiveCompletion(returnCode)) {
        if (!remotePath.endsWith("/")) {
          remotePath = remotePath + "/";
        }
        if (!fileNamePath.endsWith("/")) {
          fileNamePath = fileNamePath + "/";
        }
        // With compressRatio set (0-100 JPEG quality), copyFile first checks the source: code 1
        // returns the file-missing status and code 2 the compression-error status. Then the image
        // with the same name under the external storage root is re-encoded in place as JPEG at
        // that quality, and that root file is the one uploaded.
        if (!TextUtils.isEmpty(compressSize)) {
          String thisPath = fileNamePath + fileName;
          String otherPath = cxt.getExternalFilesDir(null).getPath() + "/" + fileName;
          int status = copyFile(thisPath, otherPath);
          if (status == 1) {
            args.put("uploadstatus", "文件不存在!");
            return args;
          } else if (status == 2) {
            args.put("uploadstatus", "文件压缩出错!");
            return args;
          } else {
            Bitmap bitmap =
                BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()
                    .toString()
                    + "/"
                    + fileName);
            int size = Integer.parseInt(compressSize);
            try {
              FileOutputStream fos =
                  new FileOutputStream(Environment.getExternalStorageDirectory().getPath()
                      .toString()
                      + "/"
                      + fileName);
              bitmap.compress(Bitmap.CompressFormat.JPEG, size, fos);
              fos.flush();
              fos.close();
              bitmap.recycle();
            } catch (Exception e) {
              e.printStackTrace();
            }

            fis =
                new FileInputStream(Environment.getExternalStorageDirectory().getPath().toString()
                    + "/"
                    + fileName);
          }
        } else {
          fis = new FileInputStream(fileNamePath + fileName);
        }

        // The directory is created and entered before storing, so storeFile gets a bare name.
        // Passive mode and binary type are set for this session.
        ftpClient.makeDirectory(remotePath);
        ftpClient.changeWorkingDirectory(remotePath);
        ftpClient.setBufferSize(1024);
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        ftpClient.setFileTransferMode(10);
        // Names are re-encoded so that each char of the string carries one GBK byte. ISO-8859-1
        // maps bytes one to one, so the server receives the GBK bytes of the name. remoteFileName,
        // when set, replaces the local name on the server.
        String oldName = new String(fileName.getBytes("GBK"), "iso-8859-1");
        String newName;
        if (!TextUtils.isEmpty(remoteFileName)) {
          newName = new String(remoteFileName.getBytes("GBK"), "iso-8859-1");
          ftpClient.storeFile(newName, fis);
        } else {
          newName = oldName;
          ftpClient.storeFile(oldName, fis);
        }
        // After storing, any file named fileName directly under the external storage root is
        // deleted.
        File file =
            new File(Environment.getExternalStorageDirectory().getPath().toString() + "/"
                + fileName);
        if (file.exists()) {
          file.delete();
        }
        args.put("uploadstatus", "上传成功");
        args.put("uploadfilefullpath", remotePath + newName);
      } else {
        args.put("uploadstatus", "上传失败");
      }
    } catch (SocketTimeoutException e) {
      e.printStackTrace();
      args.put("downloadstatus", "请求超时！");
    } catch (SocketException e1) {
      e1.printStackTrace();
      args.put("uploadstatus", "FTP客户端出错！");
    } catch (IOException e) {
      e.printStackTrace();
      args.put("uploadstatus", "FTP客户端出错！");
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
        if (ftpClient != null) {
          ftpClient.disconnect();
        }
      } catch (IOException e) {
        e.printStackTrace();
        args.put("uploadstatus", "关闭FTP连接发生异常！");
      }

    }
    return args;
  }

  /**
   * From API 23, asks at runtime for external write permission with request code 100 when it is
   * not granted. The request is asynchronous, so the caller continues before the user answers.
   */
  private static void getRWStoragePermission(Activity context) {
    if (android.os.Build.VERSION.SDK_INT >= 23) {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(context,
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            100);
      }
    }
  }

  /**
   * Uses the same threading and callback scheme as ftpUpload. remotePath is not required because
   * remoteFileFullName can supply it, and the status comes back in downloadstatus.
   */
  public static void ftpDownload(UMEventArgs args) {

    final String url = args.getString("host", args.getString("url"));
    final String port = args.getString("port");
    final String username = args.getString("username");
    final String password = args.getString("password");
    final String remotePath = args.getString("remotePath");
    final String fileNamePath = args.getString("fileNamePath");
    final String fileName = args.getString("fileName");
    final String localPath = args.getString("localPath");
    final String localFileName = args.getString("localFileName");
    final String remoteFileFullName = args.getString("remoteFileFullName");
    final Context cxt = args.getUMActivity();
    args.check("host");
    args.check("port");
    args.check("username");
    args.check("password");
    new Thread() {
      public void run() {
        UMEventArgs args1 =
            downLoad(cxt, url, port, username, password, remotePath, fileNamePath, fileName,
                localPath,
                localFileName, remoteFileFullName);
        String cb = args.getString("callback", "");
        if (!Common.isEmpty(cb)) {
          args1.getUMActivity().run(cb, args1);
        }
      }
    }.start();

  }

  /**
   * Needs remoteFileFullName or remotePath; with neither, only a status is set and no connection
   * is made. For example, remoteFileFullName "/pub/docs/a.pdf" splits into remotePath "/pub/docs"
   * and fileName "a.pdf", and localPath then becomes the local directory.
   */
  public static UMEventArgs downLoad(Context cxt, String url, String port, String username,
      String password,
      String remotePath, String fileNamePath, String fileName, String localPath,
      String localFileName, String remoteFileFullName) {
    UMEventArgs args = new UMEventArgs((UMActivity) cxt);
    if (TextUtils.isEmpty(remoteFileFullName) && TextUtils.isEmpty(remotePath)) {
      args.put("downloadstatus", "ftp路径未设置");
    } else {
      if (!TextUtils.isEmpty(remoteFileFullName)) {
        remotePath =
            remoteFileFullName.substring(0, remoteFileFullName.lastIndexOf("/"));
        fileName =
            remoteFileFullName.substring(remoteFileFullName.lastIndexOf("/") + 1,
                remoteFileFullName.length());
        fileNamePath = localPath;
      }
      FileOutputStream fos = null;
      FTPClient ftpClient = new FTPClient();
      try {

        int timeout = 10000;
        ftpClient.setConnectTimeout(timeout);
        ftpClient.connect(url.startsWith("ftp") ? url.substring(6) : url, Integer.parseInt(port));
        boolean loginResult = ftpClient.login(username, password);
        int returnCode = ftpClient.getReplyCode();
        if (loginResult && FTPReply.isPositiveCompletion(returnCode)) {
          if (!remotePath.endsWith("/")) {
            remotePath = remotePath + "/";
          }
          if (!fileNamePath.endsWith("/")) {
            fileNamePath = fileNamePath + "/";
          }
          // The file must exist as a regular file on the server, as checked by ftpFileExist,
          // before the directory is entered and the transfer configured; otherwise the status
          // reports that the file does not exist.
          if (ftpFileExist(ftpClient, remotePath + fileName)) {
            ftpClient.makeDirectory(remotePath);
            ftpClient.changeWorkingDirectory(remotePath);
            ftpClient.setBufferSize(1024);
            ftpClient.setControlEncoding("UTF-8");
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setFileTransferMode(10);
            // 相对路径转为Android的绝对路径
            if (!fileNamePath.startsWith("/")) {
              // A relative local directory is resolved through ThirdControl.getFile and then
              // created with any missing parents.
              fileNamePath = ThirdControl.getFile(cxt, fileNamePath).getAbsolutePath();
            }
            File makePath = new File(fileNamePath);
            if (!makePath.exists()) {
              makePath.mkdirs();
            }
            String newName;
            // With localFileName, the download is saved under that name; otherwise it keeps the
            // remote name. The remote name sent to the server is GBK-re-encoded in both cases, and
            // downloadfilefullpath joins localPath with newName.
            if (!TextUtils.isEmpty(localFileName)) {
              newName = new String(localFileName.getBytes("GBK"), "iso-8859-1");
              String fileName1 = new String(fileName.getBytes("GBK"), "iso-8859-1");
              fos =
                  new FileOutputStream(fileNamePath + localFileName);
              ftpClient.retrieveFile(fileName1, fos);
            } else {
              newName = new String(fileName.getBytes("GBK"), "iso-8859-1");
              fos = new FileOutputStream(fileNamePath + fileName);
              ftpClient.retrieveFile(newName, fos);
            }
            // 执行成功
            args.put("downloadstatus", "下载成功");
            args.put("downloadfilefullpath", localPath + newName);
          } else {
            // 文件不存在
            args.put("downloadstatus", "文件不存在");
          }
        } else {
          // 下载失败
          args.put("downloadstatus", "下载失败");
        }
      } catch (SocketTimeoutException e) {
        e.printStackTrace();
        args.put("downloadstatus", "请求超时！");
      } catch (IOException e) {
        e.printStackTrace();
        args.put("downloadstatus", "FTP客户端出错！");
      } finally {
        try {
          if (fos != null) {
            fos.close();
          }
          if (ftpClient != null) {
            ftpClient.disconnect();
          }
        } catch (IOException e) {
          e.printStackTrace();
          args.put("downloadstatus", "关闭FTP连接发生异常！");
        }
      }
    }
    return args;
  }

  /**
   * Lists the path with a filter that keeps only regular files and reports whether at least one
   * entry came back. A leading slash is dropped first, which makes the path relative to the
   * current directory, and the name is GBK-re-encoded like the transfer names. A listing error
   * leaves files null and gives false.
   */
  public static boolean ftpFileExist(FTPClient ftpClient, String filepath) {
    boolean result = true;
    if (filepath.startsWith("/")) {
      filepath = filepath.substring(1, filepath.length());
    }
    try {
      filepath = new String(filepath.getBytes("GBK"), "ISO-8859-1");
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    FTPFile[] files = null;
    try {
      files =
          ftpClient.listFiles(filepath, new FTPFileFilter() {

            @Override
            public boolean accept(FTPFile ftpFile) {
              return (ftpFile.isFile());

            }
          });
    } catch (IOException e) {
      e.printStackTrace();
    }
    if ((files != null) && (files.length > 0)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }


  /**
   * 二维码生成jpg格式图片 twocode-content 二维码内容 twocode-size 二维码大小 返回生成的二维码图片路径
   * 
   * @param args
   */
  public static String createTwocodeImage(UMEventArgs args) {
    // Encodes twocode-content as a UTF-8 QR code of twocode-size pixels square (200 by default)
    // and writes it as a quality-100 JPEG named with a timestamp. It then stores the path under
    // path and runs the callback. Empty or missing content returns null before anything is written
    // or called back.
    String codeText = args.getString("twocode-content");

    int codeLength = 200;
    if (args.containkey("twocode-size")) {

      // A size given as a string may be fractional and is truncated by getInt, so "300.7" gives
      // 300, and an empty string keeps 200. Non-string values go through args.getInt.
      if (args.get("twocode-size") instanceof java.lang.String) {

        if ((args.getString("twocode-size") != null)
            && !args.getString("twocode-size").equalsIgnoreCase("")) {
          String length = args.getString("twocode-size");
          codeLength = getInt(length);
        }
      } else {
        codeLength = args.getInt("twocode-size");

      }
    }
    String path = "";
    try {
      QRCodeWriter writer = new QRCodeWriter();

      if ((codeText == null) || codeText.equals("")) {
        return null;
      }

      Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();

      hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

      // 生成二维码矩阵信息

      BitMatrix bitMatrix = writer.encode(codeText, BarcodeFormat.QR_CODE, codeLength, codeLength, hints);

      // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息

      int[] pixels = new int[codeLength * codeLength];

      // Pixels are filled row by row: column x of row y sits at y*codeLength + x, so with a size
      // of 200, (5, 2) is index 405. Set modules become opaque black 0xff000000 and the rest
      // opaque white 0xffffffff.
      for (int y = 0; y < codeLength; y++) {

        for (int x = 0; x < codeLength; x++) {

          if (bitMatrix.get(x, y)) {

            pixels[(y * codeLength) + x] = 0xff000000;// 记录黑块信息

          } else {

            pixels[(y * codeLength) + x] = 0xffffffff;

          }

        }

      }
      Bitmap bitmap = Bitmap.createBitmap(codeLength, codeLength, Bitmap.Config.ARGB_8888);
      // 通过像素数组生成bitmap
      bitmap.setPixels(pixels, 0, codeLength, 0, 0, codeLength, codeLength);
      // path stays empty when external storage is not mounted.
      if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

        // 获取Environment.getExternalStorageDirectory()目录
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
      }

      SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHssmm");//设置日期格式

      codeName = df.format(new Date());

      File imgFile = new File(path, codeName + ".jpg");
      FileOutputStream imgOut = new FileOutputStream(imgFile);
      // 将二维码图片放入输出流中
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgOut);
    } catch (Exception e) {
      e.printStackTrace();
    }
    args.put("path", path + "/" + codeName + ".jpg");
    RTHelper.execCallBack(args);
    return path + "/" + codeName + ".jpg";
  }

  /**
   * When write permission is missing, asks for both read and write storage permission with request
   * code 1. Nothing waits for the answer, which arrives through the activity's permission-result
   * callback.
   */
  public static void verifyStoragePermissions(Activity activity) {

    String[] PERMISSIONS_STORAGE =
        {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int REQUEST_EXTERNAL_STORAGE = 1;
    int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    if (permission != PackageManager.PERMISSION_GRANTED) {

      // 没有写的权限，去申请写的权限，会弹出对话框
      ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
          REQUEST_EXTERNAL_STORAGE);
    }
  }

  /**
   * Strings with a dot are parsed as float and truncated toward zero, so "12.9" gives 12. Other
   * strings must be plain integers, or NumberFormatException propagates.
   */
  private static int getInt(String str) {
    int num;
    if (str.contains(".")) {
      float numFloat = Float.parseFloat(str);
      num = (int) numFloat;
    } else {
      num = Integer.parseInt(str);
    }

    return num;
  }

  public static String currentOrientation(UMEventArgs args) {
    // Returns "landscape" or "portrait" from the current configuration, and an empty string for
    // any other orientation value.
    RTHelper.enterService(UMJS.class, "currentOrientation", args);
    UMActivity ac = args.getUMActivity();
    return
        (ac.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape"
            : (ac.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait"
                : "";
  }

  // 用指定包名的应用打开 url
  // 需要设置 url 和 package
  public static void openBrowser(UMEventArgs args) {
    final UMActivity ctx = args.getUMActivity();
    String url = args.getString("url");
    String mpackage = args.getString("package");
    url = url.replace("+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The view intent is limited to the given package; if that package cannot handle it,
    // startActivity throws ActivityNotFoundException.
    intent.setPackage(mpackage);
    intent.setData(Uri.parse(url));
    ctx.startActivity(intent);
  }
}
