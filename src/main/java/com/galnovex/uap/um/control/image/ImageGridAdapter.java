package com.galnovex.uap.um.control.image;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovex.uap.um.util.BitmapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片网格(ImageGridLayot)：点击图片选中或取消，map为选中图片的路径，选中数变化时告知TextCallback
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface TextCallback {
		void onListen(int count);
	}

	public final Map<String, String> map = new HashMap<String, String>();

	private final Activity mActivity;
	private final List<ImageItem> mItems;
	private final GridView mGrid;
	private TextCallback mCallback = null;

	public ImageGridAdapter(Activity activity, List<ImageItem> items, GridView grid) {
		mActivity = activity;
		mItems = items;
		mGrid = grid;
	}

	public void setTextCallback(TextCallback callback) {
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mActivity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mGrid.getColumnWidth()));
		final String path = getItem(position).imagePath;
		BitmapUtil.displayImage(image, path, mActivity);
		image.setAlpha(map.containsKey(path) ? 0.5f : 1f);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.remove(path) == null)
					map.put(path, path);
				notifyDataSetChanged();
				if (mCallback != null)
					mCallback.onListen(map.size());
			}
		});
		return image;
	}
}
