package com.galnovex.emm.hgclient.onlineservice;

import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.open;
import static com.galnovex.emm.hg.HomeScreen.started;
import static com.galnovex.emm.hg.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnovex.emm.fragments.document.DocumentDetailActivity;
import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HomeScreen;
import com.galnovex.emm.hgclient.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The HG online service tab: hot-lines from the local data, help types and problems from the MA server. */
@RunWith(RobolectricTestRunner.class)
public class YYPOnlineTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();
	private HGHomeActivity home;
	private YYPOnline online;

	@Before
	public void setUp() throws Exception {
		home = screen.login();
		online = HomeScreen.tab(home, YYPOnline.class);
	}

	@Test
	public void aHotLineIsDialledOnceTheUserConfirms() throws Exception {
		RecyclerView calls = (RecyclerView) online.findViewById(R.id.call_list);
		await(() -> calls.getChildCount() == 2);
		((View) text(calls, "海关热线").getParent()).performClick();
		HomeScreen.idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("12360", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HomeScreen.idle();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12360", dial.getDataString());
	}

	@Test
	public void aHelpTypesProblemOpensItsPage() throws Exception {
		online.findViewById(R.id.call_helpbtn).performClick();
		assertEquals(View.VISIBLE, online.findViewById(R.id.online_help).getVisibility());
		RecyclerView types = (RecyclerView) online.findViewById(R.id.help_list);
		await(() -> types.getChildCount() == 1);
		((View) text(types, "登录帮助").getParent()).performClick();
		ProblemList problems = open(home, ProblemList.class);
		RecyclerView list = (RecyclerView) problems.findViewById(R.id.problem_list);
		await(() -> list.getChildCount() == 1);
		((View) text(list, "如何登录").getParent()).performClick();
		Intent page = started(problems, DocumentDetailActivity.class);
		assertEquals("http://127.0.0.1:" + screen.server.getPort() + "/mobem/file/help-login.txt", page.getStringExtra("url"));
		assertNotNull(page.getStringExtra("title"));
	}
}
