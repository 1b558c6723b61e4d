/*
 * Provides paged loading for list controls. The static entry points set the paging arguments,
 * disable the list and start a service request, and an instance of this class placed in the
 * arguments receives the response. execute merges the returned rows into the context array named
 * by the list's bind field, rebinds the list and re-enables it. getFirstPage resets the paging
 * properties on the activity and opens the list's load-more, while an empty response page closes
 * it. The list binder comes from the "listbinder" argument, or else from the control named by
 * "listid".
 */
package com.galnovex.uap.um.runtime;

import android.util.Log;
import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.binder.UMListBinder;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;
import com.galnovex.uap.um.service.UMDefaultService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表框相关服务
 * 
 */
public class UMList extends UMDefaultService  {
	/**
	 * Page size used when the caller gives no "count".
	 */
	public static final int DEFAULT_COUNT = 25;

	public UMList(UMActivity ac){
		super(ac);
	}
	public UMList(UMActivity ac,UMEventArgs arg){
		super(ac,arg);
	}
	/**
	 * 设置是否可用
	 */
	public static void isDisable(UMEventArgs args, boolean value) {
		RTHelper.enterService(UMList.class, "isDisable", args);
		UMActivity ctx = args.getUMActivity();
		String listid = args.getString("listid", "");
		if (!Common.isEmpty(listid)) {
			UMListViewBase list = (UMListViewBase) ctx.getControl(listid);
			if (null != list) {

				// Passing false disables the list; the paging methods do this before a request,
				// and execute passes true once the response arrives.
				list.setEnabled(value);
				 RTHelper.exitService(UMList.class, "isDisable", args);
			}
		}
	}
	/**
	 * 获取下一页(根据服务地址进行查询,且将数据追加到列表尾部)
	 */
	public static void getNextPage(UMEventArgs args) {
		RTHelper.enterService(UMList.class, "getNextPage", args);
		UMActivity ctx = args.getUMActivity();

		UMListBinder binder = getListBinder(args, ctx);
		// Without a binder there is no row count to continue from, so the caller's startline is
		// kept, defaulting to 1.
		if (binder == null) {
			// 1.获取当前页开始行号。以便获取下一页数据
			args.put("startline", args.getInt("startline", 1));
		} else {
			boolean isClearData = args.getBoolean("clearData", false);
			// clearData empties the bound context array and restarts at row 1, so the response
			// replaces the list rather than extending it.
			if (isClearData) {
				String field = binder.getBindInfo().getBindField();

				XJSON json = ctx.getUMContext();
				json.setValue(field, new JSONArray());
				args.put("startline", 1);
			} else {
				// The next page starts after the rows already bound: with 25 rows loaded,
				// startline becomes 26.
				args.put("startline", binder.getCount() + 1);
				args.put("headcount", binder.getHeadCount());
			}

		}
		if (!args.containkey("count")) {
			args.put("count", UMList.DEFAULT_COUNT); // 默认查25条
		}
		// This instance's execute handles the response, and it carries args so it can find the
		// binder again.
		args.put("callback_object", new UMList(ctx,args));
		UMList.isDisable(args, false);
		UMService.callAction(args);
	}

	private static UMListBinder getListBinder(UMEventArgs args, UMActivity ctx) {
		// An explicit binder argument wins over looking up the control by listid; null is returned
		// if neither yields a binder.
		UMListBinder binder = (UMListBinder) args.get("listbinder");
		if (binder == null) {

			String ctlid = args.getString("listid", "");
			if (!Common.isEmpty(ctlid)) {
				UMListViewBase listobject = (UMListViewBase) ctx
						.getControl(ctlid);
				if (listobject != null) {
					binder = (UMListBinder) listobject.getBinder();
				}
			}
		}
		return binder;
	}

	/**
	 * 获取第一页
	 */
	public static void getFirstPage(UMEventArgs args) {

		RTHelper.enterService(UMList.class, "getFirstPage", args);
		args.check("startline");
		args.check("count");
		UMActivity ctx = args.getUMActivity();
		// Both values are checked as present above and then parsed from their string form, so a
		// non-numeric value throws NumberFormatException.
		int startline = Integer.parseInt(args.get("startline").toString());
		int countpos = Integer.parseInt(args.get("count").toString());
		ctx.setProperty("startline", startline);
		ctx.setProperty("count", countpos);
		ctx.setProperty("indexNum", countpos);
		// 每次返回,都强制初始化以下,保证数据加载到第一页
		args.getUMActivity().setProperty("isneedreload", true);
		// The first page uses a callback that only runs the default handling, so the rows replace
		// the context instead of being merged.
		args.put("callback_object", (new UMList(args.getUMActivity())).new FirstPageCallBack(
				args.getUMActivity(), args));
		UMService.callAction(args);
		UMListBinder binder = getListBinder(args, ctx);
		// Re-opens load-more, which execute closes when a page comes back empty.
		openLoadMore(binder);
	}

	private class FirstPageCallBack extends UMDefaultService {

		public FirstPageCallBack(UMActivity ac) {
			super(ac);
		}

		public FirstPageCallBack(UMActivity ac, UMEventArgs arg) {
			super(ac, arg);
		}

