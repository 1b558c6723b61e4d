/*
 * Provides static file services driven by UMEventArgs: each method reads its parameters (path,
 * file, url, charset, callback names) from the args and resolves paths through
 * ThirdControl.getFile against the activity. It then performs the I/O and reports back by return
 * value, by entries put into the args or the activity's UMContext, or by running a named script
 * callback. Downloads and uploads hand off to Downloader and FileUpLoader, whose callbacks fire
 * later, so those methods return before the work ends. The shared Random names temporary files,
 * and several entry points are wrapped in RTHelper.enterService and exitService calls.
 */
package com.galnovex.uap.um.runtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import com.galnovex.uap.um.activity.XFileSelector;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.download.Downloader;
import com.galnovex.uap.um.download.SimpleListener;
import com.galnovex.uap.um.file.FileUpLoader;
import com.galnovex.uap.um.file.FileUpLoaderList;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.service.ServiceCallback;
import com.galnovex.uap.um.service.UMFileDownloadService;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.FileHelper;
import com.galnovex.uap.um.util.SimpleCallback;
import com.galnovex.uap.um.util.UMZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件操作类
 */
public class UMFile {

    public static final String UTF_8 = "UTF-8";
    private static String callBack = null;
    /**
     * Argument keys shared by several methods: FILE_NAME by download and upload, PATH by most
     * path-based services, URL by download and upload.
     */
    private static final String FILE_NAME = "filename";
    private static final String PATH = "path";
    private static final String URL = "url";
    /**
     * Single generator shared by both external random-name helpers for the numeric part of
     * temporary file names.
     */
    private static Random mRand = new Random();
    public static String INFTERNAL_FILE = "DownloadFile";

    /**
     * Prefix of every temporary name built here, also passed as the prefix to File.createTempFile.
     */
    private static final String UAPTEMP = "UAPTEMP_";

    /**
     * Launches XFileSelector with the filter and starting path from args; the chosen file arrives
     * asynchronously through the result listener, not as a return value.
     */
    public static void openFileSelector(final UMEventArgs args) {
        RTHelper.enterService(UMFile.class, "openFileSelector", args);
        Intent intent = new Intent(args.getUMActivity(), XFileSelector.class);
        intent.putExtra("filter", args.getString("filter", ""));
        intent.putExtra(PATH, args.getString(PATH, ""));
        final UMActivity ctx = args.getUMActivity();
        final String callback = args.getString("callback", "");
        // The listener is registered before startActivityForResult, so a listener is in place when
        // the result comes back.
        ctx.setOnUMActivityResultListener(new OnUMActivityResultListener() {
            @Override
            public void onUMActivityResult(UMActivity ctx, int requestCode, int resultCode, Intent data) {
                // Only a result whose request code and result code both equal 1792, the code
                // passed to startActivityForResult below, counts as a selection; any other result
                // is ignored.
                if (requestCode == 1792 && resultCode == 1792) {
                    // A fresh UMEventArgs is built, so the callback sees only the selected file
                    // under the key file, not the original arguments.
                    final UMEventArgs args = new UMEventArgs(ctx);
                    // Errors from reading the intent extra or running the script callback are
                    // caught here and not reported.
                    try {
                        args.put("file", data.getStringExtra("file"));
                        if (!TextUtils.isEmpty(callback))
                            ctx.run(callback, args);
                    } catch (Exception e) {
                    }
                }
            }
        });

        ctx.startActivityForResult(intent, 1792);
        RTHelper.exitService(UMFile.class, "openFileSelector", args);
    }

