package com.draveto.summer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draveto.summer.Page;
import com.draveto.summer.application.YYSApplication;
import com.draveto.summer.control.imageselects.activity.AlbumActivity;
import com.galnovex.emm.hgclient.switchactivities.OpenSummerActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = YYSApplication.class)
public class XImageSelectTest {

	@Test
	public void returnsTheImagesChosenInTheAlbum() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		new File(dcim, "trip").mkdirs();
		new File(dcim, "trip/a.jpg").createNewFile();
		new File(dcim, "b.png").createNewFile();
		new File(dcim, "notes.txt").createNewFile();
		OpenSummerActivity act = Robolectric.buildActivity(OpenSummerActivity.class, new Intent()).setup().get();
		Page page = new Page(Page.root(act));

		String cb = page.exec("XImageSelect", "imageSelect", new JSONObject().put("max", "1"));
		ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), request.intent.getComponent().getClassName());

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, request.intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) root.getChildAt(0);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		assertEquals(1, list.getCheckedItemCount());
		root.getChildAt(1).performClick();
		assertTrue(album.isFinishing());
		assertEquals(AlbumActivity.RESULT_SELECTED, shadowOf(album).getResultCode());

		shadowOf(act).receiveResult(request.intent, AlbumActivity.RESULT_SELECTED, null);
		String result = page.result(cb);
		assertTrue(result.startsWith("S11 "));
		assertEquals(new JSONArray().put(list.getItemAtPosition(0)).toString(), result.substring(4));
	}
}
