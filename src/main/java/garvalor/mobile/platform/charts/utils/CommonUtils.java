package garvalor.mobile.platform.charts.utils;

import android.content.res.Resources;

public class CommonUtils {
	/** Converts a size in dp to pixels of the screen. */
	public static int getPx2dp(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
