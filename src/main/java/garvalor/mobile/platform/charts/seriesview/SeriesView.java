package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Color;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/** Colours of a series' points, taken in turn from a palette. */
public class SeriesView {
	private static final int[] PALETTE = {0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646};

	public DrawColor getPointColor(int index) {
		return new DrawColor(PALETTE[index % PALETTE.length]);
	}

	/** The second, darker colour of a point's gradient. */
	public DrawColor getPointColor2(int index) {
		int c = PALETTE[index % PALETTE.length];
		return new DrawColor(Color.rgb(Color.red(c) * 7 / 10, Color.green(c) * 7 / 10, Color.blue(c) * 7 / 10));
	}
}
