package com.galnovex.uap.um.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.Button;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.Recorder;
import com.galnovex.uap.um.third.ThirdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceInvokerTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	@Test
	public void missingArgumentGivesTheErrorCallback() {
		Recorder rec = new Recorder();
		assertEquals("VOID", ServiceInvoker.run("UMSQLite.execSql", new UMEventArgs(act).put("callback_object", rec)));
		assertEquals("缺少参数 - sql", rec.error);
		assertNull(rec.data);
	}

	@Test
	public void unknownServicesAreIgnored() {
		assertEquals("VOID", ServiceInvoker.run("UMNothing.run", new UMEventArgs(act)));
		assertEquals("VOID", ServiceInvoker.run("UMFile.nothing", new UMEventArgs(act)));
	}

	@Test
	public void clicksAndBindCallbacksRunServicesOnTheActivity() {
		Button b = new Button(act);
		ThirdControl.isEventAndProcessTheEvent(b, "onclick", "UMCtx.setResult", new UMEventArgs(act, "result", "ok"));
		b.performClick();
		assertEquals("ok", act.getExtraTagString("result"));
		act.setmBindCallBack("UMCtx.setResult");
		act.bindingAll();
		assertEquals("", act.getExtraTagString("result"));
		act.run("noSuchControllerFunction()");
	}
}
