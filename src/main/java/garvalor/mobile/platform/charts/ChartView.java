package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * The view that hosts a chart (handed in by the library's caller); the chart
 * tells it which series point the pointer hit. The chart resources
 * (resources/*.png, *.wav) are loaded relative to this type.
 */
public interface ChartView {
	void didSeriesPointHited(SeriesPoint point);
}
