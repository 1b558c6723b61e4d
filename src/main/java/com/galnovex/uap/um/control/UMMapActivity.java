package com.galnovex.uap.um.control;

import com.galnovex.uap.um.core.UMActivity;

/**
 * 地图页面(UMDevice.gotoMapView)，参数在intent的extras中
 */
public class UMMapActivity extends UMActivity {
}
