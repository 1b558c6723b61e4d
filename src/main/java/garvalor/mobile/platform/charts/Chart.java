package garvalor.mobile.platform.charts;

/** A chart and the view hosting it. */
public class Chart {
	private final ChartView mHostView;

	public Chart(ChartView hostView) {
		mHostView = hostView;
	}

	public ChartView getHostView() {
		return mHostView;
	}
}
