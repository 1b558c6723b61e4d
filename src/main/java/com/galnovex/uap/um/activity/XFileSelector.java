package com.galnovex.uap.um.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文件选择：列出 path 目录(缺省为外部存储)下的目录与符合 filter 扩展名(逗号分隔)的文件，
 * 选中文件后以结果码1792返回，extra "file" 为文件路径
 */
public class XFileSelector extends Activity {

	public static final int RESULT_FILE = 1792;

	private ListView mList;
	private File mDir;
	private String[] mFilter;
	private final ArrayList<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		String filter = getIntent().getStringExtra("filter");
		mFilter = filter == null || filter.length() == 0 ? new String[0] : filter.toLowerCase().split(",");
		mList = new ListView(this);
		setContentView(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = mFiles.get(position);
				if (f.isDirectory()) {
					show(f);
				} else {
					setResult(RESULT_FILE, new Intent().putExtra("file", f.getAbsolutePath()));
					finish();
				}
			}
		});
		show(path == null || path.length() == 0 ? Environment.getExternalStorageDirectory() : new File(path));
	}

	private void show(File dir) {
		mDir = dir;
		mFiles.clear();
		ArrayList<String> names = new ArrayList<String>();
		if (dir.getParentFile() != null) {
			mFiles.add(dir.getParentFile());
			names.add("..");
		}
		File[] items = dir.listFiles();
		if (items != null) {
			Arrays.sort(items);
			for (File f : items) {
				if (f.isDirectory() || accept(f.getName())) {
					mFiles.add(f);
					names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		setTitle(mDir.getAbsolutePath());
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private boolean accept(String name) {
		if (mFilter.length == 0)
			return true;
		for (String ext : mFilter) {
			if (name.toLowerCase().endsWith(ext.trim()))
				return true;
		}
		return false;
	}
}
