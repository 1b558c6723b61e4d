/*
 * Holds six string fields and joins them in toString as label-value pairs, with no separator
 * between a value and the next label.
 */
package com.module.function.virusscan;

public class VlandrverModel {
	String NAME;
	String VERSION;
	String REBOOTVER;
	String Download;
	String Validate;
	String Finish;

	@Override
	public String toString() {
		return "[VlandrverModel:NAME:" + NAME + "VERSION:" + VERSION
				+ "REBOOTVER:" + REBOOTVER + "Download:" + Download
				+ "Validate:" + Validate + "Finish:" + Finish + "]";
	}

}
