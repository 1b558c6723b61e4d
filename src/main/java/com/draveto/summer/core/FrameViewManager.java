/*
 * Maps string ids to frame views for one activity. It holds the activity and every frame only
 * through weak references, so a lookup yields null once a frame has been collected or its id is
 * absent.
 */
package com.draveto.summer.core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class FrameViewManager {
	
	private HashMap<String, WeakReference<FrameView>> _childs = new HashMap<String, WeakReference<FrameView>>();
	private WeakReference<Activity> _ctx = null;
	
	public FrameViewManager(Activity ctx) {
		_ctx = new WeakReference<Activity>(ctx);
	}

	private Activity getContent() {
		return _ctx.get();
	}

	public FrameView removeFrame(String frameId) {
		WeakReference<FrameView> removed = _childs.remove(frameId);
		return removed == null ? null : removed.get();
	}
	
	public FrameView getFrame(String frameId) {
		WeakReference<FrameView> result = _childs.get(frameId);
		return result == null ? null : result.get();
	}
	
	public void addFrame(String frameId, FrameView frame) {
		_childs.put(frameId, new WeakReference<FrameView>(frame));
	}
	
	/**
	 * Checks only the key, so an id whose frame was collected still counts here while getFrame
	 * returns null for it.
	 */
	public boolean hasFrame(String frameId) {
		return _childs.containsKey(frameId);
	}
}
