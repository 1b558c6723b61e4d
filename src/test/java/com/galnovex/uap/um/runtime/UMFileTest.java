package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMFileTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	private String run(String service, String... kv) {
		return ServiceInvoker.run(service, new UMEventArgs(act, kv));
	}

	@Test
	public void writeReadExistsCopyDelete() {
		assertEquals("true", run("UMFile.write", "path", "docs/a.txt", "content", "你好"));
		assertEquals("你好", run("UMFile.read", "path", "docs/a.txt"));
		assertEquals("你好", act.getUMContext().getString("content"));
		assertEquals("true", run("UMFile.exists", "path", "docs", "file", "a.txt"));
		assertEquals("SUCCESS", run("UMFile.copyFile", "from", "docs/a.txt", "to", "docs/b.txt"));
		assertTrue(run("UMFile.copyFile", "from", "docs/a.txt", "to", "docs/b.txt").startsWith("ERROR"));
		run("UMFile.delete", "path", "docs");
		assertEquals("false", run("UMFile.isExists", "path", "docs/b.txt"));
	}

	@Test
	public void unzipsIntoTheFolder() throws Exception {
		File zip = new File(act.getFilesDir(), "in.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("www/index.html"));
		out.write("<html/>".getBytes("UTF-8"));
		out.close();
		run("UMFile.upZipFile", "path", "in.zip", "folderpath", "app");
		assertEquals("<html/>", run("UMFile.read", "path", "app/www/index.html"));
		assertFalse(new File(act.getFilesDir(), "www").exists());
	}
}
