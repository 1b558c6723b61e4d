/*
 * Stand-in for Google Play services' App Indexing API (com.google.android.gms.appindexing, not
 * served outside Google's repository; stubs/): a plain stand-in; the page views it is told of go
 * nowhere.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
	public static final Object API = "AppIndex.API";
	public static final AppIndex AppIndexApi = new AppIndex();

	public void start(GoogleApiClient client, Action action) { }
	public void end(GoogleApiClient client, Action action) { }
}
