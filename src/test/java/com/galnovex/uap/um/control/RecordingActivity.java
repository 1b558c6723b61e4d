package com.galnovex.uap.um.control;

import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

/** a page whose actions are recorded instead of run */
public class RecordingActivity extends UMActivity {
	public String method;
	public UMEventArgs args;

	@Override
	public void run(String method, UMEventArgs args, View v) {
		this.method = method;
		this.args = args;
	}
}
