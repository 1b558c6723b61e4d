/*
 * Listener for container events, given any number of event arguments.
 */
package com.draveto.summer.core;

public interface UIContainerListener {
	void doEvent(Object ...args);
}
