package com.galnovex.emm.hg;

import static com.galnovex.emm.hg.HomeScreen.USER;
import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.open;
import static com.galnovex.emm.hg.HomeScreen.started;
import static com.galnovex.emm.hg.HomeScreen.tab;
import static com.galnovex.emm.hg.HomeScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.core.WelcomeActivity;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.core.YYPLogin;
import com.galnovex.emm.hg.fragment.HGOwnerFragment;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.login.HGPLogin;
import com.galnovex.emm.hgclient.message.YYPMessageFragments;
import com.galnovex.uap.emm.util.deviceAdminReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen reached by a real login: its tabs, the owner tab, logout; the older flavour's home. */
@RunWith(RobolectricTestRunner.class)
public class HGHomeTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();

	private static List<String> tabTexts(YYPFragmentActivity home) {
		ViewGroup tabbar = ReflectionHelpers.getField(home, "tabbar");
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < tabbar.getChildCount(); i++)
			texts.add(((TextView) tabbar.getChildAt(i)).getText().toString());
		return texts;
	}

	/** the texts of the settings rows the owner tab shows */
	private static List<String> rows(Fragment owner) {
		LinearLayout content = (LinearLayout) owner.getView().findViewById(R.id.content);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			TextView text = (TextView) content.getChildAt(i).findViewById(R.id.text);
			if (text != null)
				texts.add(text.getText().toString());
		}
		return texts;
	}

	@Test
	public void theHomeShowsTheHGTabsWithMessagesFirstAndSwitches() throws Exception {
		HGHomeActivity home = screen.login();
		assertEquals(List.of("消息", "应用", "服务", "我的"), tabTexts(home));
		View tab = ((ViewGroup) ReflectionHelpers.getField(home, "tabbar")).getChildAt(1);
		Bitmap icon = ReflectionHelpers.getField(tab, "iconImg"), selected = ReflectionHelpers.getField(tab, "iconPressImg");
		assertFalse(icon.sameAs(selected)); // a selected tab looks different
		Fragment messages = ReflectionHelpers.getField(home, "mContent");
		assertTrue(messages instanceof YYPMessageFragments);
		tab(home, HGOwnerFragment.class);
		assertTrue(messages.isHidden());
		assertSame(messages, tab(home, YYPMessageFragments.class));
		assertFalse(messages.isHidden());
		// turned, the home builds its first tab again from app.configure, not from the saved fragments
		HGHomeActivity turned = Robolectric.buildActivity(HGHomeActivity.class, home.getIntent()).setup().recreate().get();
		assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
		assertSame(turned, ((YYPMessageFragments) ReflectionHelpers.getField(turned, "mContent")).getContext());
	}

	@Test
	public void aCardUserSeesTheUnbindRowAndUnbindsTheCardFromTheOwnerTabAndIsLoggedOut() throws Exception {
		screen.server.getData().getJSONArray("cards").getJSONObject(0).put("usercode", USER);
		HGHomeActivity home = screen.login();
		Fragment owner = tab(home, HGOwnerFragment.class);
		await(() -> "张海关".equals(((TextView) owner.getView().findViewById(R.id.username)).getText().toString()));
		// type 1 (card bound): the card row unbinds
		assertEquals(List.of("修改密码", "解除绑定IC卡", "意见反馈", "关于我们"), rows(owner));
		tapRow(owner, "解除绑定IC卡");
		open(home, HGPLogin.class);
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", screen.server.getData().getJSONArray("cards").getJSONObject(0).getString("usercode"));
		assertEquals("2", screen.server.getData().getJSONArray("users").getJSONObject(0).getString("usertype"));
	}

	@Test
	public void logoutTellsTheServerAndReturnsToLogin() throws Exception {
		HGHomeActivity home = screen.login();
		Fragment owner = tab(home, HGOwnerFragment.class);
		owner.getView().findViewById(R.id.quit).performClick();
		shadowOf(screen.app).getLatestPopupWindow().getContentView().findViewWithTag("退出").performClick();
		open(home, HGPLogin.class);
		assertTrue(home.isFinishing());
		JSONObject device = screen.server.getData().getJSONArray("devices").getJSONObject(screen.server.getData().getJSONArray("devices").length() - 1);
		assertFalse(device.has("user"));
	}

	@Test
	public void theOlderFlavourStartsLogsInAndItsHomeShowsItsOwnTabs() throws Exception {
		shadowOf((DevicePolicyManager) screen.app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(screen.app, deviceAdminReceiver.class));
		YYPLogin login = open(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), YYPLogin.class);
		tapThroughWindow(login, login.findViewById(R.id.aotu_login_switch)); // auto-login on
		YYPFragmentActivity home = screen.olderLogin(login);
		assertEquals(List.of("消息", "应用", "文档", "设置"), tabTexts(home));
		assertTrue(ReflectionHelpers.getField(home, "mContent") instanceof com.galnovex.emm.fragments.message.YYPMessageFragments);
		Fragment settings = tab(home, com.galnovex.emm.fragments.setting.YYPSettingFragment.class);
		TextView name = (TextView) settings.getView().findViewById(R.id.username);
		await(() -> "张海关".equals(name.getText().toString()));
		started(Robolectric.buildActivity(YYPLogin.class).setup().get(), YYPFragmentActivity.class); // logs in by itself
	}

	/** a user's tap at the view's centre, sent to the activity's window once it is laid out */
	private static void tapThroughWindow(Activity act, View view) {
		HomeScreen.idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		act.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		act.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
