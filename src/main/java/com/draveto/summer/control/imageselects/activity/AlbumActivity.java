package com.draveto.summer.control.imageselects.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draveto.summer.control.imageselects.util.Bimp;
import com.draveto.summer.control.imageselects.util.ImageItem;
import com.draveto.summer.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册：外部存储 DCIM、Pictures 下的图片，至多选 extra "max" 张；
 * 点"完成"把选中的放进 Bimp.tempSelectBitmap，以结果码 9090321 返回
 */
public class AlbumActivity extends Activity {

	public static final int RESULT_SELECTED = 9090321;

	private final ArrayList<String> mImages = new ArrayList<String>();
	private ListView mList;
	private int mMax = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mMax = Integer.parseInt(getIntent().getStringExtra("max"));
		} catch (NumberFormatException e) {
			// 不限张数
		}
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

		mList = new ListView(this);
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mImages));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mList.getCheckedItemCount() > mMax) {
					mList.setItemChecked(position, false);
					ToastUtils.showShort(AlbumActivity.this, "最多选择" + mMax + "张图片");
				}
			}
		});
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.clear();
				SparseBooleanArray checked = mList.getCheckedItemPositions();
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) {
						Bimp.tempSelectBitmap.add(new ImageItem(mImages.get(checked.keyAt(i))));
					}
				}
				setResult(RESULT_SELECTED);
				finish();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mList, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(done, -1, -2);
		setContentView(root);
	}

	private void collect(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				collect(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
				mImages.add(f.getAbsolutePath());
			}
		}
	}
}
