/*
 * Static helpers for the runtime. They deliver a service result either to a ServiceCallback object
 * or to a named activity callback, log service entry and exit, and dispatch a "Class.method"
 * string by reflection to a static method in this package.
 */
package com.galnovex.uap.um.runtime;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.ULog;
import com.galnovex.uap.um.service.ServiceCallback;

import java.lang.reflect.Method;

public class RTHelper {
	
	public static void execCallBack(UMEventArgs args){
		
		//可以支持javascript的callback，也可以支持service的执行后返回的动作
		if (args.containkey("callback_object")){
			Object tmp = args.get("callback_object");
			if (tmp instanceof ServiceCallback){
				ServiceCallback scb = (ServiceCallback)tmp;
				// Only the exact status "error" goes to error(), passing statuscode (default
				// empty). Any other status passes all args as JSON to execute().
				if (args.getString("status").equals("error"))
					scb.error("code", args.getString("statuscode",""));
				else
					scb.execute(args.toJSONObject());
				args.remove("status");
				return;
			}
			
		}
		String callback = args.getString("callback", "");
		String summerExposedJs = args.getString("SummerExposedJs", "false");
		// The named callback runs only when SummerExposedJs is anything other than "true".
		if (!TextUtils.isEmpty(callback) && !summerExposedJs.equals("true")) {
			args.remove("SummerExposedJs");
			UMActivity ctx= args.getUMActivity();
			if(ctx==null){
				Log.e("RThelper","ctx is null");
				return;
			}
			ctx.run(callback, args);
		}
	}
	
	public static void enterService(Class cls,String name,UMEventArgs args)
	{
		ULog.logService("[start]" + cls.getName() + "." + name, args);
	}

	public static void exitService(Class cls,String name,UMEventArgs args)
	{
		ULog.logService("[end]" + cls.getName() + "." + name, args);
	}
	
	/**
	 * Logs the call, splits s at its first dot, loads that class from this package, and invokes
	 * its public method that takes one UMEventArgs. For example, "UMCalendar.getCalendarTitle"
	 * calls UMCalendar.getCalendarTitle(args). A null result or any exception during lookup or
	 * invocation gives "VOID"; otherwise the result's toString() is returned.
	 */
	public static String runService(String s,UMEventArgs args){
		ULog.logService(s, args);
		
		Class<?> c;
		Method m;
		int idx = s.indexOf('.');
		String cname = s.substring(0, idx);
		String method = s.substring(idx + 1);
		try {
			c = Class.forName("com.galnovex.uap.um.runtime." + cname);
			
			m = c.getMethod(method, UMEventArgs.class);

			// The first argument to invoke is ignored for static methods, so the target must be
			// static.
			Object rs = m.invoke(c,args);
			if (rs == null)
				return "VOID";
			else
				return rs.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "VOID";
	}
	
}
