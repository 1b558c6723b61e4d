/*
 * Stand-in for the AMap search SDK's GeocodeResult (stubs/, GUIDE §4): the stand-in makes
 * reverse lookups only, so this result type is never filled.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
