/*
 * Callback that UMSwitch calls with a boolean switch state.
 */
package com.galnovex.emm.controls.yyswitch;

public interface SwitchChangeListener {
	public void onChange(boolean isOn);
}
