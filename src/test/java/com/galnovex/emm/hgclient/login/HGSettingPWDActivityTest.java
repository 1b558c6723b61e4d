package com.galnovex.emm.hgclient.login;

import static com.galnovex.emm.hg.HomeScreen.PASS;
import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.dialogMessage;
import static com.galnovex.emm.hg.HomeScreen.open;
import static com.galnovex.emm.hg.HomeScreen.tab;
import static com.galnovex.emm.hg.HomeScreen.tapRow;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HomeScreen;
import com.galnovex.emm.hg.fragment.HGOwnerFragment;
import com.galnovex.emm.hgclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the password from the owner tab. */
@RunWith(RobolectricTestRunner.class)
public class HGSettingPWDActivityTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();

	private static void change(HGSettingPWDActivity screen, String old, String pwd) {
		((EditText) screen.findViewById(R.id.set_password)).setText(old);
		((EditText) screen.findViewById(R.id.set_password0)).setText(pwd);
		((EditText) screen.findViewById(R.id.set_password1)).setText(pwd);
		screen.findViewById(R.id.pwd_button).performClick();
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessageAndAGoodOneLogsInWithTheNewPassword() throws Exception {
		HGHomeActivity home = screen.login();
		tapRow(tab(home, HGOwnerFragment.class), "修改密码");
		HGSettingPWDActivity pwd = open(home, HGSettingPWDActivity.class);
		change(pwd, "wrong999", "new12345");
		await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		change(pwd, PASS, "new12345");
		await(() -> "修改成功,确认将到登陆界面".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		open(pwd, HGPLogin.class);
		assertTrue(home.isFinishing());
		screen.login("new12345");
	}
}
