package com.galnovex.uap.um.core.nativeweb;

import static com.galnovex.emm.hg.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovex.server.EmmServer;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.DynamicView;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeWebTest {

	private EmmServer server;
	private final UMActivity caller = Robolectric.buildActivity(UMActivity.class).setup().get();

	@Before
	public void setUp() throws Exception {
		server = new EmmServer(0, new File("stubs/data/emm.json"));
	}

	@After
	public void tearDown() {
		server.stop();
		NativeWebHelper.clearProject();
	}

	/** the project's page "main", opened as a caller opens it */
	private NWWindowActivity main() throws Exception {
		NWWindowActivity.openPage(caller, "http://127.0.0.1:" + server.getPort() + "/mobem/nativeweb/demo#main", null);
		await(() -> shadowOf(caller).peekNextStartedActivity() != null);
		return page(NWWindowActivity.class, shadowOf(caller).getNextStartedActivity());
	}

	/** a started page, once its controller is loaded and its DSL built */
	private static <T extends NWWindowActivity> T page(Class<T> cls, Intent intent) throws Exception {
		T page = Robolectric.buildActivity(cls, intent).setup().get();
		WebView js = (WebView) page.getContainer().getView();
		shadowOf(js).getWebViewClient().onPageFinished(js, js.getUrl()); // the host has no script engine
		await(() -> page.getWindowPage() != null);
		return page;
	}

	private static String text(UMActivity page, String id) {
		return ((TextView) page.getControl(id)).getText().toString();
	}

	@Test
	public void ordersOfTheDslMakeThePage() throws Exception {
		NWWindowActivity main = main();
		assertSame(main.getWindowPage(), main.getControl("Hello").getParent());
		assertEquals("你好", text(main, "Hello"));
		assertEquals("无", text(main, "Picked")); // onload ran its action
	}

	@Test
	public void clicksRunTheirActionsAndCloseReturnsToTheCaller() throws Exception {
		NWWindowActivity main = main();
		main.getControl("Pick").performClick();
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("picker", opened.intent.getStringExtra("page"));
		NWDialogActivity dialog = page(NWDialogActivity.class, opened.intent);
		assertEquals("选一个", text(dialog, "Title")); // its arguments are its context
		assertEquals(0.3f, dialog.getWindow().getAttributes().dimAmount, 0.001f); // its features shape its window

		dialog.getControl("Yes").performClick();
		assertTrue(dialog.isFinishing());
		shadowOf(main).receiveResult(opened.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals("是", text(main, "Picked"));
	}

	@Test
	public void unknownViewsAndOrdersTakeTheErrorPath() throws Exception {
		main();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ServiceInvoker.run("UMDialog.showModalDialog", new UMEventArgs(caller, "dialogId", "nosuch"));
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		Intent intent = new Intent(caller, NWWindowActivity.class).putExtra("appid", "demo").putExtra("page", "nosuch");
		Robolectric.buildActivity(NWWindowActivity.class, intent).setup();
		assertEquals("页面没有找到 - nosuch", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		new DynamicView(caller).setProperty("value", "DEF,A,UMLabel;JMP,A");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("未知的记事符 - JMP"));
	}
}
