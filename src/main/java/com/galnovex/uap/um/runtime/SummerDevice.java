/*
 * Answers a page's request for device and window details. Each key present in the arguments is
 * mapped by getDevice to a value, and the results are collected into a JSON string. The window and
 * frame ids come from internal summer_system_* arguments. Because every argument key is iterated,
 * those internal keys and SummerExposedJs would also appear in the output, so they are removed
 * afterward. Sizes are reported in dip via DensityUtil, not in pixels.
 */
package com.galnovex.uap.um.runtime;

import android.app.Activity;
import android.os.Build;

import com.galnovex.uap.um.base.UMEventArgs;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.util.DensityUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SummerDevice {
	/**
	 * Each constant is a key name a page may request; the response uses the same key for its
	 * value.
	 */
	private static final String winId = "winId";
	private static final String frameId = "frameId";
	private static final String frameWidth = "frameWidth";
	private static final String frameHeight = "frameHeight";
	private static final String pageParam = "pageParam";
	private static final String winWidth = "winWidth";
	private static final String winHeight = "winHeight";
	private static final String statusBarAppearance = "statusBarAppearance";
	private static final String fullScreen = "fullScreen";
	private static final String statusBarHeight = "statusBarHeight";
	private static final String statusBarStyle = "statusBarStyle";
	private static final String systemType = "systemType";
	private static final String systemVersion = "systemVersion";
	private static final String screenWidth = "screenWidth";
	private static final String screenHeight = "screenHeight";  //以上的参数是获取页面参数时需要传递的参数名
	
	private static final String OS = "android";
	
	/**
	 * The activity from args must be a SuperSummerActivity or null for the cast in the loop to
	 * succeed.
	 */
	public static String getSysInfo(UMEventArgs args){
		Activity atc = args.getUMActivity();
		Iterator<String> it = args.keySet().iterator();
		JSONObject json = new JSONObject();
		String win_Id = args.getString("summer_system_window_id","");
		String frame_id = args.getString("summer_system_frameview_id", "");
		// Request keys are kept, their values are ignored, and each is replaced by the computed
		// one. Asking for systemType and systemVersion yields
		// {"systemType":"android","systemVersion":"<SDK level>"}.
		while (it.hasNext()) {
			String key = it.next();
			try {
				// JSONObject.put with a null value removes the key. So a key that getDevice maps
				// to null, such as any activity-dependent key when there is no activity, is left
				// out of the result.
				json.put(key, getDevice(key,(SuperSummerActivity)atc,win_Id,frame_id));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//消除在执行过程中新添加的参数  frameViewId 以及 winId
		if(args.containkey("summer_system_window_id")) {
			json.remove("summer_system_window_id");
		}
		if(args.containkey("summer_system_frameview_id")){
			json.remove("summer_system_frameview_id");
		}
		json.remove("SummerExposedJs");
		
		return json.toString();
	}
	
	/**
	 * Resolves one requested key. systemType and systemVersion are answered before the
	 * null-activity check, so they work without an activity; every other key then returns null
	 * when atc is null. Keys the method does not know return an empty string.
	 */
	private static String getDevice(String key,SuperSummerActivity atc,String win_Id,String frame_id){
		String pkmValue = null;
		if(key.equals(systemType)){
			pkmValue = OS;
		}else if(key.equals(systemVersion)){
			pkmValue = "" + Build.VERSION.SDK_INT;
		}else if (atc==null) {
			pkmValue = null;
		}else if(key.equals(statusBarAppearance)){
			// Status bar appearance, fullScreen and style come from the fragment that owns the
			// given window id.
			SuperSummerFragment fragment = atc.getFragmentByWindowID(win_Id);
			pkmValue = fragment.getStatusBarAppearance();
		}else if(key.equals(fullScreen)){
			SuperSummerFragment fragment = atc.getFragmentByWindowID(win_Id);
			pkmValue = fragment.getFullScreen();
		}else if(key.equals(statusBarHeight)){
			pkmValue = ""+ DensityUtil.px2dip(atc, DensityUtil.getStatusHeight(atc));
		}else if(key.equals(statusBarStyle)){
			SuperSummerFragment fragment = atc.getFragmentByWindowID(win_Id);
			pkmValue = fragment.getStatusBarStyle();
		}else if(key.equals(screenWidth)){
			pkmValue = ""+ DensityUtil.px2dip(atc, DensityUtil.getScreenWidth(atc));
		}else if(key.equals(screenHeight)){
			pkmValue = ""+ DensityUtil.px2dip(atc, DensityUtil.getScreenHeight(atc));
		}else if(key.equals(pageParam)){
			SuperSummerFragment fragment = atc.getFragmentByWindowID(win_Id);
			FrameView f=fragment.getFrameManager().getFrame(frame_id);
			if(f==null){
				pkmValue = "";
			}else{
				pkmValue =  f.getWebContainer().getPreferences().getString("pageParam", "");
			}
		} else if(key.equals(winId)){
			pkmValue = win_Id;
		} else if(key.equals(winWidth)){
			// winWidth and winHeight report the full screen size, the same values as screenWidth
			// and screenHeight.
			pkmValue = ""+ DensityUtil.px2dip(atc, DensityUtil.getScreenWidth(atc));
		}else if(key.equals(winHeight)){
			pkmValue = ""+ DensityUtil.px2dip(atc, DensityUtil.getScreenHeight(atc));
		}else if(key.equals(frameId)){
			pkmValue = frame_id;
		}else if(key.equals(frameHeight)){
			SuperSummerFragment fragment = atc.getFragmentByWindowID(win_Id);
			FrameView f=fragment.getFrameManager().getFrame(frame_id);
			if(f==null){
				pkmValue = "";
			}else{
				// Frame size is the current pixel size of the frame's view, converted to dip.
				pkmValue = "" + DensityUtil.px2dip(atc,f.getView().getHeight());
			}
		}else if(key.equals(frameWidth)){
			SuperSummerFragment fragment = atc.getFragmentByWindowID(win_Id);
			FrameView f=fragment.getFrameManager().getFrame(frame_id);
			if(f==null){
				pkmValue = "";
			}else{
				pkmValue = "" + DensityUtil.px2dip(atc,f.getView().getWidth());
			}
		}else {
			pkmValue = "";
		}
		return pkmValue;
	}
}
