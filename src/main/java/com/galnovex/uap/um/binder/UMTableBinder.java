package com.galnovex.uap.um.binder;

import com.galnovex.uap.um.control.UMTable;
import com.galnovex.uap.um.core.IUMContextAccessor;

import org.json.JSONArray;

/**
 * 表格的绑定：值为行的数组(每行的键是列号)，只从数据到控件
 */
public class UMTableBinder extends UMBinder {

	public UMTableBinder(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		Object value = getValue();
		if (value instanceof JSONArray) {
			UMTable table = (UMTable) getControl();
			JSONArray rows = (JSONArray) value;
			table.clearRows();
			for (int i = 0; i < rows.length(); i++) {
				table.addRow(rows.optJSONObject(i), 0);
			}
		}
	}

	@Override
	public void dataCollect() {
	}
}
