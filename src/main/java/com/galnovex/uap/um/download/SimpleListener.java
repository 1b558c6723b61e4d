/*
 * Turns Downloader callbacks into JSON for a ServiceCallback and can record completion in
 * SharedPreferences. With writeConfig set to "true" in args, onBeforeDownload stores "false" under
 * the upper-cased filename in umservice_configure and onDownloaded overwrites it with "true", so a
 * download that stops early leaves "false". Progress and completion JSON copy filename, url and
 * locate from args.
 */
package com.galnovex.uap.um.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.service.ServiceCallback;

import org.json.JSONObject;

public class SimpleListener implements DownloadProgressListener {
	/**
	 * With the no-argument constructor both stay null and every callback does nothing.
	 */
	private UMEventArgs args;
	private ServiceCallback cbObject = null;

	public SimpleListener() {

	}

	public SimpleListener(UMEventArgs args, ServiceCallback cbObject) {
		this.cbObject = cbObject;
		this.args = args;
	}

	@Override
	public void onBeforeDownload(String file) {
		if (args != null && "true".equals(args.getString("writeConfig"))) {
			SharedPreferences shared = args.getUMActivity().getSharedPreferences("umservice_configure", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			// filename must be present when writeConfig is "true"; for example app.zip becomes the
			// key APP.ZIP.
			edit.putString(args.getString("filename").toUpperCase(), "false");
			edit.commit();
		}
	}

	@Override
	public void updateDownloading(int action, long size, long fileSize, double speed, double times) {
		if (this.cbObject != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("fileSize", fileSize);
				// Integer percent, for example 512 of 2048 bytes gives 25; a zero fileSize throws
				// ArithmeticException, which the catch absorbs, so no update is sent.
				json.put("percent", (100 * size) / fileSize);
				json.put("status", action + "");
				if (args != null) {
					json.put("filename", args.getString("filename"));
					json.put("url", args.getString("url"));
					json.put("filepath", args.getString("locate"));
				}
				this.cbObject.execute(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Package-private so Downloader, in the same package, can report failures here.
	 */
	void error(String code, String message) {
		if (this.cbObject != null)
			this.cbObject.error(code, message);
	}

	@Override
	public void onDownloaded(String file) {

		if (args != null && "true".equals(args.getString("writeConfig"))) {
			SharedPreferences shared = args.getUMActivity().getSharedPreferences("umservice_configure", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			edit.putString(args.getString("filename").toUpperCase(), "true");
			edit.commit();
		}

		if (this.cbObject != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("isfinish", true);
				json.put("savePath", file);
				if (args != null) {
					json.put("filename", args.getString("filename"));
					json.put("url", args.getString("url"));
					json.put("filepath", args.getString("locate"));
				}
				this.cbObject.execute(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
