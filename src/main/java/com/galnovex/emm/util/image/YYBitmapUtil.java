package com.galnovex.emm.util.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.galnovex.emm.util.ResourceUtil;
import com.galnovex.emm.util.YYFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>功能说明:</b> <br>根据标示符返回图片</p>
 * 支持的图片来源类型如下：<br>
 * <br>1，android本地图片[排除到即可]
 * <br>2，当前应用程序[可]
 * <br>3，android asset文件夹图片[可]
 * <br>4, 文件系统中的图片[可]
 * <br>5, 网络图片[不支持，形如：http://|https://...]
 * <br>6, Base64图片[可]
 */
public class YYBitmapUtil {

    /**
     * @param ctx
     * @param src (name|/path|file://....png)
     * @return
     */
    public static Bitmap getBitmap(Context ctx, String src) {
        // Stays null when src is null or empty, since TextUtils.isEmpty covers both cases.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(src)) {
            //1 网络图片暂不支持
            if (src.startsWith("http://")) {
            }
            // Neither web-prefix check assigns anything, so such strings fall through to the
            // branches below and end in the drawable-name lookup.
            if (src.startsWith("https://")) {
            }

            //2 文件系统本地路径图片
            if (src.startsWith("/")) {
                bitmap = loadFileImage(ctx, src);
            } else if (src.startsWith("file://")) {
                if (src.contains("file:///android_asset/")) {
                    bitmap = loadAssetImage(ctx, src);
                } else {
                    bitmap = loadFileImage(ctx, src);
                }
            } else {
                bitmap = loadIdResourceImage(ctx, src);
            }
        }
        return bitmap;
    }

    /**
     * 加载本地图片
     *
     * @param context
     * @param filename 文件名，含扩展名
     * @return
     */
    private static Bitmap loadIdResourceImage(Context context, String filename) {
        Bitmap bitmap = null;
        // getIdResource gives 0 when no drawable matches; 0 passes the check below, but
        // getIdBitmap skips decoding for 0, so the result is null.
        int imageid = getIdResource(context, filename);
        if (imageid >= 0) {
            bitmap = getIdBitmap(context, imageid);
        }
        return bitmap;
    }

    /**
     * 返回读取后的位图对象
     *
     * @param context
     * @param imgId
     * @return
     * @throws OutOfMemoryError
     * @Description: 讲一个指定的资源id的图片进行适当的压缩处理处理好的位图对象返回
     */
    @SuppressLint("NewApi")
    private static Bitmap getIdBitmap(Context context, int imgId)
            throws OutOfMemoryError {
        Bitmap bitmap = null;
        if (imgId != 0) {
            InputStream is = context.getResources().openRawResource(imgId);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, which
            // calculateInSampleSize needs before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            // The target box is 480 wide by 800 high; a 1080x1920 image gives width ratio
            // round(2.25)=2 and height ratio round(2.4)=2, so it is decoded at sample size 2.
            options.inSampleSize = calculateInSampleSize(options, 480, 800);
            options.inJustDecodeBounds = false;
            //这个isPurgeable是确定系统目前缺少内存的时候图片是否可以被回收
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The real decode reads from the same stream the bounds pass already used.
            bitmap = BitmapFactory.decodeStream(is, null, options);
            // If the decode gives null, the resource is opened again and decoded with a fresh
            // Options object.
            if (bitmap == null) {
                is = context.getResources().openRawResource(imgId);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                // options1 never went through a bounds pass, so calculateInSampleSize sees the
                // default fields of a new Options, not the image size.
                options1.inSampleSize = calculateInSampleSize(options1, 480, 800);
                bitmap = BitmapFactory.decodeStream(is, null, options1);
            }
        }
        return bitmap;
    }

    /**
     * 根据图片原始宽高与目标宽高计算采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Sampling applies only when one side exceeds its target; otherwise the sample size stays
        // 1 and the image decodes at full size.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // The larger ratio wins, so both sides end at or below roughly their target; for
            // example 1440x1000 against 480x800 gives width 3 and height round(1.25)=1, so 3.
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * like: aa.png 或 bb.png
     *
     * @param context
     * @param filename 文件名称【带扩展名】
     * @return 无对应ID时，返回0
     */
    public static int getIdResource(Context context, String filename) {

        String fileName = ResourceUtil.getFileName(filename, false);

        //先获取R文件中内部类drawable中的字段
        int imageid = context.getResources().getIdentifier(fileName,
                "drawable", context.getPackageName());

        // getIdentifier returns 0 when no drawable of that name exists in this app's package.
        return imageid;
    }

    /**
     * 加载asset本地图片
     *
     * @param context
     * @param filename
     * @return
     */
    private static Bitmap loadAssetImage(Context context, String filename) {
        Bitmap bitmap = null;
        String strfilename = filename;
        String key = "file:///android_asset/";
        strfilename = strfilename.replace(key, "");
        InputStream is = null;
        try {
            is = context.getAssets().open(strfilename);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // If opening or decoding fails, the error is printed and null is returned.
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether decoding succeeded or failed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 加载文件系统中的文件
     * 文件暂时存储在：files/...下面
     *
     * @param context
     * @param filename
     * @return
     */
    private static Bitmap loadFileImage(Context context, String filename) {
        String file = filename;
        if (filename.contains("file://")) {
            String key = "file://";
            file = filename.replace(key, "");
            String path = context.getApplicationContext().getFilesDir().getAbsolutePath();
            file = path + "/" + file;
        }
        // A path that is still relative is made absolute through YYFileUtil.getFile.
        if (!file.startsWith("/")) {
            File f = YYFileUtil.getFile(context, file);
            file = f.getAbsolutePath();
            BitmapFactory.decodeFile(file);
        }
        byte[] imgbyte = YYFileUtil.getBytes(file);
        // 读取不到文件时按Base64内容解码
        if (imgbyte == null) {
            // The path string itself, as built above, is what gets Base64-decoded.
            imgbyte = Base64.decode(file, Base64.DEFAULT);
        }
        // decodeByteArray returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
    }
}
