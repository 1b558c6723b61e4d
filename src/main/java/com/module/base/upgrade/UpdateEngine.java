package com.module.base.upgrade;

import android.content.Context;

/**
 * 描述: 更新引擎, 由配置引擎取得各更新项后执行更新
 */
public abstract class UpdateEngine implements ConfigureEngine.MConfigureObserver {

	/* 更新状态监听器 */
	protected MUpdateListener mListener;

	/* 配置引擎, 由 initializeConfigure 创建 */
	protected ConfigureEngine mConfigEngine;

	public UpdateEngine(MUpdateListener listener, boolean isBlock) {
		mListener = listener;
	}

	protected abstract String getTemporaryFile();

	public abstract boolean initializeConfigure(Context context, boolean isBlock);

	public abstract String getUpdateDescription();

	/**
	 * 执行指定的更新项
	 * @param flags 配置列表中的更新项名称
	 */
	protected void updateEntry(String[] flags) {
		for (String flag : flags) {
			BaseUpdateEntry entry = mConfigEngine.getConfigure().get(flag);
			if (entry != null) {
				entry.update(mListener);
			}
		}
	}

	@Override
	public void onConfingureEvent(ConfingureState state, Object progress, Object configure) {
	}

	/**
	 * 更新状态监听接口
	 */
	public interface MUpdateListener {

		enum UpdateState {
			Get_File,
			Update_Db,
			Update_Db_Finished,
			Update_Db_Error,
		}

		void onUpdateEvent(String version, UpdateState state, int progress, int total);
	}
}
