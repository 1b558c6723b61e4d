package com.galnovex.uap.um.core;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;

/**
 * 运行时服务的调用入口，名称形如 "UMFile.read"
 */
public class ServiceInvoker {

	public static String run(String service, UMEventArgs args) {
		return RTHelper.runService(service, args);
	}
}
