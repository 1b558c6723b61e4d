package com.module.base.upgrade;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public abstract class ConfigureEngine {

	/* Configure observer */
	protected MConfigureObserver  mObserver;
	
	/* A map of configure list */
	protected Map<String, BaseUpdateEntry> mConfigure;
	
	protected boolean 		   mBlockThread;
	public boolean 			   mConfigureState;
	
	public ConfigureEngine(MConfigureObserver observer, boolean block) {
		
		mObserver = observer;
		mConfigure = new HashMap<String, BaseUpdateEntry>();		
		mConfigureState = false;
	}
	
	/**
	 * Init your application update for your application
	 * @param block true: run in the calling thread, false: run in an AsyncTask
	 * @return
	 */
	protected boolean initConfigure(boolean block) {
	
		boolean success = true;
		
		// Blocking mode returns the real result; async mode returns true at once and reports the
		// outcome later through mObserver.
		if (block) { success = getConfigureData(); }
		else {
			// An AsyncTask can execute only once, so each call makes a new task.
			ConfigureTask task = new ConfigureTask();
			task.execute(0);
		}
		
		return success;
	}
	
	/**
	 * 重置
	 */
	protected void reset() {		
		// Clears the same map getConfigure returns, so callers holding it see it empty.
		mConfigure.clear();
	}
	
	/**
	 * 获取配置列表对象
	 * @return
	 */
	public Map<String, BaseUpdateEntry> getConfigure() { return mConfigure; }
	
	/**
	 * Get the configure data
	 * @return
	 */
	protected abstract boolean getConfigureData();
		
	/** 选择执行更新的任务 */
	public class ConfigureTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			
			// Runs on a background thread, so getConfigureData must not touch the UI.
			return getConfigureData();
		}
		
		/**
		 * Runs on the UI thread; mConfigureState is set only when an observer exists, so without
		 * one it stays false.
		 */
		protected void onPostExecute( Boolean state) {
			
			if (mObserver != null) {

    			//赋值配置状态
    			mConfigureState = state;

    			// progress is always null here, and the map passed is mConfigure itself, not a
    			// copy.
    			mObserver.onConfingureEvent(state? MConfigureObserver.ConfingureState.SUCCESS:
    						                   MConfigureObserver.ConfingureState.ERROR,
    						                   null,
		    								   mConfigure);
			}
		}
	}
	
    /**
     * 状态监听接口
     * 
     *
     */
    public interface MConfigureObserver {
    	
    	 /**
         * 配置状态
         * 
         *
         */
        enum ConfingureState {
            
            START,
            CONFIGING,
            SUCCESS,
            ERROR,
        }
        
        /**
         * 执行任务回调函数
         * @param state		状态
         * @param progress  进度
         * @param configure 配置对象
         */
        abstract void onConfingureEvent(ConfingureState state, Object progress, Object configure);
    }
}
