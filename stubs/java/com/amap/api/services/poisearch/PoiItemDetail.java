/*
 * Stand-in for the AMap search SDK's PoiItemDetail (stubs/): a POI's details.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
}
