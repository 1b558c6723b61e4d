package com.draveto.summer.cordovaex;

import com.draveto.summer.core.FrameViewManager;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SummerInvoker;
import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.core2.SuperSummerFragment;

import org.apache.cordova.CordovaPlugin;

/**
 * Summer 插件的基类：插件的 web view 所在的窗口、frame 与 activity
 */
public class SummerPlugin extends CordovaPlugin {

	public SuperSummerActivity getActivity() {
		return (SuperSummerActivity) cordova.getActivity();
	}

	public void runOnUiThread(Runnable action) {
		getActivity().runOnUiThread(action);
	}

	/** 本插件所在的窗口 */
	public SuperSummerFragment getFragment() {
		return ((WebContainer) cordova).getFrameView().getFragment();
	}

	public SuperSummerFragment getFragment(String windowId) {
		return getActivity().getFragmentByWindowID(windowId);
	}

	public SummerInvoker getSummerInvoker() {
		return getFragment();
	}

	/** 本窗口的 frame */
	public FrameViewManager getFrameViewManager() {
		return getFragment().getFrameManager();
	}
}
