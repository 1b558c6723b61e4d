/*
 * Downloads a URL to a local file on an AsyncTask thread, resuming from an existing partial file
 * with an HTTP Range request. run picks the target path and starts the task; doInBackground hands
 * outfile and url to downloadFile, which streams the body and calls publishProgress with a leading
 * action code. onProgressUpdate, on the UI thread, passes BEGIN, RUNNING and FINISH on to the
 * DownloadProgressListener, and onPostExecute forwards error codes to a SimpleListener. Cancelling
 * the task ends the read loop with the result PAUSE.
 */
package com.galnovex.uap.um.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class Downloader extends AsyncTask<String, Object, UMEventArgs> {
	public static final int FINISH = -1;
	public static final int PAUSE = -2;

	/**
	 * Buffer unit; the read buffer is ten of these, 10240 bytes.
	 */
	private static final int SIZE = 1024;
	private static final int BEGIN = -3;
	private static final int RUNNING = -4;
	private Context mCtx = null;
	private DownloadProgressListener pgrListener = null;
	private String mURL = "";
	private String mLocateFile = "";
	/**
	 * Written only by setArgs; downloadFile declares its own local args, so results never come
	 * from this field.
	 */
	static UMEventArgs args;

	public Downloader(Context ctx, DownloadProgressListener listener) {
		this.mCtx = ctx;
		pgrListener = listener;
	}

	private UMEventArgs downloadFile(String urlString, String outfile) {
		publishProgress(BEGIN);
		long size = 0;
		File ofile = new File(outfile);
		// The length of an existing file is the resume offset.
		if (ofile.exists()) {
			size = ofile.length();
		}
		byte[] buffer = new byte[SIZE * 10];
		UMEventArgs args = new UMEventArgs((UMActivity) this.mCtx);
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Identity encoding keeps the byte count equal to Content-Length and to the Range
			// offset.
			conn.setRequestProperty("Accept-Encoding", "identity");
			/* 设置Range 从已下载的长度继续下载  */
			if (size > 0) {
				conn.setRequestProperty("Range", "bytes=" + size + "-");
			}
			conn.connect();
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_PARTIAL) {
				// 200 means the server ignored the Range, so the offset resets and the file is
				// overwritten; 206 keeps the offset and the stream appends.
				if (status == HttpURLConnection.HTTP_OK) {
					size = 0;
				}
				InputStream is = conn.getInputStream();
				// Total is offset plus remaining bytes, for example 4000 bytes on disk plus a
				// 6000-byte partial body gives 10000.
				long max = size + conn.getContentLength();
				FileOutputStream writer = new FileOutputStream(outfile, size > 0);
				int len;
				long currentSize = 0;
				int result = FINISH;
				long timeStart = System.currentTimeMillis();
				long pushTime = 1000;
				long pushed = timeStart + pushTime;
				while ((len = is.read(buffer)) != -1) {
					writer.write(buffer, 0, len);
					size += len;
					currentSize += len;
					/**
					 * Push Process
					 */
					if (System.currentTimeMillis() > pushed) {
						pushed = System.currentTimeMillis() + pushTime;
						double tsp = (System.currentTimeMillis() - timeStart) / 1000.0;
						double spd = currentSize / tsp;
						publishProgress(RUNNING, size, max, spd, tsp);
					}

					/**
					 * Check Pause
					 */
					if (isCancelled()) {
						result = PAUSE;
						break;
					}
				}
				writer.close();
				double tsp = (System.currentTimeMillis() - timeStart) / 1000.0;
				double spd = currentSize / tsp;
				if (result == FINISH) {
					// A final full-size update comes before FINISH, so listeners see the complete
					// count before the path.
					publishProgress(RUNNING, max, max, spd, tsp);
					publishProgress(FINISH, outfile);
				} else {
					publishProgress(result, max, spd, tsp);
				}
				// Finished and paused downloads both return the path with no code.
				args.put("path", outfile);
				return args;
			}
			// Any other HTTP status is reported as its numeric code; exceptions use 10000.
			args.put("code", status + "");
			args.put("message", "加载出错！");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			args.put("code", "10000");
			args.put("message", "加载出错！");
		} catch (UnknownHostException e) {
			e.printStackTrace();
			args.put("code", "10000");
			args.put("message", "网络或服务器异常！");
		} catch (IOException e) {
			e.printStackTrace();
			args.put("code", "10000");
			args.put("message", "网络或服务器异常！");
		}
		return args;
	}

	public static String getSize(double sp) {
		String spt = "B";
		if (sp > 1024 * 1024) {
			spt = "MB";
			sp = sp / (1024 * 1024);
		} else if (sp > 1024) {
			spt = "KB";
			sp = sp / 1024;
		}
		// Keeps two decimals by truncation: 1536 bytes is 1.5 KB, giving 150 and then 1.50KB; 0.5
		// bytes pads to 050 and gives 0.50B.
		String rs = "" + (int) (sp * 100);
		while (rs.length() < 3) {
			rs = "0" + rs;
		}
		rs = rs.substring(0, rs.length() - 2) + "." + rs.substring(rs.length() - 2);
		return rs + spt;
	}

	public String getUrl() {
		return mURL;
	}

	public String getLocateFile() {
		return mLocateFile;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected UMEventArgs doInBackground(String... params) {
		// params[0] is the local file and params[1] the URL, the order run uses; fewer than two
		// gives null and no error callback.
		if (params != null && params.length > 1) {
			this.mLocateFile = params[0];
			this.mURL = params[1];
			UMEventArgs rs = downloadFile(mURL, mLocateFile);
			return rs;
		}
		return null;
	}

	public static void setArgs(UMEventArgs args1) {
		args = args1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(UMEventArgs result) {
		// Only a SimpleListener is told of failures; other listeners get no error callback.
		if(result != null && result.getString("code")!="" && pgrListener instanceof SimpleListener){
			((SimpleListener) pgrListener).error(result.getString("code"), result.getString("message"));
		}			
		super.onPostExecute(result);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		// values[0] is always the action code; RUNNING carries Long size and max, then Double
		// speed and seconds, while FINISH carries the path.
		int action = (Integer) values[0];
		if (action == FINISH) {
			if (pgrListener != null)
				pgrListener.onDownloaded(values[1].toString());
		} else if (action == BEGIN) {
			// BEGIN reports the URL, not the local path.
			if (pgrListener != null)
				pgrListener.onBeforeDownload(mURL);
		} else {
			long size = (Long) values[1];
			long max = (Long) values[2];
			double speed = (Double) values[3];
			double tsp = (Double) values[4];
			onDownloadUpdate(action, size, max, speed, tsp);
		}
	}

	public void onDownloadUpdate(int action, long size, long max, double speed, double time) {
		Log.i("dd", "Downloaded " + size + "/" + max + " (" + speed + "," + time + ")");
		if (this.pgrListener != null) {
			pgrListener.updateDownloading(action, size, max, speed, time);
		}
	}

	@SuppressLint("NewApi")
	public static Downloader run(Context mContext, DownloadProgressListener listener, String url, String outfile) {
		Downloader downer = new Downloader(mContext, listener);
		// From API 11 execute() runs tasks one after another, so the thread pool lets several
		// downloads proceed at once.
		if (Build.VERSION.SDK_INT >= 11)
			downer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { outfile, url });
		else
			downer.execute(new String[] { outfile, url });
		return downer;
	}

	public static Downloader run(Context mContext, DownloadProgressListener listener, String url) {
		Uri r = Uri.parse(url);
		// The last path segment of the URL names the file, for example .../app.apk gives app.apk.
		String outfile = r.getLastPathSegment();
		// A same-named file in the app's private files directory is deleted; the download itself
		// goes to external storage.
		if (mContext.getFileStreamPath(outfile).exists()) {
			mContext.deleteFile(outfile);
		}
		File dateDir = Environment.getExternalStorageDirectory();
		String path = dateDir.getAbsolutePath() + "/Download/" + outfile;
		int n = 1;
		// If Download/app.apk exists, x1app.apk, x2app.apk and so on are tried, so this overload
		// always starts a new file and never resumes.
		while (new File(path).exists()) {
			path = dateDir.getAbsolutePath() + "/Download/x" + n + outfile;
			n++;
		}
		return run(mContext, listener, url, path);
	}
}
