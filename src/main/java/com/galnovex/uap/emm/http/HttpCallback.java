/*
 * Receives one raw response string; HttpRunner implements it to pass each response to its Handler.
 */
package com.galnovex.uap.emm.http;

public interface HttpCallback {

	void execute(String object);
}
