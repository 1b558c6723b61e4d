/*
 * Stand-in for Google Play services' App Indexing Thing (com.google.android.gms.appindexing, not
 * served outside Google's repository; stubs/): the indexed page; the plain stand-in keeps none of it.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
	public static class Builder {
		private final Thing thing = new Thing();

		public Builder setName(String name) { return this; }
		public Builder setUrl(Uri url) { return this; }
		public Thing build() { return thing; }
	}
}
