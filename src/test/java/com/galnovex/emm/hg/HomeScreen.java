package com.galnovex.emm.hg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.configure.ConfiguerLoader;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.core.YYPLogin;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.login.HGPLogin;
import com.galnovex.server.EmmServer;
import com.galnovex.uap.emm.util.EmmUtil;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test rule for the screens behind a login: the EMM server stand-in on a free loopback port (set as the
 * app's server address) for each test, a real login on the HG login screen, a tab hosted as the home hosts
 * each of its configured tabs (its tab button clicked), and waiting for what the app does in the background.
 */
public class HomeScreen extends ExternalResource {

	public static final String USER = "13800138000";
	public static final String PASS = "hg123456";

	public final Application app = RuntimeEnvironment.getApplication();
	public EmmServer server;
	private ActivityController<? extends YYPFragmentActivity> home;

	@Override
	protected void before() throws Exception {
		server = new EmmServer(0, new File("stubs/data/emm.json"));
		YYUDALoca.setAppLoca(app, "emm_host", "127.0.0.1");
		YYUDALoca.setAppLoca(app, "emm_port", String.valueOf(server.getPort()));
	}

	@Override
	protected void after() {
		server.stop();
		ConfiguerLoader.APP_CONFIGURE = "app.configure";
		ConfiguerLoader.cleanConfigure();
	}

	/** the HG login screen, once its autofind has found the MA agent */
	public HGPLogin loginScreen() throws Exception {
		HGPLogin login = Robolectric.buildActivity(HGPLogin.class).setup().get();
		await(() -> !EmmUtil.getValue(app, "agenthost").isEmpty());
		return login;
	}

	/** logs USER in on the HG login screen and opens the home screen it starts */
	public HGHomeActivity login() throws Exception {
		return login(PASS);
	}

	public HGHomeActivity login(String pass) throws Exception {
		return (HGHomeActivity) enter(loginScreen(), pass, HGHomeActivity.class);
	}

	/** logs USER in on the older flavour's login screen and opens the home screen it starts */
	public YYPFragmentActivity olderLogin() throws Exception {
		return olderLogin(Robolectric.buildActivity(YYPLogin.class).setup().get());
	}

	public YYPFragmentActivity olderLogin(YYPLogin login) throws Exception {
		return enter(login, PASS, YYPFragmentActivity.class);
	}

	private YYPFragmentActivity enter(Activity login, String pass, Class<? extends YYPFragmentActivity> cls) throws Exception {
		((EditText) login.findViewById(R.id.login_account)).setText(USER);
		((EditText) login.findViewById(R.id.login_password)).setText(pass);
		login.findViewById(R.id.login_button).performClick();
		home = Robolectric.buildActivity(cls, started(login, cls)).setup();
		return home.get();
	}

	/** the user comes back to the home screen from a screen it opened */
	public void backHome() {
		home.pause().resume();
		idle();
	}

	/** the home's configured tab showing the fragment class, clicked */
	public static <T extends Fragment> T tab(YYPFragmentActivity home, Class<T> cls) throws Exception {
		ViewGroup tabbar = ReflectionHelpers.getField(home, "tabbar");
		for (int i = 0; i < tabbar.getChildCount() && !cls.isInstance(ReflectionHelpers.getField(home, "mContent")); i++) {
			tabbar.getChildAt(i).performClick();
			idle();
		}
		return cls.cast(ReflectionHelpers.getField(home, "mContent"));
	}

	/** taps the owner tab's settings row titled title, once the tab shows the server's user info */
	public static void tapRow(Fragment owner, String title) throws Exception {
		TextView name = (TextView) owner.getView().findViewById(R.id.username);
		await(() -> name.getText().length() > 0);
		LinearLayout content = (LinearLayout) owner.getView().findViewById(R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			TextView text = (TextView) content.getChildAt(i).findViewById(R.id.text);
			if (text != null && title.equals(text.getText().toString()))
				content.getChildAt(i).performClick();
		}
	}

	/** waits (letting the main looper and its clock run) until the activity has started one of the class */
	public static Intent started(Activity act, Class<?> cls) throws Exception {
		Intent[] started = new Intent[1];
		await(() -> {
			Intent next = started[0] == null ? shadowOf(act).getNextStartedActivity() : null;
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
				started[0] = next;
			return started[0] != null;
		});
		return started[0];
	}

	/** the activity of the class that from starts, built with the started intent */
	public static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** runs the main looper and its clock until done, for at most about 10 s */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** runs the main looper for a few frames (layout passes, posted work) */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** the message of the latest alert dialog, "" if none */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** the shown view with this text under root, or null */
	public static TextView text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
