/*
 * Gives page scripts two entry points into native services. "call" works only inside a UMActivity:
 * on the UI thread it turns the JSON parameters into UMEventArgs with an IUAPServiceCallback
 * attached, then sends UMFile.openFileSelector to the file selector here and every other method to
 * ServiceInvoker. "callSync" calls a static method on a helper class found by reflection.
 * captureTwodcode launches the scan screen and applies its result through the activity's result
 * listener.
 */
package com.draveto.summer.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.RTHelper;
import com.draveto.summer.control.selectfile.XFileSelector;
import com.draveto.summer.control.twodcode.SummerTwoDCode;
import com.draveto.summer.core.IUAPServiceCallback;
import com.draveto.summer.core2.SuperSummerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UMP插件
 *
 */
public class XService extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean handled = true;
        // "call" expects the method name at index 0 and its params object at index 1; "callSync"
        // expects one object with "method" and "params".
        if ("call".equals(action)) {
            call(args.getString(0), args.getJSONObject(1), callbackContext);
        } else if ("callSync".equals(action)) {
            callSync(args.getJSONObject(0).getString("method"), args.getJSONObject(0).getJSONObject("params"), callbackContext);
        } else {
            handled = false;
        }
        return handled;
    }

    /***
     * 对含有YYIM的方法名，通过反射调用CordovaInvokerUtil中对应的静态方法
     * @param method 方法名，前5个字符会被去掉
     * @param params 参数
     * @param callbackContext
     */
    private void callSync(String method, JSONObject params, final CallbackContext callbackContext) {
        // Names without "YYIM" are ignored, and callbackContext is never used; the target gets the
        // activity and this plugin inside params under "context" and "cordova".
        if (method.contains("YYIM")) { // 同步方法调用
            try {
                params.put("context", cordova.getActivity());
                params.put("cordova", this);
                Class<?> clazz = Class.forName("com.galnovex.sns.im.util.CordovaInvokerUtil");
                // The first five characters are dropped, e.g. "YYIM.login" looks up
                // login(JSONObject); every lookup or invocation failure is swallowed silently.
                Method callMethod = clazz.getMethod(method.substring(5), JSONObject.class);
                callMethod.invoke(clazz, params);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (JSONException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /***
     * 在UI线程中执行js脚本调用原生功能时的统一处理方法
     * @param method 方法名
     * @param params 参数
     * @param callbackContext 回调函数
     */
    private void call(final String method, final JSONObject params, final CallbackContext callbackContext) {
        // Outside a UMActivity nothing runs and the callback is never answered.
        if (cordova.getActivity() instanceof UMActivity) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 分析调用方法名称，获取参数，执行功能

                    // 将参数合并为UMEventArgs
                    UMEventArgs args = UMEventArgs.obtain((UMActivity) cordova.getActivity());
                    args.loadParameterFromJSONObject(params);
                    // The callback object carries this plugin, the method and the raw params, so
                    // the invoked service can report back to the page.
                    args.put("callback_object", new IUAPServiceCallback(XService.this, method, params));

                    //API：UMFile.openFileSelector
                    if (method.equals("UMFile.openFileSelector")) {
                        // The boolean result is ignored; when the selector is not shown, the
                        // request simply ends with no reply.
                        selsectFiles(args);
                    } else {
                        // 执行后续行为
                        ServiceInvoker.run(method, args);
                    }
                }
            });
        }
    }


    /**
     * 打开扫描二维码界面
     */
    public void captureTwodcode(UMEventArgs args) {

        // All options are read as strings with defaults, e.g. a 250 by 80 scan frame at 0,0 that
        // is visible, has no close button and shows no toast.
        String callback = args.getString("callback", "");
        final String binderfiled = args.getString("bindfield", "");
        final String afteraction = args.getString("afteraction", "");
        String framewidth = args.getString("framewidth", "250");
        String frameheight = args.getString("frameheight", "80");
        String frametext = args.getString("frametext", "对准二维码，条形码进行扫描");
        String framevisible = args.getString("framevisible", "true");
        String frameleft = args.getString("frameleft", "0");
        String frametop = args.getString("frametop", "0");
        String frameclose = args.getString("frameclose", "false");
        String hastoast = args.getString("hastoast", "false");
        String formatcode = args.getString("formatcode", "");

        final UMActivity ctx = args.getUMActivity();
        Bundle bundle = new Bundle();
        bundle.putString("framewidth", framewidth);//宽度
        bundle.putString("frameheight", frameheight);//高度
        bundle.putString("frametext", frametext);//文本区域
        bundle.putString("framevisible", framevisible);//是否可见
        bundle.putString("frameleft", frameleft);//左边距
        bundle.putString("frametop", frametop);// 上边距
        bundle.putString("frameclose", frameclose);// 是否有关闭按钮
        bundle.putString("hastoast", hastoast); // 是否弹出提示
        bundle.putString("formatcode", formatcode); // 编码类型

        args.get("callback_object");

        Intent intent = new Intent(ctx, SummerTwoDCode.class);
        intent.putExtras(bundle);
        intent.putExtra("_singleInstanceClassname", ctx.getClass().getName());
        intent.putExtra("callback", callback);

        //实现回调
        ctx.setOnUMActivityResultListener(new OnUMActivityResultListener() {

            @Override
            public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
                // A failed scan returns null data, so nothing is bound and no callback or
                // afteraction runs.
                if (requestCode == 32142 && data != null)//识别不成功时data为空
                {
                    try {
                        // The code is stored in args as "umdcode" and bound to the bindfield
                        // value, then the page is re-bound; a named callback takes precedence over
                        // afteraction.
                        args.put("umdcode", data.getStringExtra("code"));
                        activity.getUMContext().setValue(binderfiled, data.getStringExtra("code"));
                        activity.onDatabinding();
                        if (!Common.isEmpty(callback)) {//执行回调函数
                            RTHelper.execCallBack(args);
                        } else if (!Common.isEmpty(afteraction)) {
                            //执行后续行为
                            activity.run(afteraction, args);
                        }
                    } catch (Exception exp) {
                    }
                }
            }
        });
        ctx.startActivityForResult(intent, 32142);
    }

    /**
     * UMFile.openFileSelector：弹出文件选择器，选择后回调文件名和大小
     */
    private boolean selsectFiles(UMEventArgs args) {
        // Only activities whose class name contains "switchactivities" get the selector; others
        // return false, and the cast fails if the activity is not a SuperSummerActivity.
        final SuperSummerActivity atc = (SuperSummerActivity) args.getUMActivity();
        if(atc.getClass().getName().contains("switchactivities"))
        {

            final XFileSelector femployee = new XFileSelector(atc, new XFileSelector.XFileSelectorListener() {

                public void selectorListener(File file) {
                    // The absolute path is always set, and the callback runs even when the file
                    // does not exist, in which case no filesize is added.
                    args.put("filename", file.getAbsolutePath().toString());

                    if (file.exists()) {
                        FileInputStream fis;
                        try {
                            fis = new FileInputStream(file);
                            // The size is what available() reports on a newly opened stream, the
                            // number of bytes readable without blocking.
                            long size = fis.available();
                            args.put("filesize", size);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    RTHelper.execCallBack(args);
                }

            }, "", "");

            atc.runOnUiThread(new Runnable() {

                public void run() {
                    // Shown centred over the view of the fragment for window "root", on the UI
                    // thread.
                    femployee.showAtLocation(atc.getFragmentByWindowID("root").getView(),
                            Gravity.CENTER, 0, 0);
                }
            });
            return true;
        }else
        {
            return false;
        }

    }


}