		@Override
		public void execute(JSONObject response) {
			super.execute(response);
			return;
		}
	}

	@Override
	public void execute(JSONObject response) {
		UMActivity ctx = getActivity();// 获得当前Activity
		UMEventArgs args = getEventArgs(); // 获得事件参数
		UMListBinder binder = getListBinder(args, ctx);

		// Re-enables the list, then syncs the response into the context according to
		// contextmapping before any rows are merged.
		UMList.isDisable(args, true);

		// 重写super.execute(response)
		super.syncContext(response, ctx, args.getString("contextmapping",
				"none"), args.getBoolean("autoDataBinding", true));

		String bindfield = "";

		if (binder == null) {
			bindfield = args.getString("bindfield", "");

		} else {

			bindfield = binder.getBindInfo().getBindField();
		}
		if (Common.isEmpty(bindfield)) {
			super.execute(response);
			return;
		}

		// Only the first entry of a comma-separated bind field list is merged.
		String fields[] = bindfield.split(",");
		if (fields.length < 1) {
			super.execute(response);
			return;
		}
		bindfield = fields[0];

		XJSON json = ctx.getUMContext();
		
		try {
			XJSON tmp = new XJSON(response);
			JSONArray array = tmp.getJSONArray(bindfield);			
			// An empty page means there are no more rows, so load-more is closed and nothing is
			// rebound.
			if (array == null || array.length() < 1) {
				closeLoadMore(binder);
				return;
			}
			JSONArray array1 = json.getJSONArray(bindfield);
			// With nothing loaded yet, the default handling stores the response as it is.
			if (array1 == null || array1.length() == 0) {
				super.execute(response);
				return;
			}
			long firststart = System.currentTimeMillis();
			
			// upturning puts the new rows before the existing ones. Otherwise the new rows are
			// appended after the loaded ones, so 25 loaded plus 10 returned gives 35.
			if (args.getBoolean("upturning", false)) {
				for (int index = 0; index < array1.length(); index++) {
					array.put(array.length(), array1.opt(index));
				}

				json.setValue(bindfield, array);

			} else {
				for (int index = 0; index < array.length(); index++) {
					array1.put(array1.length(), array.opt(index));
				}

				json.setValue(bindfield, array1);
			}
			long first = System.currentTimeMillis()-firststart;
			Log.v("nextpage",first+"");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		long start = System.currentTimeMillis();
		// The merged context is written back and the binder refreshes the list from it before the
		// caller's callback runs.
		getActivity().setUMContext(json, false);
		if(binder != null)
			binder.dataBinding();
		long time = System.currentTimeMillis() - start;
		Log.v("nextpage_setCtx",time+"");

		RTHelper.execCallBack(args);
		return;
	}

	private void closeLoadMore(UMListBinder binder) {
		if (binder == null) {
			return;
		}
		View ctl = binder.getControl();
		if (ctl instanceof UMListViewBase) {
			UMListViewBase list = (UMListViewBase) ctl;
			list.closeLoadMore();
		}
		return;
	}

	private static void openLoadMore(UMListBinder binder) {
		if (binder == null) {
			return;
		}
		View ctl = binder.getControl();
		if (ctl instanceof UMListViewBase) {
			UMListViewBase list = (UMListViewBase) ctl;
			list.openLoadMore();
		}
		return;
	}

	/**
	 * 通过Post请求无附件获取下一页(根据服务地址进行查询,且将数据追加到列表尾部)
	 */
	public static void getNextPageByPost(UMEventArgs args) {
		RTHelper.enterService(UMList.class, "getNextPageByPost", args);
		UMActivity ctx = args.getUMActivity();

		UMListBinder binder = getListBinder(args, ctx);
		if (binder == null) {
			// 1.获取当前页开始行号。以便获取下一页数据
			args.put("startline", args.getInt("startline", 1));
		} else {
			boolean isClearData = args.getBoolean("clearData", false);
			if (isClearData) {
				String field = binder.getBindInfo().getBindField();

				XJSON json = ctx.getUMContext();
				json.setValue(field, new JSONArray());
				args.put("startline", 1);
			} else {
				args.put("startline", binder.getCount() + 1);
				args.put("headcount", binder.getHeadCount());
			}

		}
		if (!args.containkey("count")) {
			args.put("count", UMList.DEFAULT_COUNT); // 默认查25条
		}
		// Uses the same argument setup as getNextPage, but the handler is stored under "callback"
		// and the request is sent with UMService.post.
		args.put("callback", new UMList(ctx,args));
		UMList.isDisable(args, false);
		UMService.post(args);
	}
	/**
	 * 关闭当前载入更多
	 */
	public static void closeLoadMore(UMEventArgs args) {
		// Closes load-more on the control named by listid; an empty id or an unknown control does
		// nothing.
		RTHelper.enterService(UMList.class, "closeLoadMore", args);
		UMActivity ctx = args.getUMActivity();
		String listid = args.getString("listid", "");
		if (!Common.isEmpty(listid)) {
			UMListViewBase list = (UMListViewBase) ctx.getControl(listid);
			if (null != list) {
				 list.closeLoadMore();
				RTHelper.exitService(UMList.class, "closeLoadMore", args);
			}
		}
	}

}
