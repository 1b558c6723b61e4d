package com.draveto.summer;

import android.os.Bundle;

import com.draveto.summer.core.SummerActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * FrameManagerUseActivity.openWin 打开的窗口：每个参数(id、url、pageParam…)是一个字符串 extra
 */
public class MainActivity extends SummerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		HashMap<String, Object> extras = new HashMap<String, Object>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				extras.put(key, bundle.get(key));
			}
		}
		params = new JSONObject(extras);
		super.onCreate(savedInstanceState);
	}
}
