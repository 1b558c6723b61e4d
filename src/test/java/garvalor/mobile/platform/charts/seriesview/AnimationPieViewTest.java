package garvalor.mobile.platform.charts.seriesview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import garvalor.mobile.platform.charts.Chart;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimationPieViewTest {

	@Test
	public void tappedSectorTurnsToThePointerAndIsReported() throws Exception {
		final List<SeriesPoint> hits = new CopyOnWriteArrayList<SeriesPoint>();
		SeriesPoint[] points = {new SeriesPoint(1), new SeriesPoint(1), new SeriesPoint(1), new SeriesPoint(1)};
		Activity activity = Robolectric.setupActivity(Activity.class);
		AnimationPieView pie = new AnimationPieView(activity, 150);
		pie.setSeries(new Series(new Chart(new ChartView() {
			public void didSeriesPointHited(SeriesPoint point) {
				hits.add(point);
			}
		}), points));
		pie.setOffset(0, 0);
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(pie, 300, 300);
		activity.setContentView(frame);
		shadowOf(Looper.getMainLooper()).idle();
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		frame.draw(canvas);
		// four quarters, the first one centred on the pointer (90 degrees, at the bottom), each labelled with its share
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(4, drawn.getArcPaintHistoryCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(45 + 90 * i, drawn.getDrawnArc(i).startAngle, 0.01);
			assertEquals(90, drawn.getDrawnArc(i).sweepAngle, 0.01);
			assertEquals("25%", drawn.getDrawnTextEvent(i).text);
		}

		pie.play(1); // loads the sound classes, so that the first beep does not hold up the timer
		ShadowChoreographer.setPaused(true); // frames only as the test's clock moves, for the beep timer to follow
		// tap the top sector; the pointer is at the bottom
		long t = SystemClock.uptimeMillis();
		pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
		pie.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 20, 0));
		for (int i = 0; i < 140; i++) { // 20 ms frames: the turn (1.3 s), then its four swings
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(15); // the beep timer's turn
		}
		Transformation turn = new Transformation(); // where the last swing left the pie
		pie.getAnimation().getTransformation(SystemClock.uptimeMillis(), turn);
		float[] tapped = {150, 20};
		turn.getMatrix().mapPoints(tapped);
		assertTrue(tapped[1] > 250 && Math.abs(tapped[0] - 150) < 50);
		// the right sector passed the pointer on the way
		assertEquals(Arrays.asList(points[3], points[2]), hits);
	}
}
