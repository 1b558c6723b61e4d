package com.galnovex.uap.um.control.umdraw;

/**
 * 图案笔(MyPic)盖下图案的位置
 */
public class PicCoordinate {
	public final float x;
	public final float y;

	public PicCoordinate(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
