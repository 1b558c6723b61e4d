package com.galnovex.uap.um.base;

import android.widget.BaseAdapter;

/**
 * 控件(下拉框等)自定义数据项的适配器
 */
public abstract class UMBaseAdapter extends BaseAdapter {
}
