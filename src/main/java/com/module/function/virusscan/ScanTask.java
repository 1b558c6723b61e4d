/*
 * Runs scan engines one after another and relays their events to a listener, with pause, resume
 * and cancel. doInBackground initialises each engine with the stored scan type and depth, makes
 * itself the engine's listener, and scans. Each engine event enters onScanEvent, which blocks
 * while paused. It hands the event to the listener with a new Message and republishes it through
 * publishProgress, so onProgressUpdate can pass it on as onResultEvent. The return value of
 * onScanEvent tells the engine whether to keep going.
 */
package com.module.function.virusscan;

import android.annotation.SuppressLint;
import android.os.Message;

import com.module.function.baseservice.BaseAsyncTask;

import project.rising.log.RSLog;

public class ScanTask extends BaseAsyncTask<BaseScanEngine, Object, Integer>
		implements IScanEntryListener{
    
    private IScanEntryListener mScanListener;
    private boolean mRunningState;
	private boolean available = false;
	private boolean mCancel = false;
	private int mScanType;
	private int mScanFileDeep;
	
	public void setScanEventListener(IScanEntryListener l) {
		mScanListener = l;
	}
	
	public ScanTask(int scanType, int scanDeep) {
		mScanType = scanType;
		mScanFileDeep = scanDeep;
	}
	
	public boolean isRunning() {
		return mRunningState;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.mCancel = true;
		if (mScanListener != null) {
			mScanListener.onResultEvent(ScanType.CANCEL, null, null);
		}
		RSLog.d("virus", "=== received the cancel message");
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCancelled(Integer result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mRunningState = false;
		if (mScanListener != null) {
			mScanListener.onResultEvent(ScanType.FINISHED, null, null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mRunningState = true;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		ScanType type = (ScanType) values[0];
		if (mScanListener != null) {
			mScanListener.onResultEvent(type, values[1], (Message) values[2]);
		}
	}

	@Override
	protected Integer doInBackground(BaseScanEngine... paramsArray) {
		for (BaseScanEngine params : paramsArray) {
			if (params.init(mScanType, mScanFileDeep)) {
				params.setScanEntrylistener(this);//添加扫描回调函数
				// 需要每次都判断扫描状态，在扫描状态为false后退出，否则将导致扫描任务依然执行
				if (!params.scan()) {
					break;
				}
			}
			// This check runs after each engine, so a cancel takes effect between engines as well
			// as at the next engine event.
			if (mCancel) { // 检测退出线程
				return 0;
			}
		}
		return 0;
	}

	@Override
	public synchronized boolean onScanEvent(ScanType type, Object object, Message msg) {
        // pause clears the flag, and the next event then waits here until continues calls
        // notifyAll. An interruption ends the scan by returning false.
        if (!this.mRunningState) {
            try {
                this.notifyAll();
                this.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // notify receieved the said message
        if (mScanListener != null) {
            Message message = new Message();
            mScanListener.onScanEvent(type, object, message);
            publishProgress(type, object, message);
        }
		// Returning false after a cancel makes the engine stop its walk.
		return !mCancel;
	}

	public boolean isCancel() {
		return mCancel;
	}
	
	public void cancel () {
		super.cancel(true);
		this.mCancel = true;
	}
	
	public synchronized void pause () {
		this.mRunningState = false;		
	}
	
	public synchronized void continues() {
		// Both steps run under the lock, so the waiting thread resumes only after the flag is true
		// again.
		this.notifyAll();
		this.mRunningState = true;
	}

	@Override
	public boolean onResultEvent(ScanType type, Object arg, Message message) {
		return true;
	}
}
