package com.galnovex.uap.um.core;

import android.content.Intent;

/**
 * UMActivity.onActivityResult 转交给服务的监听
 */
public interface OnUMActivityResultListener {
	public void onUMActivityResult(UMActivity ctx, int requestCode, int resultCode, Intent data);
}
