package com.galnovex.uap.um.runtime;

import com.galnovex.uap.um.service.ServiceCallback;

import org.json.JSONObject;

/** callback_object of the tests: keeps the last result or error */
public class Recorder implements ServiceCallback {
	public JSONObject data;
	public String error;

	@Override
	public void execute(JSONObject data) {
		this.data = data;
	}

	@Override
	public void error(String code, String msg) {
		error = msg;
	}
}
