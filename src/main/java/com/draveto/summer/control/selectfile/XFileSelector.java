package com.draveto.summer.control.selectfile;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文件选择弹窗：列出 path 目录(缺省为外部存储)下的目录与 filter 扩展名(逗号分隔，缺省全部)的文件，
 * 点目录进入，点文件则关闭弹窗并交给监听
 */
public class XFileSelector extends PopupWindow {

	public interface XFileSelectorListener {
		void selectorListener(File file);
	}

	private final Activity mActivity;
	private final ListView mList;
	private final String[] mFilter;
	private final ArrayList<File> mFiles = new ArrayList<File>();

	public XFileSelector(Activity activity, final XFileSelectorListener listener, String path, String filter) {
		super(new ListView(activity), -1, -1, true);
		mActivity = activity;
		mList = (ListView) getContentView();
		mFilter = filter == null || filter.length() == 0 ? new String[0] : filter.toLowerCase().split(",");
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = mFiles.get(position);
				if (f.isDirectory()) {
					show(f);
				} else {
					dismiss();
					listener.selectorListener(f);
				}
			}
		});
		show(path == null || path.length() == 0 ? Environment.getExternalStorageDirectory() : new File(path));
	}

	private void show(File dir) {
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
		mList.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
	}

	private boolean accept(String name) {
		for (String ext : mFilter) {
			if (name.toLowerCase().endsWith(ext.trim())) {
				return true;
			}
		}
		return mFilter.length == 0;
	}
}
