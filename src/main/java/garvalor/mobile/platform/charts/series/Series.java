package garvalor.mobile.platform.charts.series;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garvalor.mobile.platform.charts.Chart;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/** The points a chart draws, with their colours and labels. */
public class Series {
	private final Chart mChart;
	private final List<SeriesPoint> mPoints;
	private final SeriesView mSeriesView = new SeriesView();
	private final SeriesLabel mLabel = new SeriesLabel(this);

	public Series(Chart chart, SeriesPoint... points) {
		mChart = chart;
		mPoints = new ArrayList<SeriesPoint>(Arrays.asList(points));
	}

	public List<SeriesPoint> getActualPoints() {
		return mPoints;
	}

	public SeriesView getSeriesView() {
		return mSeriesView;
	}

	public SeriesLabel getLabel() {
		return mLabel;
	}

	public Chart getChart() {
		return mChart;
	}
}