    /**
     * Writes content to the resolved path and returns the outcome of FileHelper.writeToFile as
     * "true" or "false"; append chooses appending over replacing.
     */
    public static String write(UMEventArgs args) {
        RTHelper.enterService(UMFile.class, "write", args);
        String charset = args.getString("charset", "UTF-8");
        String content = args.getString("content", "");
        String path = getPath(args);
        byte[] buff;
        // With type binary the content is a list of decimal byte values such as "[1, -2, 127]";
        // otherwise it is encoded with charset, UTF-8 by default.
        if (args.getString("type", "text").equalsIgnoreCase("binary")) {
            buff = StringToByteArray(content);
        } else {
            buff = content.getBytes(Charset.forName(charset));
        }
        boolean res = FileHelper.writeToFile(path, args.getBoolean("append", false), buff);
        // The script callback runs whether or not the write succeeded; only the returned string
        // tells the cases apart.
        RTHelper.execCallBack(args);
        RTHelper.exitService(UMFile.class, "write", args);
        return String.valueOf(res);
    }

    /**
     * True only when path and file are both non-empty and the entry named file exists inside the
     * location path resolves to.
     */
    public static boolean exists(UMEventArgs args) {
        boolean result = false;
        if (!TextUtils.isEmpty(args.getString(PATH)) && !TextUtils.isEmpty(args.getString("file"))) {
            String path = ThirdControl.getFile(args.getUMActivity(),args.getString(PATH)) + "/" + args.getString("file");
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file != null && file.exists()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * status is success in every branch; delStatus carries the outcome: 1 when deleted, 0 with a
     * msg when the delete failed or the file was not found.
     */
    public static void remove(UMEventArgs args) {
        boolean isExist = exists(args);
        if (isExist) {
            // Rebuilds the same path that exists just checked.
            String path = ThirdControl.getFile(args.getUMActivity(),args.getString(PATH)) + "/" + args.getString("file");
            File prjFile = new File(path);
            boolean isDelSuccess = prjFile.delete();
            if (isDelSuccess) {
                args.put("status", "success");
                args.put("delStatus", "1");
            } else {
                args.put("status", "success");
                args.put("delStatus", "0");
                args.put("msg", "删除失败");
            }
        } else {
            args.put("status", "success");
            args.put("delStatus", "0");
            args.put("msg", "未找到文件");
        }
        RTHelper.execCallBack(args);
    }

    /**
     * Resolves the path argument, empty by default, to an absolute path; write, read and
     * getFileCount all go through it.
     */
    private static String getPath(UMEventArgs args) {

        String path = args.getString(PATH, "");
        return ThirdControl.getFile(args.getUMActivity(),path).getAbsolutePath();
    }

    /**
     * Parses comma-separated signed decimal bytes with optional surrounding brackets: "[10, -1,3]"
     * loses its brackets, splits on commas, and each trimmed part gives {10, -1, 3}. A value
     * outside -128..127 or a non-number makes Byte.valueOf throw NumberFormatException, which
     * reaches the caller of write; an empty list throws too, because splitting "" yields one empty
     * element.
     */
    private static byte[] StringToByteArray(String content) {
        if (content.startsWith("[")) {
            content = content.substring(1);
        }
        if (content.endsWith("]")) {
            content = content.substring(0, content.length() - 1);
        }
        // Trimming happens only after the bracket checks, so the brackets must sit at the very
        // start and end of the string.
        content = content.trim();
        String[] bytestrs = content.split(",");
        byte[] rb = new byte[bytestrs.length];
        for (int i = 0; i < bytestrs.length; i++) {
            rb[i] = Byte.valueOf(bytestrs[i].trim());
        }
        return rb;
    }

    /**
     * Reads the whole file, decodes it with charset, and both returns the text and stores it in
     * the activity's UMContext under bindfield, content by default.
     */
    public static String read(UMEventArgs args) {
        RTHelper.enterService(UMFile.class, "read", args);
        String charset = args.getString("charset", "UTF-8");
        String path = getPath(args);
        String content = "";
        String bindfield = args.getString("bindfield", "content");
        byte[] buff = FileHelper.readFromFile(path);
        // When readFromFile returns null the content stays empty, so the bound field is still
        // overwritten with an empty string.
        if (null != buff) {
            content = new String(buff, Charset.forName(charset));
        }
        if (!TextUtils.isEmpty(bindfield)) {
            args.getUMActivity().getUMContext().setValue(bindfield, content);
        }
        RTHelper.execCallBack(args);
        RTHelper.exitService(UMFile.class, "read", args);
        return content;

    }

    /**
     * Paths not starting with /data/data are taken as relative to getFilesDir; a regular file goes
     * to umDelFile and anything else, including a missing path, to umDeleteDir.
     */
    public static void delete(UMEventArgs args) {
        args.check(PATH);
        String path = args.getString(PATH);
        if (!path.startsWith("/data/data")) {
            path = getFilesDir(args) + "/" + path;
        }
        File f = new File(path);
        if (f.isFile()) {
            FileHelper.umDelFile(path);
        } else {
            FileHelper.umDeleteDir(path);
        }

    }

    /**
     * Creates the directory at the raw path argument; unlike read, write and delete it does not
     * resolve the path first.
     */
    public static void createDir(UMEventArgs args) {
        RTHelper.enterService(UMFile.class, "createDir", args);
        args.check(PATH);
        String path = args.getString(PATH);
        FileHelper.umCreateDir(path);
        RTHelper.exitService(UMFile.class, "createDir", args);

    }

    /**
     * Appends a dot and type unless the trimmed, lowercased name already ends with type: (" a.PNG
     * ", "png") gives "a.PNG" and ("a", "png") gives "a.png". The check omits the dot, so
     * ("photopng", "png") is returned unchanged.
     */
    public static String joinFileName(String filename, String type) {
        filename = filename.trim();
        if (!filename.toLowerCase().endsWith(type)) {
            filename += "." + type;
        }
        return filename;
    }

    public static String copyFile(UMEventArgs args) {
        RTHelper.enterService(UMFile.class, "copyFile", args);
        String from = args.getString("from");
        String to = args.getString("to");
        boolean override = args.getBoolean("override", false);
        if (TextUtils.isEmpty(from)) {
            return "ERROR - from is empty";
        }
        if (TextUtils.isEmpty(to)) {
            return "ERROR - to is empty";
        }

        UMActivity ctx = args.getUMActivity();
        // Only from is expanded by UMParser, so it may hold a script expression; to is used as
        // given.
        from = new UMParser().parseExpr(from, ctx);
        File ffrom = null;
        boolean isasstes = false;
        if (from.startsWith("file:///android_asset/")) {
            isasstes = true;
        } else {
            ffrom = ThirdControl.getFile(ctx,from);
        }
        // Asset sources skip this existence check because ffrom stays null for them.
        if (null != ffrom && !ffrom.exists()) {
            return "ERROR - " + from + " is not exists";
        }
        File fto = ThirdControl.getFile(ctx,to);
        // Without override an existing target aborts the copy before any stream is opened.
        if (!override && fto.exists()) {
            return "ERROR - " + to + " has exists";
        }
        try {
            InputStream stream = null;
            if (isasstes) {
                stream = ctx.getClass().getResourceAsStream("/assets/" + from.replace("file:///android_asset/", ""));
            } else if (null != ffrom) {
                stream = new FileInputStream(ffrom);
            }
            FileOutputStream fo = new FileOutputStream(fto);
            // Copies in 1444-byte chunks until read returns -1.
            byte[] buf = new byte[1444];
            while (true) {
                int c = stream.read(buf);
                if (c == -1)
                    break;
                fo.write(buf, 0, c);
            }
            fo.flush();
            fo.close();
            stream.close();
        } catch (Exception e) {
            // Any exception during the copy becomes the error string carrying its message.
            return "ERROR - " + e.getMessage();
        }
        RTHelper.exitService(UMFile.class, "copyFile", args);
        return "SUCCESS";
    }

    /**
     * Resolves the target file, answers at once with its path when it exists and override is
     * false, and otherwise starts Downloader, which reports through a SimpleListener wrapping the
     * ServiceCallback.
     */
    public static void download(final UMEventArgs args) {

        // Each plus sign becomes %20 before the name is derived, so a URL ending my+doc.pdf with
        // no filename is saved as my%20doc.pdf.
        String url = args.getString(URL).replace("+", "%20");

        String file = args.getString("locate", "");
        boolean override = args.getBoolean("override", false);
        String fileName = args.getString(FILE_NAME);
        if (null == url || url.equals(""))
            return;
        int index = url.lastIndexOf("/") + 1;
        if (fileName == null || fileName.equals("")) {
            fileName = url.substring(index, url.length());
        }
        // mkdir creates only the last level of locate; missing parents are not created.
        if (!"".equals(file)) {
            File _file = ThirdControl.getFile(args.getUMActivity(),file);
            if (!_file.exists()) {
                _file.mkdir();
            }
        }

        // With an empty locate the file lands directly in the location ThirdControl resolves for
        // an empty path.
        File _file = new File(ThirdControl.getFile(args.getUMActivity(),file) + "/" + fileName);
        file = _file.getAbsolutePath();

        ServiceCallback cbObject = getServiceCallback(args);

        File _ffile = new File(file);
        if (_ffile.exists()) {
            // An existing file without override counts as success: the callback gets a JSON object
            // whose path is that file, and no download starts.
            if (!override) {

                JSONObject res = new JSONObject();
                try {
                    res.put(PATH, _ffile.getAbsolutePath());
                    cbObject.execute(res);
                } catch (JSONException e) {
                    cbObject.error("404", e.getMessage());
                }
                return;

            } else {

                // With override the old file is deleted before the download starts.
                _ffile.delete();
            }
        }
        SimpleListener listener = new SimpleListener(args, cbObject);
        Downloader.setArgs(args);
        Downloader.run(args.getUMActivity(), listener, url, file);
    }

    /**
     * Returns the ServiceCallback stored under callback_object, after calling popString on that
     * key, or a new UMFileDownloadService for these args when the key is missing or holds another
     * type.
     */
    public static ServiceCallback getServiceCallback(UMEventArgs args) {
        Object cbobj = args.get("callback_object");
        ServiceCallback cbObject;
        if (cbobj == null) { // 未设置callback_object时，默认使用UMFileDownloadService作为回调
            cbObject = new UMFileDownloadService(args.getUMActivity(), args);
        } else {
            if (cbobj instanceof ServiceCallback) {
                args.popString("callback_object", "");
                cbObject = (ServiceCallback) cbobj;
            } else {
                cbObject = new UMFileDownloadService(args.getUMActivity(), args);
            }
        }
        return cbObject;
    }

    /**
     * Multi-file upload is handed entirely to FileUpLoaderList with the same args.
     */
    public static void uploadList(UMEventArgs args) {
        new FileUpLoaderList(args).post();
    }

    /**
     * A filelist key switches to uploadList; otherwise the file named by filename is uploaded to
     * url, optionally recompressed first, and the response is parsed as JSON into bindfield before
     * the callback runs.
     */
    public static void upload(UMEventArgs args) {

        UMActivity ctx = args.getUMActivity();
        String url = args.getString(URL);
        final String bindfield = args.getString("bindfield");
        String file = args.getString(FILE_NAME);

        if (args.containkey("filelist")) {
            // 多文件上传
            uploadList(args);
        } else {
            // 单文件上传
            if (args.containkey("compressionRatio")) { // 图片压缩处理
                // Compression writes a new image and replaces file with its path, so the
                // compressed copy is uploaded instead of the original.
                String albumpath = file;
                String compreStr = args.getString("compressionRatio", "0.5");
                // The ratio is a fraction; the cast below truncates it times 100 to a JPEG
                // quality, so 0.5 gives 50 and 0.755 gives 75.
                Float compressionRatio = Float.valueOf(compreStr);
                Bitmap bm = BitmapUtil.newFile(ctx, albumpath);
                File _file = null;
                FileOutputStream fos = null;
                try {
                    Date curDate = new Date(System.currentTimeMillis());
                    // The output name is Date.toString plus .png, resolved through
                    // ThirdControl.getFile.
                    _file = ThirdControl.getFile(ctx,curDate.toString() + ".png");
                    fos = new FileOutputStream(ThirdControl.getFile(ctx,curDate.toString() + ".png"));
                    file = _file.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bm.compress(Bitmap.CompressFormat.JPEG, (int) (compressionRatio * 100), fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The callback treats a missing activity, a null value or what equal to -1 as failure
            // and then runs the script named by error with the original args.
            FileUpLoader upload = new FileUpLoader(url, file, new SimpleCallback() {
                @Override
                public void callback(int what, Object value) {
                    UMActivity ctx = args.getUMActivity();
                    if (!check(ctx, bindfield, what, value)) {
                        String callbackFun2 = args.getString("error", "");
                        if (!Common.isEmpty(callbackFun2))
                            ctx.run(callbackFun2, args);
                        return;
                    }
                    // With an empty bindfield nothing is stored and no callback runs; a response
                    // that is not a JSON object is only printed, which skips the success callback
                    // as well.
                    if (!TextUtils.isEmpty(bindfield)) {
                        try {
                            JSONObject json = new JSONObject(value.toString());
                            ctx.getUMContext().setValue(bindfield, json);
                            RTHelper.execCallBack(args);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                private boolean check(UMActivity ctx, String bindfield, int what, Object value) {
                    if (ctx == null) {
                        return false;
                    }
                    if (value == null) {
                        return false;
                    }
                    if (what == -1) {
                        return false;
                    }
                    return true;
                }

            });
            upload.start();
        }
    }

    /**
     * 获取文件路径
     */
    public static String getFilesDir(UMEventArgs args) {

        // The base for relative paths in delete and isExists is whatever ThirdControl.getFile
        // resolves for an empty path.
        return ThirdControl.getFile(args.getUMActivity(),"").getAbsolutePath();

    }

    /**
     * 判断文件是否存在
     */
    public static boolean isExists(UMEventArgs args) {
        args.check(PATH);
        boolean result = false;
        String path = args.getString(PATH);
        try {
            // Relative paths are joined to getFilesDir exactly as in delete; any exception along
            // the way leaves the result false.
            if (!path.startsWith("/data/data")) {
                path = getFilesDir(args) + "/" + path;
            }
            File f = new File(path);
            if (f.exists()) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 解压
     */
    public static void upZipFile(UMEventArgs args) {
        // Zip and I/O failures are printed to the log and not reported to the script or the
        // caller.
        try {
            UMZipUtils.upZipFile(args);
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 生成随机的文件名
    public static File getRandomFileName(String exts) {
        File file = null;
        try {
            // File.createTempFile creates the empty file in the platform temp directory; on
            // IOException the fallback below only builds a path under external storage and does
            // not create the file.
            file = File.createTempFile(UAPTEMP, "." + exts);
            file.getParentFile().mkdirs();
            return file;
        } catch (IOException e1) {
            e1.printStackTrace();
            file = getExternalStorageRandomFileName(exts);
        }
        return file;
    }

    /**
     * 获取外部文件目录下的临时文件，文件名以UAPTEMP_ 开头
     */
    public static File getExternalDirRandomFileName(Context context, String exts) {
        // Builds temp/UAPTEMP_<n>.<exts> under the app's external files directory, creating the
        // temp folder but not the file, whichever way the base path ends.
        String extersnalDir = context.getExternalFilesDir(null).getPath();
        if (extersnalDir.endsWith("/")) {
            extersnalDir += "temp/";
        } else {
            extersnalDir += "/temp/";
        }
        // nextInt gives 0 to 2147483646 and adding 1000 gives at least 1000, but draws of
        // 2147482648 or more wrap negative: 2147483646 becomes -2147482650, naming
        // UAPTEMP_-2147482650.
        int seqno = mRand.nextInt(Integer.MAX_VALUE);

        seqno += 1000;
        File tmp = new File(extersnalDir, UAPTEMP + String.valueOf(seqno) + "." + exts);
        tmp.getParentFile().mkdirs();

        return tmp;
    }

    /**
     * 获取外部存储下的临时文件，文件名以UAPTEMP_ 开头
     */
    public static File getExternalStorageRandomFileName(String exts) {
        // Same naming and wrap-around as getExternalDirRandomFileName, but rooted at shared
        // external storage rather than the app's own folder.
        String extersnalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (extersnalDir.endsWith("/")) {
            extersnalDir += "temp/";
        } else {
            extersnalDir += "/temp/";
        }
        int seqno = mRand.nextInt(Integer.MAX_VALUE);

        seqno += 1000;
        File tmp = new File(extersnalDir, UAPTEMP + String.valueOf(seqno) + "." + exts);
        tmp.getParentFile().mkdirs();

        return tmp;
    }

    // 获取文件信息
    @SuppressLint("SimpleDateFormat")
    public static String getFileInfo(UMEventArgs args) {
        // Returns JSON with modifiedTime as yyyy-MM-dd HH:mm:ss in the default time zone, size in
        // bytes and path; an empty path or a missing file gives "{}".
        String path = args.getString("path", "");
        if ("".equals(path))
            return "{}";
        JSONObject json = new JSONObject();
        File file = ThirdControl.getFile(args.getUMActivity(),path);
        if (file != null && file.exists()) {

            long modifiedTime = file.lastModified();

            // 文件修改时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                json.put("modifiedTime", formatter.format(new Date(modifiedTime)));
                json.put("size", file.length());
                // Files under /data/data/ report the path argument as written; all others report
                // the absolute path.
                if (file.getAbsolutePath().startsWith("/data/data/")) {
                    json.put("path", path);
                } else {
                    json.put("path", file.getAbsolutePath());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
        return "{}";
    }

    /**
     * 缩放图片
     */

    public static void compressImg(UMEventArgs args) {
        // Scales the src bitmap to exactly compressWidth by compressHeight, each axis on its own,
        // and writes PNG to the resolved path; a 400x200 source with a 100x100 target scales by
        // 0.25 and 0.5. PNG is lossless, so the 90 quality hint has no effect.
        String src = args.getString("src", "");
        if (!TextUtils.isEmpty(src)) {
            int newWidth = args.getInt("compressWidth", 0);
            int newHeight = args.getInt("compressHeight", 0);
            String path = args.getString("path", "");
            path = ThirdControl.getFile(args.getUMActivity(),path).getAbsolutePath();
            Bitmap bm = BitmapUtil.getBitmap(src, args.getUMActivity());
            int width = bm.getWidth();
            int height = bm.getHeight();

            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(path);
                if (fos != null) {
                    newbm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取assets 路径下的文件， 放到应用程序的相应文件夹下
     */
    public static void getAssetsFile(UMEventArgs args) {
        UMActivity ctx = args.getUMActivity();
        String filename = args.getString("filename", "");
        if (!TextUtils.isEmpty(filename)) {
            // Copies the named asset into internal storage only when no file of that name exists
            // there, so an existing copy is kept even if the asset changes.
            String path = ctx.getFilesDir().getAbsolutePath() + "/" + filename;
            File file = new File(path);
            if (!file.exists()) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = ctx.getAssets().open(filename);
                    out = new FileOutputStream(file);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return;
                }
                // Copies in 1024-byte chunks; a read or write error ends the loop, and whatever
                // was written stays in the file, which is then closed.
                byte[] buf = new byte[1024];
                int length = 0;

                try {
                    while ((length = in.read(buf)) != -1) {
                        out.write(buf, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.flush();
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Counts the direct entries, files and folders alike, of the resolved path and returns the
     * count as text; path must name an existing directory, since listFiles returns null otherwise.
     */
    public static String getFileCount(UMEventArgs args) {
        String path = getPath(args);
        File dir = new File(path);
        return "" + dir.listFiles().length;
    }
}
