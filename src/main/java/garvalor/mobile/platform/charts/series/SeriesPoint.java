package garvalor.mobile.platform.charts.series;

/** One point of a series. */
public class SeriesPoint {
	private final double[] mValues;

	public SeriesPoint(double... values) {
		mValues = values;
	}

	public double firstValue() {
		return mValues[0];
	}
}
