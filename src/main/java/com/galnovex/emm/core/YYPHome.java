/*
 * Opens YYPFragmentActivity at once and finishes itself, so pressing back there does not return to
 * this screen.
 */
package com.galnovex.emm.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class YYPHome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, YYPFragmentActivity.class);
		startActivity(intent);
		finish();
	}

}
