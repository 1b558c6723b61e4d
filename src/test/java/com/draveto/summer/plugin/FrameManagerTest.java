package com.draveto.summer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draveto.summer.Page;
import com.draveto.summer.application.YYSApplication;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core2.SuperSummerFragment;
import com.galnovex.emm.hgclient.switchactivities.OpenSummerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = YYSApplication.class)
public class FrameManagerTest {

	private final OpenSummerActivity act = Robolectric.buildActivity(OpenSummerActivity.class,
			new Intent().putExtra("AndroidFilePath", "file:///app/www/")).setup().get();
	private final SuperSummerFragment win = act.getFragmentByWindowID("root");
	private final Page page = new Page(Page.root(act));

	@Test
	public void aFrameShowsOnceItsPageHasLoadedAndCloses() throws Exception {
		JSONObject position = new JSONObject().put("left", 10).put("top", 20).put("width", "100");
		String cb = page.exec("FrameManager", "openFrame",
				new JSONObject().put("id", "list").put("url", "list.html").put("position", position));
		FrameView frame = win.getFrameManager().getFrame("list");
		assertEquals(View.INVISIBLE, frame.getView().getVisibility());
		assertNull(page.result(cb));
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) frame.getView().getLayoutParams();
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		assertEquals(100, lp.width);

		Page framePage = new Page(frame);
		assertEquals("file:///app/www/list.html", framePage.url);
		assertEquals(View.VISIBLE, frame.getView().getVisibility());
		assertEquals("S01 sOK", page.result(cb));

		page.exec("FrameManager", "execScript", new JSONObject().put("winId", "root").put("frameId", "list").put("script", "reload()"));
		assertEquals("javascript:reload()", framePage.lastScript());

		page.exec("FrameManager", "closeFrame", "list");
		assertNull(win.getFrameManager().getFrame("list"));
		assertNull(frame.getView().getParent());
	}

	@Test
	public void aWindowOpensOverThisOneWithItsParamsAndCloses() throws Exception {
		page.exec("FrameManager", "openWin", new JSONObject().put("id", "detail").put("url", "detail.html")
				.put("pageParam", new JSONObject().put("no", 7)));
		shadowOf(Looper.getMainLooper()).idle();
		SuperSummerFragment detail = act.getFragmentByWindowID("detail");
		assertTrue(win.isHidden());
		Page detailPage = new Page(detail.getFrameManager().getFrame("root"));
		assertEquals("file:///app/www/detail.html", detailPage.url);
		assertEquals("S01 {\"no\":7}", detailPage.result(detailPage.exec("FrameManager", "winParam")));

		detailPage.exec("FrameManager", "execScript", new JSONObject().put("winId", "root").put("script", "refresh()"));
		assertEquals("javascript:refresh()", page.lastScript());

		detailPage.exec("FrameManager", "closeWin", new JSONObject());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(detail.isAdded());
		assertFalse(win.isHidden());
	}

	@Test
	public void pullingAFrameDownAsksItsPageToRefresh() throws Exception {
		page.exec("FrameManager", "openFrame", new JSONObject().put("id", "list").put("url", "list.html")
				.put("position", new JSONObject()));
		FrameView frame = win.getFrameManager().getFrame("list");
		Page framePage = new Page(frame);
		String cb = framePage.exec("FrameManager", "setRefreshHeaderInfo",
				new JSONObject().put("textDown", "下拉刷新").put("textUp", "松开刷新").put("textDo", "刷新中"));
		ViewGroup pull = (ViewGroup) ((ViewGroup) frame.getView()).getChildAt(0);
		for (int i = 0; i < 100 && !pullDown(pull); i++) { // the header is set up through the thread pool
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("S11 n1", framePage.result(cb));

		framePage.exec("FrameManager", "refreshHeaderLoadDone");
		assertEquals(0f, pull.getChildAt(0).getTranslationY(), 0);
	}

	/** a finger pulls the frame down; true if the content followed it */
	private static boolean pullDown(ViewGroup pull) {
		int[] ys = { 0, 100, 600, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 50, ys[i], 0));
		}
		return pull.getChildAt(0).getTranslationY() > 0;
	}

	@Test
	public void aFrameGroupShowsOneOfItsFrames() throws Exception {
		JSONArray frames = new JSONArray().put(new JSONObject().put("id", "a").put("url", "a.html"))
				.put(new JSONObject().put("id", "b").put("url", "b.html"));
		String cb = page.exec("FrameManager", "openFrameGroup", new JSONObject().put("id", "tabs").put("index", "0")
				.put("position", new JSONObject()).put("frames", frames));
		assertNull(page.result(cb));
		ViewGroup group = (ViewGroup) win.getFrameManager().getFrame("tabs").getView();
		new Page((FrameView) group.getChildAt(0));
		assertEquals("S01 sOK", page.result(cb));
		assertEquals(View.VISIBLE, group.getChildAt(0).getVisibility());

		cb = page.exec("FrameManager", "setFrameGroupAttr", new JSONObject().put("id", "tabs").put("index", "1"));
		assertEquals("S01 sOK", page.result(cb));
		assertEquals(View.GONE, group.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, group.getChildAt(1).getVisibility());
	}

	@Test
	public void aMissingPositionOpensTheFrameAndAnUnknownWindowTakesTheErrorPath() throws Exception {
		page.exec("FrameManager", "openFrame", new JSONObject().put("id", "nowhere").put("url", "a.html"));
		assertNotNull(win.getFrameManager().getFrame("nowhere"));

		page.exec("FrameManager", "closeWin", new JSONObject().put("id", "nope"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("closeWin Error : not found the id[nope]", ShadowToast.getTextOfLatestToast());
		assertTrue(win.isVisible());
	}
}
