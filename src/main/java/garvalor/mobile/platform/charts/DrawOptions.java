package garvalor.mobile.platform.charts;

public class DrawOptions {
	/** Side of the chart where the pointer stands. */
	public enum PointerLocation {
		Bottom, Left, Top, Right
	}
}
