package com.galnovex.emm.fragments.document;

import static com.galnovex.emm.hg.HomeScreen.await;
import static com.galnovex.emm.hg.HomeScreen.open;
import static com.galnovex.emm.hg.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galnovex.emm.core.R;
import com.galnovex.emm.core.YYPFragmentActivity;
import com.galnovex.emm.hg.HomeScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older flavour's document tab: the server's documents, one opened in a screen that cannot be captured. */
@RunWith(RobolectricTestRunner.class)
public class DocumentFragmentTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();

	@Test
	public void listsTheServersDocumentsAndOpensOne() throws Exception {
		YYPFragmentActivity home = screen.olderLogin();
		DocumentFragment docs = HomeScreen.tab(home, DocumentFragment.class);
		RecyclerView list = (RecyclerView) docs.findViewById(R.id.read_list);
		await(() -> list.getChildCount() == 1);
		assertNotNull(text(list, "用户手册"));
		assertNotNull(text(list, "1KB"));

		list.getChildAt(0).performClick();
		DocumentDetailActivity detail = open(home, DocumentDetailActivity.class);
		WebView web = (WebView) ((LinearLayout) detail.findViewById(R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:" + screen.server.getPort() + "/mobem/file/manual.txt", shadowOf(web).getLastLoadedUrl());
		assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
	}
}
