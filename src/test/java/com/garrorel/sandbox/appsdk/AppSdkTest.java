package com.garrorel.sandbox.appsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Environment;

import com.garrorel.sandboxImpl.jni.H;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSdkTest {

	@Test
	public void writesEncryptedAndReadsTheSameBytesBack() throws Exception {
		AppSdk sdk = AppSdk.getInstance();
		sdk.init(RuntimeEnvironment.getApplication(), "appId", "appKey");
		String path = Environment.getExternalStorageDirectory() + "/.coralSandboxFS/appId/appKey/notes.txt";
		byte[] head = "沙箱文件: ".getBytes(StandardCharsets.UTF_8);
		byte[] tail = "a file kept in the sandbox store".getBytes(StandardCharsets.UTF_8);

		OutputStream out = sdk.getOutputStream(path, false);
		out.write(head);
		out.close();
		out = sdk.getOutputStream(path, true);
		out.write(tail);
		out.close();

		InputStream in = sdk.getInputStream(path);
		byte[] back = new byte[in.available()];
		assertEquals(back.length, in.read(back));
		in.close();
		byte[] plain = new byte[head.length + tail.length];
		System.arraycopy(head, 0, plain, 0, head.length);
		System.arraycopy(tail, 0, plain, head.length, tail.length);
		assertArrayEquals(plain, back);

		assertFalse(new File(path).exists());
		byte[] onDisk = Files.readAllBytes(new File(H.JniGetCoralFileName(path)).toPath());
		assertEquals(plain.length, onDisk.length);
		assertFalse(Arrays.equals(plain, onDisk));
	}
}
