/*
 * Grid control that lists image files as ImageItem entries through ImageSelectorAdapter, with a
 * black overlay that shows one image and hides itself on tap. Setting "path" picks the source. An
 * empty path queries the device media store for all images, newest first; an absolute path lists
 * .jpg, .png and .jpeg files in that directory; any other value maps to a same-named directory
 * beside the app's files directory. The adapter is rebuilt each time the path is set. It carries
 * the select-change method name and the selection that getProperty reports. Other properties and
 * events go to a ThirdControl helper.
 */
package com.galnovex.uap.um.control;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.control.image.ImageItem;
import com.galnovex.uap.um.control.image.ImageSelectorAdapter;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示本地相册中的图片
 */
public class ImageSelector extends FrameLayout implements UMControl {
	/**
	 * Property whose value is handed to the adapter as its select method. It may arrive before or
	 * after path, so it is kept in setlect_method and applied to every new adapter.
	 */
	private static final String SETLECT_METHOD = "selectonchange";
	/**
	 * 图像列的数量
	 */
	private static final String COLUMNS = "columns";
	/**
	 * GridView 项间间隔像素
	 */
	private static final int SPACING = 2;

	private GridView mGrid = null;
	private ImageView mShow = null;
	/**
	 * Never reassigned in this class, so getRowHeight always returns WRAP_CONTENT.
	 */
	private int mRowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	private Context mContext;

	private String mPath = "";
	private String sortType = "ascending";

	private ImageSelectorAdapter imageSelectorAdapter;
	private String setlect_method;

	public static final String SELECTED = "selectedimages";
	public static final String PATH = "path";

	/**
	 * Directory under external storage that cleanInternalCache empties. It is resolved once, when
	 * the class loads.
	 */
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath()+"/UAPImage";

	public static void cleanInternalCache() {
        File deleteFile = new File(mSdRootPath);
        deleteFilesByDirectory(deleteFile);
    }

