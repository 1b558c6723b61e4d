package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.third.ThirdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMCtxTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	private String run(String service, UMEventArgs args) {
		return ServiceInvoker.run(service, args);
	}

	@Test
	public void contextAppValuesAndCursors() {
		run("UMCtx.setValue", new UMEventArgs(act, "expr", "emps", "value", "[{\"n\":\"a\"},{\"n\":\"b\"}]",
				"valueDataType", "JSONArray"));
		run("UMCtx.setAppValue", new UMEventArgs(act, "user", "zhang"));
		assertEquals("zhang", ApplicationContext.getCurrent(act).getValue("user"));
		run("UMCtx.createCursor", new UMEventArgs(act, "alias", "c", "arrayPath", "emps"));
		run("UMCtx.moveNext", new UMEventArgs(act, "cursor", "c"));
		run("UMCtx.moveNext", new UMEventArgs(act, "cursor", "c"));
		assertEquals(1, act.getCursor("c").getCurrentIndex());
		assertEquals("emps[1]", new UMParser().parseExpr("#{cursor.c}", act));
		assertEquals("b", act.getUMContext().getString("emps[1].n"));
		assertEquals("zhang", new UMParser().parseExpr("#{app.user}", act));
	}

	@Test
	public void bindingFillsControlsAndCollectsInput() {
		TextView label = (TextView) ThirdControl.createControl(new TextView(act), "text=Hi #{name}");
		UMEditText edit = (UMEditText) ThirdControl.createControl(new UMEditText(act), "bindfield=name");
		edit.init();
		act.setContentView(label);
		Recorder rec = new Recorder();
		run("UMCtx.setValue", new UMEventArgs(act, "expr", "name", "value", "Tom").put("callback_object", rec));
		assertEquals("Hi Tom", label.getText().toString());
		assertEquals("Tom", edit.getText().toString());
		assertEquals("Tom", rec.data.optString("value"));
		edit.setText("Ann");
		assertEquals("Ann", act.getUMContext().getString("name"));
		assertEquals("Hi Ann", label.getText().toString());
	}
}
