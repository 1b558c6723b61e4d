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
		FrameLayout frame = new FrameLayout(activity);
		AnimationPieView pie = pie(frame, points, hits);
		AnimationPieView other = pie(frame, points, hits);
		activity.setContentView(frame);
		shadowOf(Looper.getMainLooper()).idle();
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		pie.draw(canvas); // on a canvas of its own, as a hardware-drawn view records itself
		other.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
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
		tap(pie, 150, 20);
		frames(140); // the turn (1.3 s), then its four swings
		Transformation turn = new Transformation(); // where the last swing left the pie
		pie.getAnimation().getTransformation(SystemClock.uptimeMillis(), turn);
		float[] tapped = {150, 20};
		turn.getMatrix().mapPoints(tapped);
		assertTrue(tapped[1] > 250 && Math.abs(tapped[0] - 150) < 50);
		// the right sector passed the pointer on the way
		assertEquals(Arrays.asList(points[3], points[2]), hits);

		// the left sector turns back past 0 degrees, the short way: it reaches the pointer a quarter of the way in
		hits.clear();
		tap(other, 20, 150);
		frames(7);
		assertEquals(0, hits.size());
		frames(60);
		assertEquals(Arrays.asList(points[1]), hits);
	}

	private static AnimationPieView pie(FrameLayout frame, SeriesPoint[] points, final List<SeriesPoint> hits) {
		AnimationPieView pie = new AnimationPieView(frame.getContext(), 150);
		pie.setSeries(new Series(new Chart(new ChartView() {
			public void didSeriesPointHited(SeriesPoint point) {
				assertEquals(Looper.getMainLooper(), Looper.myLooper()); // on the UI thread, or the hit is lost
				hits.add(point);
			}
		}), points));
		pie.setOffset(0, 0);
		frame.addView(pie, 300, 300);
		return pie;
	}

	private static void tap(AnimationPieView pie, float x, float y) {
		long t = SystemClock.uptimeMillis();
		pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pie.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) { // 20 ms frames
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(15); // the beep timer's turn
		}
	}
}
