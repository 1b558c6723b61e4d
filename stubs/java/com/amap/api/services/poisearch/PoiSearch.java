/*
 * Stand-in for the AMap search SDK's PoiSearch (stubs/): the POI search service
 * (AMap's servers) is not rebuilt; only its query and listener types are here.
 */
package com.amap.api.services.poisearch;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
	}
}
