/*
 * Uploads a queue of image files one after another, compressing each one before it is posted, then
 * writes the last server response into a context field and runs the event callback. post() fills
 * the queue from the "filelist" argument and postone() queues a single file; both then start
 * operateImage. operateImage posts the head of the queue and removes it. The handler receives each
 * response and calls operateImage again with it, so the next upload starts only after the previous
 * one answers. In single-file mode the handler binds the first response and runs the callback
 * itself.
 */
package com.galnovex.uap.um.file;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.runtime.UpdateFile;
import com.galnovex.uap.um.runtime.UpdateUtil;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUpLoaderList {
	UMActivity ctx;
	private UMEventArgs args;

	public FileUpLoaderList(UMEventArgs args) {
		this.ctx = args.getUMActivity();
		this.args = args;
	}

	/**
	 * A null "filelist" returns without running the callback, while an empty array reaches
	 * operateImage with an empty queue, which binds "" and runs the callback at once.
	 */
	public void post() {
		JSONArray arr = args.getJSONArray("filelist");

		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject js = arr.optJSONObject(i);
			map.put("url", js.optString("url"));
			map.put("filename", js.optString("filename"));
			filePath.add(map);
		}
		operateImage("");
	}

	public void postone(String url, String filename) {
		// The flag makes the handler bind the first response and stop, instead of passing it back
		// to operateImage.
		isOne = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", url);
		map.put("filename", filename);
		filePath.add(map);
		operateImage("");

	}

	/**
	 * The entry points and the handler share this queue; each map holds the upload URL and the
	 * local file path.
	 */
	LinkedList<Map<String, String>> filePath = new LinkedList<Map<String, String>>();
	private int isOne = 0;

	// Receives the upload result and continues with the next queued file
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.v("FileUpLoaderList", "succse :" + msg.toString());
			// The value in msg.obj becomes the bound result when it is the last one, or the
			// response to a single upload.
			if (isOne == 1) {
				ctx.getUMContext().setValue(
						args.getString("bindfield"),
						msg.obj);
				RTHelper.execCallBack(args);
				return;
			}
			operateImage(msg.obj);
		};
	};

	// Uploads the first queued file, or fires the callback once the queue is empty
	public void operateImage(Object res) {
		if (filePath.size() > 0) {
			Map<String, String> fl = filePath.getFirst();
			String Imagepath = fl.get("filename");
			String requestUrl = fl.get("url");
			// 图片压缩比
			Imagepath = compressionRatio(Imagepath);
			byte[] imageByte = UpdateUtil.File2byte(Imagepath);
			UpdateFile uf = new UpdateFile(Imagepath, imageByte);
			Map<String, String> param = new HashMap<String, String>();
			try {
				UpdateUtil.post(requestUrl, uf, param, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The head is removed once the post has been started, so the next handler message
			// moves on to the following entry.
			filePath.removeFirst();
		} else {
			ctx.getUMContext().setValue(args.getString("bindfield"), res);
			RTHelper.execCallBack(args);
		}
	}

	/**
	 * Quality comes from the "compressionRatio" argument, scaled by 100, so the default "0.5"
	 * gives quality 50. The compressed copy is written to a file named from the current date
	 * string, and its path replaces the original path.
	 */
	private String compressionRatio(String Imagepath) {
		String compreStr = args.getString("compressionRatio", "0.5");
		Float compressionRatio = Float.valueOf(compreStr);
		Bitmap bm = BitmapUtil.newFile(ctx, Imagepath);
		FileOutputStream fos = null;
		try {
			Date curDate = new Date(System.currentTimeMillis());
			File _file = ThirdControl.getFile(ctx, curDate.toString() + ".png");
			fos = new FileOutputStream(ThirdControl.getFile(ctx, curDate.toString() + ".png"));
			Imagepath = _file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bm.compress(Bitmap.CompressFormat.JPEG,
				(int) (compressionRatio * 100), fos);
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Imagepath;

	}
}
