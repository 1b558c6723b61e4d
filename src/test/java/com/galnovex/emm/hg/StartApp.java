package com.galnovex.emm.hg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.push.PushServiceListenService;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.server.EmmServer;
import com.galnovex.server.PushServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: runs the app under its host (Robolectric). It starts the EMM and push
 * server stand-ins on loopback, launches the manifest's launcher and goes where a user would go,
 * printing each screen it reaches (activity and visible texts): the splash (accepting the device
 * administrator request), the login screen, its server address screen (set to the stand-in), then a
 * login as -Dstart.user / -Dstart.pass (a user of stubs/data/emm.json by default) and each tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		EmmServer emm = new EmmServer(0, new File("stubs/data/emm.json"));
		PushServer push = new PushServer(0, null);
		System.out.println("EMM server on 127.0.0.1:" + emm.getPort() + ", push server on 127.0.0.1:" + push.getPort());
		PushServiceManager.setAddress("127.0.0.1", push.getPort());
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity welcome = show(Robolectric.buildActivity(Activity.class.getClassLoader()
					.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
			ShadowActivity.IntentForResult admin = null;
			for (int i = 0; i < 100 && (admin = shadowOf(welcome).getNextStartedActivityForResult()) == null; i++)
				idle(50);
			if (admin != null) {
				System.out.println("  system asks: " + admin.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION) + " -> accept");
				shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
						.setActiveAdmin((ComponentName) admin.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
				shadowOf(welcome).receiveResult(admin.intent, Activity.RESULT_OK, null);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Activity login = show(next(welcome));
			idle(1000);
			login.findViewById(R.id.setip).performClick();
			Activity address = show(next(login));
			((EditText) address.findViewById(R.id.txtIp)).setText("127.0.0.1");
			((EditText) address.findViewById(R.id.txtPort)).setText(String.valueOf(emm.getPort()));
			show(address);
			address.findViewById(R.id.save_button).performClick();
			login = show(Robolectric.buildActivity(login.getClass()).setup().get());
			idle(1000);
			((EditText) login.findViewById(R.id.login_account)).setText(System.getProperty("start.user", "13800138000"));
			((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("start.pass", "hg123456"));
			login.findViewById(R.id.login_button).performClick();
			Activity home = null;
			for (int i = 0; i < 100 && home == null; i++) {
				idle(100);
				Intent started = shadowOf(login).getNextStartedActivity();
				if (started != null && started.getComponent() != null)
					home = show(Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(
							started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get());
			}
			if (home == null)
				show(login);
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && service.getComponent().getClassName().equals(PushServiceListenService.class.getName())) {
				Robolectric.buildService(PushServiceListenService.class, service).create();
				push.await("login " + PushServiceManager.getDeviceId() + " 1", 1);
			}
			idle(1000);
			ViewGroup tabs = home == null ? null : (ViewGroup) home.findViewById(92117929);// the home's tab bar
			for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
				tabs.getChildAt(i).performClick();
				idle(1500);
				show(home);
			}
		} finally {
			emm.stop();
			push.stop();
		}
	}

	private Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** prints the activity and the texts a user sees on it */
	private static Activity show(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", texts));
		return activity;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (view instanceof EditText && text.getText().length() > 0)
				shown = "[" + shown + "]";
			if (!shown.isEmpty())
				texts.add(shown);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
