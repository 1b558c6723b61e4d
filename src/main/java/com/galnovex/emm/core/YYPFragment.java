/*
 * Abstract fragment base: a subclass names its layout and an init step. The base inflates the
 * layout in onCreateView and calls init once the host activity is created, so views are ready
 * inside init. The context and package manager come from the YYPFragmentActivity passed to the
 * constructor. A JSON parameter passed alongside supplies the event arguments that getParameter
 * reads.
 */
package com.galnovex.emm.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * All fragment used there share the following framework .
 * 
 */
public abstract class YYPFragment extends Fragment {

	/**
	 * Set only by the two-argument constructor; getParameter reads it directly, so it needs that
	 * constructor.
	 */
	protected JSONObject _parameter = null;
	protected View mView;
	protected YYPFragmentActivity _ctx = null;

	public YYPFragment() {

	}

	public YYPFragment(YYPFragmentActivity ctx, JSONObject param) {
		this();
		this._parameter = param;
		this._ctx = ctx;
	}

	/**
	 * Reads _parameter.event.parameter, and a missing level gives an empty object. For
	 * {"event":{"parameter":{"id":1}}} it returns {"id":1}; for {"event":{}} it returns an empty
	 * one.
	 */
	public JSONObject getParameter() {
		JSONObject e = this._parameter.optJSONObject("event");
		if (e == null)
			e = new JSONObject();
		else {
			e = e.optJSONObject("parameter");
			if (e == null)
				e = new JSONObject();
		}
		return e;
	}

	/**
	 * Init the function here.
	 */
	protected abstract void init();

	/**
	 * Layout resource to inflate as the content view; 0 or less for none.
	 */
	protected abstract int getLayoutId();

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int layout_id = this.getLayoutId();
		// A layout id of 0 or less inflates nothing and returns mView unchanged, which is null
		// unless a subclass set it.
		if (layout_id > 0)
			mView = inflater.inflate(layout_id, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs after onCreateView, so subclasses can look up views inside it.
		init();
	}

	/**
	 * Searches the inflated layout, so it works only after onCreateView has produced a view.
	 */
	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	public PackageManager getPackageManager() {
		return _ctx.getPackageManager();
	}

	@Override
	public Context getContext() {
		return _ctx;
	}

	public Context getApplicationContext() {
		return _ctx.getApplicationContext();
	}
}
