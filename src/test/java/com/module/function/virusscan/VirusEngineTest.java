package com.module.function.virusscan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.module.base.http.HttpRequest;
import com.module.base.upgrade.UpdateEngine.MUpdateListener.UpdateState;
import com.module.function.virusscan.IVirusScanListener.Event;
import com.module.function.virusscan.IVirusScanListener.Type;
import com.module.function.virusscan.VirusEngine.EVirusState;
import com.module.function.virusscan.VirusEngine.VIRUS_TYPE;
import com.module.function.virusscan.nativef.ShadowWormFilterNative;
import com.module.function.virusscan.storage.model.QuarantineModel;
import com.module.function.virusscan.storage.model.VirusScanDetailModel;
import com.module.function.virusscan.storage.model.VirusScanLogModel;
import com.module.function.virusscan.upgrade.RSVirusUpdateEngine;
import com.module.server.VirusServer;
import com.module.sqlite.storage.SQLiteStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirusEngineTest {

	private Context context;
	private File sdcard;
	private File serverData;
	private File definitions;
	private VirusServer server;
	private VirusEngine engine;
	private final List<Object[]> events = new CopyOnWriteArrayList<Object[]>(); // {Event, Type, args}
	private final IVirusScanListener listener = (event, type, args) -> events.add(new Object[] { event, type, args });

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sdcard = Environment.getExternalStorageDirectory();
		serverData = new File(context.getCacheDir(), "server");
		write(new File(serverData, "cloud.example/mnav.xml"), "<CONFIG><SEARCH>http://cloud.example/query</SEARCH></CONFIG>");
		write(new File(serverData, "cloud.example/cloud.html"), "1");
		write(new File(serverData, "cloud.example/virus.db"), "");
		server = new VirusServer(serverData);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

		definitions = write(new File(context.getFilesDir(), "rsvd.dat"), md5("trojan") + "|1|Android.Trojan.Fam.a\n");
		engine = new VirusEngine(context);
		engine.setListener(listener);
		engine.construct(new SQLiteStorage(context), definitions);
		engine.setVirusQuarantine(mkdir(new File(context.getFilesDir(), "quarantine")));
	}

	@After
	public void tearDown() {
		engine.release();
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void scanFindsQuarantinesAndRestoresTheInfectedFile() throws Exception {
		File virus = write(new File(sdcard, "Download/game.bin"), "trojan");
		engine.getScanCount(listener);
		Object[] finished = scan();

		int count = (Integer) args(first(Event.COUNT))[0];
		assertEquals(count, args(finished)[0]);
		assertEquals(Type.DANGER, finished[1]);
		assertEquals(1, args(finished)[1]);
		ScanVirusInfo found = (ScanVirusInfo) args(first(Type.DANGER))[2];
		assertEquals("Android.Trojan.Fam.a", found.getVirusName());
		assertEquals(EVirusState.QUARANTINED, found.getVirusState());

		assertFalse(virus.exists());
		QuarantineModel kept = engine.getQuarantineEngine().getQuarantine().get(0);
		assertEquals(virus.getPath(), kept.name);
		assertArrayEquals(new byte[] { ~'t', ~'r', ~'o', ~'j', ~'a', ~'n' }, Files.readAllBytes(new File(kept.quarantine).toPath()));

		assertEquals(0, engine.getQuarantineEngine().restoreQuantine(kept.quarantine, kept.name));
		assertEquals("trojan", read(virus));
		assertFalse(new File(kept.quarantine).exists());
	}

	@Test
	public void cleanFilePassesAndTheScanEndsWithNothingForTheCloud() throws Exception {
		// the host's own package is an APK no definition knows: take it away, so nothing is unknown
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.publicSourceDir = null;
		File clean = write(new File(sdcard, "Download/notes.txt"), "hello");
		Object[] finished = scan();

		assertNull(first(Event.CLOUDING));
		assertEquals(Type.NORMAL, finished[1]);
		assertEquals(0, args(finished)[1]);
		assertEquals("hello", read(clean));
		assertTrue(engine.getQuarantineEngine().getQuarantine().isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void unknownApkGoesToTheCloudAndItsVerdictIsUsed() throws Exception {
		File apk = new File(sdcard, "Download/app.apk");
		apk.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write("manifest".getBytes());
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write("spy dex".getBytes());
		}
		write(new File(serverData, "cloud.example/virus.db"), md5("spy dex") + "|7|Android.Spyware.Spy.a\n");
		Object[] finished = scan();

		assertNotNull(first(Event.CLOUDING));
		assertEquals(1, args(finished)[1]);
		ScanVirusInfo found = ((Map<VIRUS_TYPE, List<ScanVirusInfo>>) args(finished)[2]).get(VIRUS_TYPE.REMOTE).get(0);
		assertEquals("Android.Spyware.Spy.a", found.getVirusName());
		assertEquals(apk, found.getVirusSource());
		assertEquals(EVirusState.QUARANTINED, found.getVirusState());
		assertFalse(apk.exists());

		CloudFilterEngine cloud = new CloudFilterEngine(context);
		cloud.init();
		BlockingQueue<Boolean> connected = new ArrayBlockingQueue<Boolean>(1);
		cloud.judgeCloudConnection(connected::add);
		assertEquals(Boolean.TRUE, connected.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void scanLogsAreSavedAndReadBack() throws Exception {
		File virus = write(new File(sdcard, "Download/game.bin"), "trojan");
		scan();

		Map<Integer, List<VirusScanDetailModel>> saved = engine.saveScanLog();
		int logId = saved.keySet().iterator().next();
		VirusScanDetailModel detail = engine.getScanDetailLogs(logId).get(0);
		assertEquals("Android.Trojan.Fam.a", detail.virus);
		assertEquals(virus.getPath(), detail.filePath);
		assertEquals(EVirusState.QUARANTINED.ordinal(), detail.virusState);
		VirusScanLogModel log = engine.getScanLogEngine().getAllVirusLogs().get(0);
		assertEquals(logId, log.id);
		assertEquals(1, log.killCount);
	}

	@Test
	public void updateDownloadsNewDefinitionsThatTheNextScanUses() throws Exception {
		File update = new File(serverData, "update.example/viruslib");
		write(new File(update, "vlandrver.xml"),
				"<PRODUCT NAME=\"rav\" VERSION=\"27.0422.0\"><ITEM x=\"Download\">http://update.example/viruslib/</ITEM></PRODUCT>");
		write(new File(update, "cfg/27.0422.0.cfg"), "{\"version\":\"27.0422.0\",\"files\":[\"0422.rp\"]}");
		write(new File(update, "dat/0422.rp"), md5("worm") + "|2|Android.Worm.Net.a\n");
		File worm = write(new File(sdcard, "Download/worm.bin"), "worm");
		List<UpdateState> states = new ArrayList<UpdateState>();

		RSVirusUpdateEngine updater = new RSVirusUpdateEngine(new File(context.getCacheDir(), "update"), definitions,
				(version, state, progress, total) -> states.add(state), true);
		assertTrue(updater.checkUpdate(engine.getVirusDbVersion()));
		updater.update();
		assertEquals(Arrays.asList(UpdateState.Get_File, UpdateState.Update_Db, UpdateState.Update_Db_Finished), states);

		engine.release();
		engine.construct();
		Object[] finished = scan();
		assertEquals(1, args(finished)[1]);
		assertFalse(worm.exists());
	}

	@Test
	public void missingDefinitionsFileStopsTheEngine() throws Exception {
		VirusEngine other = new VirusEngine(context);
		try {
			other.construct(new SQLiteStorage(context), new File(context.getFilesDir(), "missing.dat"));
			fail();
		} catch (Exception e) {
			assertEquals("Virus library is not exist", e.getMessage());
		}
		assertEquals(VirusEngine.EEngineStatus.PREPARE, other.getVirusEngineStatue());
	}

	@Test
	public void aFileUploadEndsOnceTheServerHasAnswered() throws Exception {
		HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // keeps a connection open while the client asks it to
		upload.createContext("/upload", ex -> {
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		upload.start();
		BlockingQueue<Integer> done = new ArrayBlockingQueue<Integer>(1);
		new HttpRequest().uploadFileAsync("http://127.0.0.1:" + upload.getAddress().getPort() + "/upload", null,
				write(new File(sdcard, "scan.log"), "log"), "file", (state, method, progress, data) -> {
					if (progress == 2) done.add(state);
				});
		assertEquals(Integer.valueOf(0), done.poll(10, TimeUnit.SECONDS));
		upload.stop(0);
	}

	/** Runs a full scan and returns its last FINISHED event. */
	private Object[] scan() throws InterruptedException {
		engine.startAsync();
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Object[] event : events) {
				if (event[0] == Event.FINISHED && event[1] != Type.STATUS) {
					return event;
				}
			}
		}
		throw new AssertionError("the scan did not finish: " + events.size() + " events");
	}

	private Object[] first(Object eventOrType) {
		for (Object[] event : events) {
			if (event[0] == eventOrType || event[1] == eventOrType) {
				return event;
			}
		}
		return null;
	}

	private static Object[] args(Object[] event) {
		return (Object[]) event[2];
	}

	private static String md5(String text) throws Exception {
		return ShadowWormFilterNative.md5(new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	private static File write(File file, String text) throws IOException {
		mkdir(file.getParentFile());
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static File mkdir(File dir) {
		dir.mkdirs();
		return dir;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
