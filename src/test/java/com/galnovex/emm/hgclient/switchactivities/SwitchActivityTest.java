package com.galnovex.emm.hgclient.switchactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.draveto.summer.Page;
import com.draveto.summer.application.YYSApplication;
import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.apptabfloat.MyWindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = YYSApplication.class)
public class SwitchActivityTest {

	private final Activity home = Robolectric.buildActivity(Activity.class).setup().get();

	private AppDataInfo app(String id) {
		AppDataInfo app = new AppDataInfo();
		app.appid = id;
		app.appname = id;
		return app;
	}

	@Test
	public void opensTheUsersWebAppFolderAndShowsItsStartPage() {
		YYApplication.getInstance().setValue("user", "u1");
		new File(home.getFilesDir(), "u1/a1/www").mkdirs();
		TaskManager.openSummerWebApp(home, app("a1"));
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(SwitchActivity0.class.getName(), started.getComponent().getClassName());

		SwitchActivity0 act = Robolectric.buildActivity(SwitchActivity0.class, started).setup().get();
		View window = act.getFragmentByWindowID("root").getView();
		assertEquals(View.INVISIBLE, window.getVisibility());
		Page page = new Page(Page.root(act));
		assertEquals("file://" + home.getFilesDir() + "/u1/a1/www/index.html", page.url);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertSame(act, TaskManager.getAllTask().peek().getActivity());
		assertTrue(MyWindowManager.isWindowShowing());
	}

	@Test
	public void aMissingFolderIsReported() {
		YYApplication.getInstance().setValue("user", "u1");
		TaskManager.openSummerWebApp(home, app("none"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
