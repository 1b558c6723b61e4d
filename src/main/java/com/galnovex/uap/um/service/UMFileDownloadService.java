package com.galnovex.uap.um.service;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.RTHelper;

import org.json.JSONObject;

/**
 * 文件下载的缺省回调：进度与结果放入参数后执行回调，有bindfield时把文件路径写入数据上下文
 */
public class UMFileDownloadService extends UMDefaultService {

	public UMFileDownloadService(UMActivity ac, UMEventArgs args) {
		super(ac, args);
	}

	@Override
	public void execute(JSONObject data) {
		UMEventArgs args = getEventArgs();
		args.loadParameterFromJSONObject(data);
		String path = data.optString("savePath", data.optString("path", ""));
		String bindfield = args.getString("bindfield", "");
		if (path.length() > 0 && bindfield.length() > 0)
			getActivity().setValue(bindfield, path);
		RTHelper.execCallBack(args);
	}
}
