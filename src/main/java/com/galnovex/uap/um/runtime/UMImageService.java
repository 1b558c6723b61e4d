/*
 * Lets scripts take or pick a photo, then show it in a bound image control or get its URI back; it
 * also offers helpers to shrink and encode bitmaps and to post a file over HTTP. Picker methods
 * start an intent with request code 3 (camera, or crop to a file) or 33 (gallery, or crop), then
 * register a result listener on the same UMActivity. That listener reads the image from the static
 * photoName file or the ppName URI. chooseImage is what fills ppName for camera shots, and
 * uploadImage chains chooseImage with UploadResultListener to return the chosen path.
 */
package com.galnovex.uap.um.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.UMImage;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.device.UMDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UMImageService {
	/**
	 * Fixed once when the class loads, so every crop and compress call writes to and reads back
	 * this same file.
	 */
	private static File photoName = new File(Environment.getExternalStorageDirectory(), "IMG_"
			+ SystemClock.currentThreadTimeMillis() + ".jpg");
	/**
	 * Camera output URI: written by chooseImage and read by cropImage and UploadResultListener.
	 */
	static Uri ppName = null;
	/**
	 * Set only when the MediaStore insert fails and a plain file URI is used instead.
	 */
	static boolean isRedMi = false;

	private static File fileFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/UMImage/");

	static Date date = new Date(System.currentTimeMillis());
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	/**
	 * Built once from the class-load time, so every capture in one process reuses this name.
	 */
	static String pName = "IMG_" + dateFormat.format(date) + ".jpg";

	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		// A read-only mount is a separate state and so reports false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static void cropImage(final UMEventArgs args) {
		final UMActivity ctx = args.getUMActivity();
		final String bindfield = args.getString("bindfield");// imageview name
		String[] items = { "打开相机", "打开相册" };
		// Both choices go through cropUtil, so either way the result arrives as request 33 with
		// the crop written to photoName.
		AlertDialog dialog = new AlertDialog.Builder(ctx).setItems(items, new UMDialogListener(ctx, args) {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, ppName);
					cropUtil(ctx, args, intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");
					cropUtil(ctx, args, intent);
				}
			}
		}).create();

		if (!dialog.isShowing()) {
			dialog.show();
		}

		ctx.setOnUMActivityResultListener(new OnUMActivityResultListener() {

			@Override
			public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
				// The image is read from photoName rather than from data. The bound field gets the
				// file path before decoding starts.
				if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
					activity.getUMContext().setValue(bindfield, photoName.getAbsolutePath());

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;// 设置true,只解析图片的边缘,取出宽高等信息,
													// 而不去解析每一个像素
					BitmapFactory.decodeFile(photoName.toString(), options);

					// Decoding runs in two passes: the first reads bounds only to size the sample,
					// and the second loads pixels at 1/inSampleSize scale to keep memory low.
					options.inSampleSize = UMImageService.calculateInSampleSize(options, 480, 800);// 计算缩放的倍数
					options.inJustDecodeBounds = false;// 设置false,再去加载图片
					Bitmap bm = BitmapFactory.decodeFile(photoName.toString(), options);

					int size = bm.getRowBytes() * bm.getHeight();
					ByteArrayOutputStream baos = null;
					try {

						baos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);

						UMImage img = (UMImage) activity.getControl(bindfield);
						if (img != null) {
							img.setImageBitmap(bm);
						} else {
							// A missing control raises an Error, which a catch (Exception) block
							// does not intercept.
							throw new Error("没有找到控件- " + bindfield);
						}
					} finally {

						if (baos != null) {
							try {
								baos.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
					}

				}
			}
		});
		args.setUMActivity(ctx);

	}

	public static void chooseImage(final UMActivity ctxx, final UMEventArgs args) {
		args.getString("bindfield");
		final UMActivity ctx = ctxx;
		String[] items = { "打开相机", "打开相册" };
		AlertDialog dialog = new AlertDialog.Builder(ctx).setItems(items, new UMDialogListener(ctx, args) {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {

					// 此处为小米手机适配的代码start
					ContentValues values = new ContentValues();
					// The capture target is a MediaStore row titled pName. If the insert throws,
					// the photo goes to a file of that name in fileFolder instead.
					values.put(MediaStore.Images.Media.TITLE, pName);
					try {
						ppName = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					} catch (Exception e) {
						File fileCap = new File(fileFolder, pName);
						ppName = Uri.fromFile(fileCap);
						isRedMi = true;
					}
					// 此处为小米手机适配的代码end

					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

					intent.putExtra(MediaStore.EXTRA_OUTPUT, ppName);
					// Request 3 matches the camera branch of UploadResultListener.
					getActivity().startActivityForResult(intent, 3);
				} else {
					Intent intent = null;
					// Any model name containing the letters mi, in any case, takes the ACTION_PICK
					// route. Both gallery routes use request 33.
					if (Build.MODEL.toLowerCase().contains("mi")) {
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 小米手机可以用这个方法跳转相册

						getActivity().startActivityForResult(intent, 33);
					} else {
						intent = new Intent(Intent.ACTION_GET_CONTENT, null);
						intent.setType("image/*");

						getActivity().startActivityForResult(intent, 33);
					}

				}
			}
		}).create();

		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	private static void cropUtil(final UMActivity ctx, final UMEventArgs args, Intent intent) {
		int aspectX = 1;
		int aspectY = 1;
		int outputX = 100;
		int outputY = 100;
		// Asks for a 1:1 crop at 100x100, written to photoName and also returned in the result
		// data, under request 33.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoName));
		intent.putExtra("return-data", true);
		ctx.startActivityForResult(intent, 33);

	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int widthRatio = 1;
		int heightRatio = 1;

		// There is no downsampling unless a side exceeds its target. Otherwise the larger rounded
		// ratio wins: 3000x1000 against 480x800 gives round(6.25) = 6 and round(1.25) = 1, so 6. A
		// 1080x1920 photo gives 2.
		if (height > reqHeight || width > reqWidth) {
			heightRatio = Math.round((float) height / (float) reqHeight);
			widthRatio = Math.round((float) width / (float) reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = widthRatio;
			} else {
				inSampleSize = heightRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * 从系统图库选取并裁剪图片，压缩后显示到绑定的图片控件
	 * 
	 * @param args
	 */
	public static void compressImage(final UMEventArgs args) {
		final UMActivity ctx = args.getUMActivity();
		final String bindfield = args.getString("bindfield");
		// Uses the same 1:1, 100x100 crop extras as cropUtil, but picks from the internal image
		// store under request 3, the code its listener checks.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoName));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		args.getUMActivity().startActivityForResult(intent, 3);

		ctx.setOnUMActivityResultListener(new OnUMActivityResultListener() {

			@Override
			public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {

				if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
					activity.getUMContext().setValue(bindfield, photoName.getAbsolutePath());
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(photoName.toString(), options);

					options.inSampleSize = UMImageService.calculateInSampleSize(options, 480, 800);// 计算缩放的倍数
					options.inJustDecodeBounds = false;// 设置false,再去加载图片
					Bitmap bm = BitmapFactory.decodeFile(photoName.toString(), options);

					int size = bm.getRowBytes() * bm.getHeight();
					ByteArrayOutputStream baos = null;
					try {

						baos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);

						UMImage img = (UMImage) activity.getControl(bindfield);
						if (img != null) {
							img.setImageBitmap(bm);
						} else {
							throw new Error("没有找到控件- " + bindfield);
						}
					} finally {

						if (baos != null) {
							try {
								baos.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
					}

				}
			}
		});
		args.setUMActivity(ctx);
	}

	/**
	 * 选择图片，选择结果交由结果监听处理
	 * 
	 * @param args
	 */
	public static String uploadImage(UMEventArgs args) {

		final UMActivity ctx = args.getUMActivity();
		// mkdir creates only the UMImage folder, which chooseImage's file fallback writes into.
		if (!fileFolder.exists()) {
			fileFolder.mkdir();
		}
		args.put("photoname", pName);
		UMImageService.chooseImage(ctx, args);
		// The listener is registered while the dialog is open. The method returns success at once,
		// and the real path arrives later through the callback.
		ctx.setOnUMActivityResultListener(new UploadResultListener(args));

		return "success";

	}

	// 处理拍照或相册选择返回的图片
	private static class UploadResultListener implements OnUMActivityResultListener {
		private final UMEventArgs args;

		UploadResultListener(UMEventArgs args) {
			this.args = args;
		}

		@Override
		public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data) {
			// 拍照结果保存在 ppName，相册结果通过 data 返回
			Uri uri = requestCode == 3 ? (resultCode == Activity.RESULT_OK ? ppName : null) : (data != null ? data.getData() : null);
			// When no URI results, the callback is not fired.
			if (uri != null) {
				args.put("path", uri.toString());
				RTHelper.execCallBack(args);
			}
		}
	}

	public static Bitmap small(Bitmap src, final UMEventArgs args) {
		float max = src.getWidth();
		if (src.getHeight() > max) {
			max = src.getHeight();
		}
		// If the longer side is under 480, the source is returned untouched. Otherwise both sides
		// scale by one factor so that the longer side becomes 480, or scalepixel when given:
		// 1920x1080 gets f = 0.25 and becomes 480x270.
		if (max < 480) {
			return src;
		}
		float f = 480 / max;
		if (args.containkey("scalepixel")) {
			int tt = args.getInt("scalepixel");
			f = tt / max;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(f, f);

		Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

		// The input is recycled once a distinct scaled copy exists, so callers must use only the
		// returned bitmap.
		if (src != null && src != resizeBmp)
			src.recycle();

		src = resizeBmp;

		return src;
	}

	static byte[] getBitmapByte(Bitmap bitmap, int format, int compresspercent) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A format of 0 means JPEG; any other value means PNG.
		if (format == 0) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, compresspercent, out);
		} else {
			bitmap.compress(Bitmap.CompressFormat.PNG, compresspercent, out);
		}
		// Output over 100 KB (length / 1024 above 100) is re-encoded once at quality minus 5, e.g.
		// 80 then 75, with no further retries. PNG ignores quality, so its retry yields the same
		// size.
		if (out.toByteArray().length / 1024 > 100) {
			out.reset();
			if (format == 0) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, compresspercent - 5, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, compresspercent - 5, out);
			}
		}
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toByteArray();
	}

	/**
	 * 字节流转换为图片
	 * 
	 * @param temp
	 * @return
	 */
	private static Bitmap getBitmapFromByte(byte[] temp) {
		// decodeByteArray returns null for bytes it cannot decode, so callers get null both for
		// that and for a null array.
		if (temp != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * android上传文件到服务器
	 * 
	 * @param serverFileName
	 *            上传到服务器后看到的文件名字
	 * @param filePath
	 *            手机上要上传的文件路径
	 * @param actionUrl
	 *            上传到哪个action
	 * @return 返回Http上传的状态码
	 */
	public static int uploadFile(String serverFileName, String filePath, String actionUrl) {
		// Builds a one-part multipart/form-data body by hand: a boundary line, a part header
		// naming field file1 with serverFileName, a blank line, the raw file bytes, then the
		// closing boundary with trailing dashes.
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		HttpURLConnection con;
		try {
			URL url = new URL(actionUrl);
			con = (HttpURLConnection) url.openConnection();

			int timeout = 10 * 1000;
			con.setReadTimeout(timeout);
			con.setConnectTimeout(timeout);

			/* 允许Input、Output，不使用Cache */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			/* 设置DataOutputStream */
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\""+ serverFileName + "\"" + end );
			ds.writeBytes(end);
			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(filePath);
			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			/* 从文件读取数据至缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			/* close streams */
			fStream.close();
			ds.flush();

			int res = con.getResponseCode();

			// Only status 200 is returned, after the response body is read byte by byte into the
			// log. Any other status or exception yields -1.
			if (res == 200) {
				InputStream is = con.getInputStream();
				int ch;
				StringBuffer b = new StringBuffer();
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
				Log.v("tag", "上传成功" + b.toString().trim());
				ds.close();
				return res;

			} else {
				Log.v("tag", "上传失败");
			}
		} catch (Exception e) {
			Log.v("tag", "上传失败" + e);
		}

		return -1;
	}
}
