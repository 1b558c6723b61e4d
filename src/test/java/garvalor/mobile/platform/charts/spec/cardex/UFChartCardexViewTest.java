package garvalor.mobile.platform.charts.spec.cardex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UFChartCardexViewTest {
	private UFChartCardexView cardex;

	@Before
	public void showSixCardsInTwoSections() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		cardex = new UFChartCardexView(activity);
		cardex.setAdapter(new UFChartCardexAdapter() {
			public int getCount() {
				return 6;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public int getItemViewType(int position) {
				return position % 3 == 0 ? 1001 : 0;
			}

			public String getTitleForSection(int position) {
				return "Section " + position / 3;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return new UFChartCardexItem(parent.getContext(), position);
			}
		});
		activity.setContentView(cardex);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private UFChartCardexItem card(int child) {
		return (UFChartCardexItem) cardex.getChildAt(child);
	}

	@Test
	public void showsTheAdapterCardsWithTheirSectionTitles() {
		assertEquals(6, cardex.getChildCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(i, card(i).getIndex());
			assertEquals(i % 3 == 0 ? View.VISIBLE : View.INVISIBLE, card(i).title.getVisibility());
		}
		assertEquals("Section 0", card(0).title.getText().toString());
		assertEquals("Section 1", card(3).title.getText().toString());
	}

	@Test
	public void flingFlipsCardsAndDoubleTapExpandsTheFrontOne() {
		final View[] expanded = new View[1];
		cardex.setOnExpandListener(new UFChartCardexView.OnExpandListener() {
			public void afterExpand(View view) {
				expanded[0] = view;
			}
		});
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, 50);
		touch(t, t + 20, MotionEvent.ACTION_MOVE, 120);
		touch(t, t + 40, MotionEvent.ACTION_UP, 190);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(card(0).getIndex() > 1); // the drag flipped one card, the fling's run more

		t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, 100);
		touch(t, t + 10, MotionEvent.ACTION_UP, 100);
		touch(t + 100, t + 100, MotionEvent.ACTION_DOWN, 100);
		touch(t + 100, t + 110, MotionEvent.ACTION_UP, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(cardex, expanded[0]);
	}

	private void touch(long down, long at, int action, float y) {
		cardex.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 160, y, 0));
	}
}
