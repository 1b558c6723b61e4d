/*
 * A LocationProcessor whose location override is empty, so it stores no request and never calls
 * back.
 */
package com.galnovex.uap.um.location;

import android.content.Context;

import com.galnovex.uap.um.util.SimpleCallback;

public class BaiDuLocProcessor extends LocationProcessor {

	public BaiDuLocProcessor(Context ctx) {
		super(ctx);
	}

	public void location(LocationInfo info, SimpleCallback listener) {
		
	}
	
	
}
