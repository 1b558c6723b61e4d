package com.galnovex.emm.hgclient.setting;

import static com.galnovex.emm.hg.HGHomeTest.USER;
import static com.galnovex.uap.um.runtime.ServerJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HGHomeTest;
import com.galnovex.emm.hgclient.R;
import com.galnovex.server.EmmServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The owner tab's feedback and about rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {

	private EmmServer server;
	private HGHomeActivity home;
	private Fragment owner;

	@Before
	public void setUp() throws Exception {
		server = HGHomeTest.startServer();
		home = HGHomeTest.login(USER, HGHomeTest.PASS);
		owner = HGHomeTest.tab(home, 3);
	}

	@After
	public void tearDown() {
		HGHomeTest.stopServer(server);
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void feedbackIsPostedForTheUserAndEmptyTextIsRefused() throws Exception {
		HGHomeTest.tapRow(owner, "意见反馈");
		FeedbackActivity feedback = HGHomeTest.open(home, FeedbackActivity.class);
		feedback.findViewById(R.id.feedback_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("输入内容不完整", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("应用列表加载较慢");
		((EditText) feedback.findViewById(R.id.feedback_customer)).setText("张先生 13800138000");
		feedback.findViewById(R.id.feedback_btn).performClick();
		await(() -> dialogMessage().equals("非常感谢您的反馈，我们会尽快处理！"));
		JSONArray posted = server.getData().getJSONArray("feedback");
		assertEquals(1, posted.length());
		assertEquals("应用列表加载较慢", posted.getJSONObject(0).getString("detail"));
		assertEquals(USER, posted.getJSONObject(0).getString("usercode"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		HGHomeTest.tapRow(owner, "关于我们");
		AboutUsActivity about = HGHomeTest.open(home, AboutUsActivity.class);
		assertEquals("版本号1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
	}
}
