package garvalor.mobile.platform.charts.graphics;

public class DrawColor {
	private final int mColor;

	/** @param argb colour as 0xAARRGGBB */
	public DrawColor(int argb) {
		mColor = argb;
	}

	public int getRGB() {
		return mColor;
	}
}
