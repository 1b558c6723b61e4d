/*
 * Stand-in for the AMap 2D map SDK's BitmapDescriptor (stubs/): a marker's icon;
 * the stand-in draws no markers, so it keeps nothing.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
