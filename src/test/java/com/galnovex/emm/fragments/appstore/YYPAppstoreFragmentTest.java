package com.galnovex.emm.fragments.appstore;

import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.open;
import static com.galnovex.emm.hg.HomeScreen.started;
import static com.galnovex.emm.hg.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.fragments.appstore.activity.AppstoreDetailActivity;
import com.galnovex.emm.fragments.appstore.activity.BusinessAppActivity;
import com.galnovex.emm.fragments.appstore.activity.WebviewActivity;
import com.galnovex.emm.fragments.appstore.database.Data;
import com.galnovex.emm.fragments.appstore.database.UnifyAppDaoImpl;
import com.galnovex.emm.fragments.appstore.widget.DraggableGridViewPager;
import com.galnovex.emm.hg.HomeScreen;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The older flavour's app tab: the grid of added apps, the add-app list and an app's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class YYPAppstoreFragmentTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();
	private YYPFragmentActivity home;

	@Before
	public void setUp() throws Exception {
		home = screen.olderLogin();
		// the device's download folder
		new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // FileProvider keeps its folders per process; each test has its own
	}

	/** the add-app list, opened with the grid's "+" */
	private BusinessAppActivity addAppList(YYPAppstoreFragment grid) throws Exception {
		ViewGroup actions = (ViewGroup) ((ViewGroup) grid.getView().findViewById(R.id.action_bar)).getChildAt(2);
		actions.getChildAt(0).performClick();
		BusinessAppActivity list = open(home, BusinessAppActivity.class);
		await(() -> row(list, "通关查询") != null);
		return list;
	}

	private static View row(Activity list, String name) {
		View text = text(list.getWindow().getDecorView(), name);
		return text == null ? null : (View) text.getParent().getParent();
	}

	private static Intent awaitInstall(Activity act) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> started[0] != null || (started[0] = shadowOf(act).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		assertTrue((started[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals('P', act.getContentResolver().openInputStream(started[0].getData()).read()); // the zip the server sent
		return started[0];
	}

	private List<String> gridNames(DraggableGridViewPager pager) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++)
			names.add(((android.widget.TextView) pager.getChildAt(i).findViewById(R.id.main_gridview_textview)).getText().toString());
		return names;
	}

	private List<String> storedNames() {
		List<String> names = new ArrayList<String>();
		for (Data d : new UnifyAppDaoImpl(home).findByName("isstore=?", new String[] { "1" }, "ordernum ASC"))
			names.add(d.name);
		return names;
	}

	private static void touch(View view, int action, View at, long downTime) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				at.getLeft() + at.getWidth() / 2f - view.getScrollX(), at.getTop() + at.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void theAddAppListAddsAWebAppAndInstallsANativeOneThatTheGridThenShows() throws Exception {
		YYPAppstoreFragment grid = HomeScreen.tab(home, YYPAppstoreFragment.class);
		BusinessAppActivity list = addAppList(grid);
		row(list, "业务公告").findViewById(R.id.app_state_add).performClick();
		HomeScreen.idle();
		assertEquals("轻应用已添加", ShadowToast.getTextOfLatestToast());
		row(list, "通关查询").findViewById(R.id.app_state_download).performClick();
		awaitInstall(list);

		list.finish();
		screen.backHome();
		DraggableGridViewPager pager = (DraggableGridViewPager) grid.getView().findViewById(R.id.draggable_grid_view_pager);
		await(() -> gridNames(pager).size() == 2);
		assertEquals(storedNames(), gridNames(pager));

		View notice = pager.getChildAt(gridNames(pager).indexOf("业务公告"));
		long down = SystemClock.uptimeMillis();
		touch(pager, MotionEvent.ACTION_DOWN, notice, down);
		touch(pager, MotionEvent.ACTION_UP, notice, down);
		Intent web = started(home, WebviewActivity.class);
		assertEquals("http://127.0.0.1:" + screen.server.getPort() + "/mobem/file/notice.html", web.getStringExtra("url"));
	}

	@Test
	public void theGridReordersByDragAndDeletesInEditMode() throws Exception {
		UnifyAppDaoImpl dao = new UnifyAppDaoImpl(home);
		for (int i = 1; i <= 3; i++) {
			Data app = new Data();
			app.appid = "a" + i;
			app.name = "应用" + i;
			app.systemtype = "1";
			app.webicon = "";
			app.isStore = "1";
			app.ordernum = String.valueOf(i);
			dao.insert(app);
		}
		YYPAppstoreFragment grid = HomeScreen.tab(home, YYPAppstoreFragment.class);
		DraggableGridViewPager pager = (DraggableGridViewPager) grid.getView().findViewById(R.id.draggable_grid_view_pager);
		await(() -> gridNames(pager).size() == 3 && pager.getChildAt(2).getWidth() > 0);

		long down = SystemClock.uptimeMillis();
		touch(pager, MotionEvent.ACTION_DOWN, pager.getChildAt(0), down);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(pager, MotionEvent.ACTION_MOVE, pager.getChildAt(2), down);
		touch(pager, MotionEvent.ACTION_UP, pager.getChildAt(2), down);
		await(() -> storedNames().get(2).equals("应用1") && gridNames(pager).get(2).equals("应用1"));
		assertEquals("[应用2, 应用3, 应用1]", storedNames().toString());
		assertEquals(storedNames(), gridNames(pager));

		View delete = pager.getChildAt(0).findViewById(R.id.main_gridview_delete_icon);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals("[应用3, 应用1]", storedNames().toString());
		assertEquals(storedNames(), gridNames(pager));
	}

	@Test
	public void anAppsDetailScreenDownloadsAndInstallsIt() throws Exception {
		BusinessAppActivity list = addAppList(HomeScreen.tab(home, YYPAppstoreFragment.class));
		row(list, "通关查询").performClick();
		AppstoreDetailActivity detail = open(list, AppstoreDetailActivity.class);
		detail.findViewById(R.id.app_state_download).performClick();
		awaitInstall(detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.app_state_open).getVisibility());
		assertEquals("[通关查询]", storedNames().toString());
	}
}
