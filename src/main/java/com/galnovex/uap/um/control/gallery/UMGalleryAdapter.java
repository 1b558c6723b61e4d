package com.galnovex.uap.um.control.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.control.image.UMStativeImage;
import com.galnovex.uap.um.util.BitmapUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画廊的数据：datasource为图片项的数组(src或image)，每项显示为itemwidth x itemheight的图片
 */
public class UMGalleryAdapter extends BaseAdapter {

	private final Context mContext;
	private JSONArray mItems = new JSONArray();
	private int mWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int mHeight = LinearLayout.LayoutParams.MATCH_PARENT;
	private String mScaleType = "fitxy";

	public UMGalleryAdapter(Context context) {
		mContext = context;
	}

	public void setDataSource(String value) {
		try {
			mItems = new JSONArray(value);
		} catch (JSONException e) {
			mItems = new JSONArray();
		}
		notifyDataSetChanged();
	}

	public void setItemWidth(String value) {
		mWidth = UMAttributeHelper.getSize(value);
	}

	public void setItemHeight(String value) {
		mHeight = UMAttributeHelper.getSize(value);
	}

	public void setScaletype(String value) {
		mScaleType = value;
	}

	@Override
	public int getCount() {
		return mItems.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return mItems.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UMStativeImage image = new UMStativeImage(mContext);
		image.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
		image.setProperty("scaletype", mScaleType);
		JSONObject item = getItem(position);
		if (item != null)
			BitmapUtil.displayImage(image, item.optString("src", item.optString("image")), mContext);
		return image;
	}
}
