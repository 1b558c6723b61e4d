package com.module.function.baseservice;

import android.content.Context;

/**
 * 描述: App系统服务说明, 支持四大模块的子模块服务
 */
public abstract class BaseService {
	private Context mContext;
	/**
	 * The context is kept as given and returned unchanged by getContext.
	 */
	public BaseService(Context context) {
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	/**约定App组件服务接口
	 * @param type	类型
	 * @param index 对应索引
	 * @param data	对应数据
	 */
	public abstract void add(int type, int index, Object data);
}
