package com.galnovex.uap.um.control;

import android.view.View;

/**
 * 控件自身处理点击(DrawLayout)
 */
public interface OnClickListener extends View.OnClickListener {
}
