package com.galnovex.uap.um.control.umdraw;

import android.graphics.Canvas;

/**
 * 画板(DrawView)上的一笔，撤销与重做时按顺序重画
 */
public abstract class Action {

	/** 把这一笔画到画布上 */
	public abstract void draw(Canvas canvas);

	/** 手指移到(x, y)：这一笔随之延长并画上 */
	public void move(float x, float y, Canvas canvas) {
	}
}
