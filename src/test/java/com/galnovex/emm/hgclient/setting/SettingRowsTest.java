package com.galnovex.emm.hgclient.setting;

import static com.galnovex.emm.hg.HomeScreen.USER;
import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.dialogMessage;
import static com.galnovex.emm.hg.HomeScreen.open;
import static com.galnovex.emm.hg.HomeScreen.tab;
import static com.galnovex.emm.hg.HomeScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HomeScreen;
import com.galnovex.emm.hg.fragment.HGOwnerFragment;
import com.galnovex.emm.hgclient.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The owner tab's feedback and about rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();
	private HGHomeActivity home;
	private Fragment owner;

	@Before
	public void setUp() throws Exception {
		home = screen.login();
		owner = tab(home, HGOwnerFragment.class);
	}

	@Test
	public void feedbackIsPostedForTheUserAndEmptyTextIsRefused() throws Exception {
		tapRow(owner, "意见反馈");
		FeedbackActivity feedback = open(home, FeedbackActivity.class);
		feedback.findViewById(R.id.feedback_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("输入内容不完整", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("应用列表加载较慢");
		((EditText) feedback.findViewById(R.id.feedback_customer)).setText("张先生 13800138000");
		feedback.findViewById(R.id.feedback_btn).performClick();
		await(() -> dialogMessage().equals("非常感谢您的反馈，我们会尽快处理！"));
		JSONArray posted = screen.server.getData().getJSONArray("feedback");
		assertEquals(1, posted.length());
		assertEquals("应用列表加载较慢", posted.getJSONObject(0).getString("detail"));
		assertEquals(USER, posted.getJSONObject(0).getString("usercode"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		tapRow(owner, "关于我们");
		AboutUsActivity about = open(home, AboutUsActivity.class);
		assertEquals("版本号1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
	}
}
