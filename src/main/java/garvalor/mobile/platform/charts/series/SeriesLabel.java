package garvalor.mobile.platform.charts.series;

/** Labels a point with its share of the series total, e.g. "25%". */
public class SeriesLabel {
	private final Series mSeries;

	SeriesLabel(Series series) {
		mSeries = series;
	}

	public String getSeriesPointLable(SeriesPoint point) {
		double sum = 0;
		for (SeriesPoint p : mSeries.getActualPoints()) {
			sum += p.firstValue();
		}
		return Math.round(100 * point.firstValue() / sum) + "%";
	}
}
