package com.galnovex.uap.um.control.umdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnovex.uap.um.control.DrawLayout;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawViewTest {

	private static void touch(DrawView v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void strokesAreDrawnUndoneAndRedone() {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		DrawLayout draw = new DrawLayout(act);
		act.setContentView(draw);
		DrawView board = (DrawView) draw.findViewById(ResourceUtil.getId(act, "myView"));
		touch(board, MotionEvent.ACTION_DOWN, 10, 10);
		touch(board, MotionEvent.ACTION_MOVE, 60, 40);
		touch(board, MotionEvent.ACTION_UP, 60, 40);
		assertEquals(1, board.actionList.size());
		RectF bounds = new RectF();
		((MyPath) board.actionList.get(0)).path.computeBounds(bounds, true);
		assertEquals(50f, bounds.width(), 0.01f);

		draw.findViewById(ResourceUtil.getId(act, "undo")).performClick();
		assertTrue(board.actionList.isEmpty());
		draw.findViewById(ResourceUtil.getId(act, "redo")).performClick();
		assertEquals(1, board.actionList.size());
		draw.findViewById(ResourceUtil.getId(act, "clear")).performClick();
		assertTrue(board.actionList.isEmpty());
	}
}
