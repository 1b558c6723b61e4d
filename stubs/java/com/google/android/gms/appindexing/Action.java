/*
 * Stand-in for Google Play services' App Indexing Action (com.google.android.gms.appindexing, not
 * served outside Google's repository; stubs/): a user action; the plain stand-in keeps none of it.
 */
package com.google.android.gms.appindexing;

public class Action {
	public static final String TYPE_VIEW = "http://schema.org/ViewAction";
	public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

	public static class Builder {
		private final Action action = new Action();

		public Builder(String type) { }
		public Builder setObject(Thing object) { return this; }
		public Builder setActionStatus(String status) { return this; }
		public Action build() { return action; }
	}
}
