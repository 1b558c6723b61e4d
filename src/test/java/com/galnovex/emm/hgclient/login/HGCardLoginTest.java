package com.galnovex.emm.hgclient.login;

import static com.galnovex.emm.hg.HomeScreen.PASS;
import static com.galnovex.emm.hg.HomeScreen.USER;
import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.dialogMessage;
import static com.galnovex.emm.hg.HomeScreen.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HomeScreen;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.bluetooth.DeviceListActivity;
import com.galnovex.emm.hgclient.setting.ICBDActivity;
import com.pridevan.smwv5.CardReader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The HG login with a Bluetooth IC card: the reader, the PIN, the signed challenge. */
@RunWith(RobolectricTestRunner.class)
public class HGCardLoginTest {

	private static final String READER = "SPP-HG01";
	private static final String ADDRESS = "00:11:22:33:44:55";

	@Rule
	public final HomeScreen screen = new HomeScreen();

	/** the login screen after the user chose the card login and picked the reader in the device list */
	private HGPLogin pickReader() throws Exception {
		HGPLogin login = screen.loginScreen();
		login.findViewById(R.id.other_login).performClick();
		shadowOf(screen.app).getLatestPopupWindow().getContentView()
				.findViewWithTag("蓝牙卡登录").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
		Intent chosen = new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS)
				.putExtra(DeviceListActivity.EXTRA_DEVICE_NAME, READER);
		shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
		return login;
	}

	private static void enterPinAndLogin(HGPLogin login, String pin) throws Exception {
		EditText account = (EditText) login.findViewById(R.id.login_account);
		await(() -> CardReader.CARD_ID.equals(account.getText().toString()));
		((EditText) login.findViewById(R.id.login_password)).setText(pin);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test(timeout = 60000)
	public void theCardSignsTheServersChallengeAndLogsInAsUserType4() throws Exception {
		CardReader.pair(READER, ADDRESS);
		HGPLogin login = pickReader();
		enterPinAndLogin(login, CardReader.PIN);
		started(login, HGHomeActivity.class);
		assertEquals("4", YYApplication.getInstance().getValue("USER_TYPECD"));
		JSONObject card = screen.server.getData().getJSONArray("cards").getJSONObject(0);
		assertEquals(CardReader.CARD_ID, card.getString("icCard"));
		assertEquals(0, screen.server.getData().getJSONArray("challenges").length());
	}

	@Test(timeout = 60000)
	public void aWrongPinShowsTheCodesMessage() throws Exception {
		CardReader.pair(READER, ADDRESS);
		enterPinAndLogin(pickReader(), "000000");
		await(() -> dialogMessage().equals("蓝牙卡验证密码失败"));
	}

	@Test(timeout = 60000)
	public void aReaderThatDoesNotConnectTakesTheFailurePath() throws Exception {
		CardReader.pairSwitchedOff(READER, ADDRESS);
		pickReader();
		await(() -> dialogMessage().equals("蓝牙设备链接失败,请检查蓝牙设备状态"));
	}

	@Test(timeout = 60000)
	public void aUserBindsTheCardToTheirAccount() throws Exception {
		CardReader.pair(READER, ADDRESS);
		Intent intent = new Intent(screen.app, ICBDActivity.class).putExtra("phone", USER)
				.putExtra("pwd", PASS).putExtra("username", "张海关");
		ICBDActivity bind = Robolectric.buildActivity(ICBDActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(bind).getNextStartedActivityForResult();
		shadowOf(bind).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
				.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS).putExtra(DeviceListActivity.EXTRA_DEVICE_NAME, READER));
		EditText card = (EditText) bind.findViewById(R.id.login_account);
		await(() -> CardReader.CARD_ID.equals(card.getText().toString()));
		((EditText) bind.findViewById(R.id.login_password)).setText(CardReader.PIN);
		bind.findViewById(R.id.login_button).performClick();
		await(bind::isFinishing);
		assertEquals(USER, screen.server.getData().getJSONArray("cards").getJSONObject(0).getString("usercode"));
	}
}
