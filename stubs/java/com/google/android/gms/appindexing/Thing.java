/*
 * Stand-in for Google Play services' App Indexing Thing (com.google.android.gms.appindexing, not
 * served outside Google's repository; stubs/): the indexed page's name and url.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
	String name;
	Uri url;

	public static class Builder {
		private final Thing thing = new Thing();

		public Builder setName(String name) { thing.name = name; return this; }
		public Builder setUrl(Uri url) { thing.url = url; return this; }
		public Thing build() { return thing; }
	}
}
