package com.galnovex.uap.um.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 声音的播放：src(文件路径、应用文件目录下的相对路径或url)，play 播放，stop 停止
 */
public class XAudio {

	private final Context mContext;
	private MediaPlayer mPlayer = null;
	private String mSrc = "";

	public XAudio(Context context) {
		mContext = context;
	}

	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("src")) {
			mSrc = value.trim();
		} else if (name.equalsIgnoreCase("play")) {
			play();
		} else if (name.equalsIgnoreCase("stop")) {
			stop();
		}
	}

	private void play() {
		stop();
		String path = mSrc.startsWith("/") || mSrc.contains("://") ? mSrc
				: new File(mContext.getFilesDir(), mSrc).getAbsolutePath();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.w("XAudio", "can not play - " + path, e);
			stop();
		}
	}

	private void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
