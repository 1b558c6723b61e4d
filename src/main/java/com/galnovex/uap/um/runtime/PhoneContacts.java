package com.galnovex.uap.um.runtime;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.device.PhoneContact;
import com.galnovex.uap.um.device.UMDeviceResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录中的联系人(姓名、号码)
 */
public class PhoneContacts {

	private final UMEventArgs mArgs;

	public PhoneContacts(UMEventArgs args) {
		mArgs = args;
	}

	public JSONArray getContactsSync() {
		JSONArray rs = new JSONArray();
		for (PhoneContact c : new UMDeviceResource(mArgs.getUMActivity()).getPhoneContact()) {
			try {
				rs.put(new JSONObject().put("name", c.getName()).put("phone", c.getNumber()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}

	/** 联系人放入参数contacts(有bindfield时也放入数据上下文)后执行回调 */
	public void getContacts() {
		JSONArray rs = getContactsSync();
		mArgs.put("contacts", rs);
		String bindfield = mArgs.getString("bindfield", "");
		if (bindfield.length() > 0)
			mArgs.getUMActivity().setValue(bindfield, rs);
		RTHelper.execCallBack(mArgs);
	}
}
