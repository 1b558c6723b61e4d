/*
 * Slot 3 of the eight app hosts; all behaviour is inherited.
 */
package com.galnovex.emm.hgclient.switchactivities;

import android.os.Bundle;

public class SwitchActivity3 extends AbstractSwitchActivity {

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 }
}
