/*
 * Callback for virus-scan progress, carrying an event, a result type and free-form arguments.
 */
package com.module.function.virusscan;

public interface IVirusScanListener {

	public static enum Type {
		STATUS, NORMAL, RISK, DANGER
	}
	
	public static enum Event {
		COUNT, SCANNING, CLOUDING, FINISHED,
	}

	public void onVirusScanEvent(Event event, Type type, Object ... args);
	
}