	/**
	 * Deletes only the direct entries. File.delete fails on non-empty subdirectories, and their
	 * contents are not visited.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
	
	public ImageSelector(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		mGrid = new GridView(context);
		mGrid.setVerticalSpacing(SPACING);
		mGrid.setHorizontalSpacing(SPACING);
		// Three columns until the columns property overrides it.
		mGrid.setNumColumns(3);
		addView(mGrid, -1, -1);

		mShow = new ImageView(context);
		// The overlay is an opaque black view added after the grid, so when visible it covers the
		// grid entirely. Tapping it hides it again.
		mShow.setBackgroundColor(0xff000000);
		mShow.setScaleType(ScaleType.FIT_CENTER);
		mShow.setVisibility(View.GONE);
		mShow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		addView(mShow, -1, -1);
	}

	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	/**
	 * The empty path and the one fixed path both select the media store list. Otherwise only
	 * regular files directly inside filePath are kept, in listFiles order, if their trimmed
	 * lower-case names end in .jpg, .png or .jpeg. A missing or unreadable directory gives an
	 * empty list.
	 */
	private List<ImageItem> getImages(String filePath) {
		if (TextUtils.isEmpty(filePath)
				|| "/data/data/com.galnovex.mutilimage/all/".equals(filePath)) {
			return buildImagesBucketList(getContext());
		}

		ArrayList<ImageItem> itemList = new ArrayList<ImageItem>();

		ImageItem mImageItem;

		String filename;

		File file = new File(filePath);

		File[] subFile = file.listFiles();

		if (subFile != null) {
			for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
				// 判断是否为文件夹
				if (!subFile[iFileLength].isDirectory()) {
					filename = subFile[iFileLength].getName();
					// 判断是否为图片文件
					if (filename.trim().toLowerCase().endsWith(".jpg")
							|| filename.trim().toLowerCase().endsWith(".png")
							|| filename.trim().toLowerCase().endsWith(".jpeg")) {
						filename = subFile[iFileLength].getPath();
						mImageItem = new ImageItem();
						mImageItem.setImagePath(filename);
						itemList.add(mImageItem);
					}

				}
			}
		}
		return itemList;

	}

	// 按拍摄时间倒序读取媒体库中的全部图片
	List<ImageItem> buildImagesBucketList(Context context) {

		// Only the DATA column, the file path, goes into the items. The other projected columns
		// are read only for the debug log.
		ArrayList<ImageItem> imageList=new ArrayList <ImageItem>();

		String[] projection = new String[] { ImageColumns._ID,
				ImageColumns.BUCKET_ID, ImageColumns.PICASA_ID,
				ImageColumns.DATA, ImageColumns.DISPLAY_NAME,
				ImageColumns.TITLE, ImageColumns.SIZE,
				ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATE_TAKEN, };
		String sortOrder = Images.Media.DATE_TAKEN;
		ContentResolver cr = context.getContentResolver();
		// Sorted by DATE_TAKEN descending, so the newest photo comes first. If no rows come back,
		// moveToFirst fails and an empty list is returned.
		Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, sortOrder + " DESC");
		if (cur.moveToFirst()) {
			int photoIDIndex = cur.getColumnIndexOrThrow(ImageColumns._ID);
			int photoPathIndex = cur.getColumnIndexOrThrow(ImageColumns.DATA);
			int photoNameIndex = cur
					.getColumnIndexOrThrow(ImageColumns.DISPLAY_NAME);
			int photoTitleIndex = cur.getColumnIndexOrThrow(ImageColumns.TITLE);
			int photoSizeIndex = cur.getColumnIndexOrThrow(ImageColumns.SIZE);
			int bucketDisplayNameIndex = cur
					.getColumnIndexOrThrow(ImageColumns.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cur
					.getColumnIndexOrThrow(ImageColumns.BUCKET_ID);
			int picasaIdIndex = cur
					.getColumnIndexOrThrow(ImageColumns.PICASA_ID);
			int time = cur.getColumnIndexOrThrow(ImageColumns.DATE_TAKEN);

			String _id;
			String name;
			String path;
			String title;
			String size;
			String bucketName;
			String picasaId;
			String bucketId;
			do {
				_id = cur.getString(photoIDIndex);

				name = cur.getString(photoNameIndex);

				path = cur.getString(photoPathIndex);

				title = cur.getString(photoTitleIndex);

				size = cur.getString(photoSizeIndex);

				bucketName = cur.getString(bucketDisplayNameIndex);

				bucketId = cur.getString(bucketIdIndex);

				picasaId = cur.getString(picasaIdIndex);

				Log.d("ImageSelector", "_id :" + _id + ", name: " + name
						+ ", path: " + path + ", title: " + title + ", size: "
						+ size + ", bucketName: " + bucketName + ", bucketId: "
						+ bucketId + ", picasaId: " + picasaId + ", time: "
						+ cur.getString(time));

				ImageItem mImageItem = new ImageItem();
				mImageItem.setImagePath(path);
				imageList .add(mImageItem);
				
			} while (cur.moveToNext());
		}

		return imageList;
	}

	@Override
	public void setProperty(String name, String value) {
		// A non-numeric value is ignored and the column count stays. Because the final else
		// belongs to the PATH check, columns and selectonchange are also passed on to mControl.
		if (name.equalsIgnoreCase(COLUMNS)) {
			try {
				mGrid.setNumColumns(Integer.valueOf(value));
			} catch (Exception mE) {
			}
		}
		if (name.equalsIgnoreCase(SETLECT_METHOD)) {
			this.setlect_method = value;
			if (imageSelectorAdapter != null) {
				imageSelectorAdapter.setSelectMethod(setlect_method);
			}
		}
		if (name.equalsIgnoreCase(PATH)) {
			mPath = value;
			// Empty path: the adapter gets the media store list.
			if (TextUtils.isEmpty(mPath)) {
				imageSelectorAdapter = new ImageSelectorAdapter(getContext(),
						this, getImages(mPath));
				if (setlect_method != null) {
					imageSelectorAdapter.setSelectMethod(setlect_method);
				}
				mGrid.setAdapter(imageSelectorAdapter);
				// The adapter's scroll listener is installed together with it.
				mGrid.setOnScrollListener(imageSelectorAdapter.listener);
			} else {
				// 非绝对路径时，取应用数据目录下的同名目录
				if (!"".equals(mPath) && mPath.substring(0, 1).contains("/")) {

				} else {
					mPath = this.mContext.getFilesDir().getAbsolutePath()
							.replace("files", value)
							+ "/";
				}

				imageSelectorAdapter = new ImageSelectorAdapter(getContext(),
						this, getImages(mPath));
				if (setlect_method != null) {
					imageSelectorAdapter.setSelectMethod(setlect_method);
				}
				mGrid.setAdapter(imageSelectorAdapter);
				mGrid.setOnScrollListener(imageSelectorAdapter.listener);
			}
		} else {
			mControl.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		// columns reads the live grid value. path returns the resolved path, which gets a trailing
		// slash for relative values. selectedimages returns "" until an adapter exists.
		if (name.equalsIgnoreCase(COLUMNS)) {
			return mGrid.getNumColumns() + "";
		} else if (name.equalsIgnoreCase(PATH)) {
			return mPath;
		} else if (name.equalsIgnoreCase(SELECTED)) {
			if (imageSelectorAdapter == null) {
				return "";
			} else {
				return imageSelectorAdapter.getSelectImage();
			}
		} else
			return mControl.getProperty(name);
	}

	public int getRowHeight() {
		return mRowHeight;
	}

	/**
	 * Loads the file at iconURL through BitmapUtil and sets it as the overlay background, so it is
	 * stretched to the overlay bounds; FIT_CENTER applies only to an image drawable.
	 */
	public void showImageView(String iconURL) {
		mShow.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
				.loadFileImage(iconURL, getContext())));
		mShow.setVisibility(View.VISIBLE);
	}

	/**
	 * @see UMThirdControl#getAllProperty()
	 */
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
