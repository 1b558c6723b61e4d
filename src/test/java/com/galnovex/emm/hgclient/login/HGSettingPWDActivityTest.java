package com.galnovex.emm.hgclient.login;

import static com.galnovex.emm.hg.HGHomeTest.USER;
import static com.galnovex.uap.um.runtime.ServerJobsTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HGHomeTest;
import com.galnovex.emm.hgclient.R;
import com.galnovex.server.EmmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the password from the owner tab. */
@RunWith(RobolectricTestRunner.class)
public class HGSettingPWDActivityTest {

	private EmmServer server;

	@Before
	public void setUp() throws Exception {
		server = HGHomeTest.startServer();
	}

	@After
	public void tearDown() {
		HGHomeTest.stopServer(server);
	}

	private static void change(HGSettingPWDActivity screen, String old, String pwd) {
		((EditText) screen.findViewById(R.id.set_password)).setText(old);
		((EditText) screen.findViewById(R.id.set_password0)).setText(pwd);
		((EditText) screen.findViewById(R.id.set_password1)).setText(pwd);
		screen.findViewById(R.id.pwd_button).performClick();
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessageAndAGoodOneLogsInWithTheNewPassword() throws Exception {
		HGHomeActivity home = HGHomeTest.login(USER, HGHomeTest.PASS);
		HGHomeTest.tapRow(HGHomeTest.tab(home, 3), "修改密码");
		HGSettingPWDActivity screen = HGHomeTest.open(home, HGSettingPWDActivity.class);
		change(screen, "wrong999", "new12345");
		await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		change(screen, HGHomeTest.PASS, "new12345");
		await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && "修改成功,确认将到登陆界面".equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HGHomeTest.open(screen, HGPLogin.class);
		assertTrue(home.isFinishing());
		HGHomeTest.login(USER, "new12345");
	}
}
