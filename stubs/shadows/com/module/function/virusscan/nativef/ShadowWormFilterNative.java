/*
 * Stand-in for the native virus engine behind WormFilterNative (librxaeg, not to be had), as a
 * Robolectric shadow listed in robolectric.properties. Definitions are text lines "md5|id|Name"
 * (the file given to init, rsvd.dat). scanEx2 hashes the file: a listed md5 answers "b|id|Name",
 * an unlisted APK (a zip with AndroidManifest.xml) answers "u|{"pmd5":..,"dexfn":..}" for the cloud,
 * anything else null (clean). update reads the cfg JSON {"version":..,"files":[..]}, has the Java
 * fetch each file through onUpdateCallBack, and writes the merged definitions to <temp>/rsvd.dat.tmp.
 */
package com.module.function.virusscan.nativef;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Implements(WormFilterNative.class)
public class ShadowWormFilterNative {

	private static final Map<String, String> sDefinitions = new HashMap<String, String>(); // md5 -> "id|Name"

	@Implementation
	protected static int init(String db, String tmp) {
		sDefinitions.clear();
		return load(new File(db), sDefinitions);
	}

	@Implementation
	protected static int release() {
		sDefinitions.clear();
		return 0;
	}

	@Implementation
	protected static String scanEx2(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			String md5 = md5(new FileInputStream(path));
			if (sDefinitions.containsKey(md5)) {
				return "b|" + sDefinitions.get(md5);
			}
			try (ZipFile apk = new ZipFile(path)) {
				if (apk.getEntry("AndroidManifest.xml") == null) {
					return null;
				}
				JSONObject hashes = new JSONObject().put("pmd5", md5);
				ZipEntry dex = apk.getEntry("classes.dex");
				if (dex != null) {
					hashes.put("dexfn", md5(apk.getInputStream(dex)));
				}
				return "u|" + hashes;
			}
		} catch (Exception e) { // not a zip: nothing more to check
			return null;
		}
	}

	@Implementation
	protected static int update(String dbDir, String cfg, String rpDir) {
		try {
			JSONArray files = new JSONObject(new String(Files.readAllBytes(new File(cfg).toPath()), "UTF-8")).getJSONArray("files");
			Map<String, String> merged = new LinkedHashMap<String, String>();
			File db = new File(dbDir, "rsvd.dat");
			if (db.exists() && load(db, merged) != 0) {
				return WormFilterNative.ERR_WANTFILE_PARSE;
			}
			for (int i = 0; i < files.length(); i++) {
				String name = files.getString(i);
				if (WormFilterNative.onUpdateCallBack(WormFilterNative.GET_RP_FILE, WormFilterNative.STEP_PROCESS_FILE, name) != 0) {
					return WormFilterNative.ERR_WANTFILE_OPEN;
				}
				int result = load(new File(rpDir, name), merged);
				WormFilterNative.onUpdateCallBack(WormFilterNative.UPDATE_DB, result, name);
				if (result != 0) {
					return result;
				}
			}
			try (FileWriter out = new FileWriter(new File(new File(rpDir).getParentFile().getParentFile(), "rsvd.dat.tmp"))) {
				for (Map.Entry<String, String> entry : merged.entrySet()) {
					out.write(entry.getKey() + "|" + entry.getValue() + "\n");
				}
			}
			return 0;
		} catch (Exception e) {
			return WormFilterNative.ERR_TMPFILE_CREATE;
		}
	}

	/** Adds the lines "md5|id|Name" of a definitions file; 0, or the engine's error code. */
	private static int load(File file, Map<String, String> into) {
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath());
		} catch (IOException e) {
			return WormFilterNative.ERR_WANTFILE_OPEN;
		}
		for (String line : lines) {
			String[] fields = line.trim().split("\\|", 2);
			if (fields.length == 2 && fields[1].contains("|")) {
				into.put(fields[0].toLowerCase(), fields[1]);
			} else if (!line.trim().isEmpty()) {
				return WormFilterNative.ERR_WANTFILE_PARSE;
			}
		}
		return 0;
	}

	public static String md5(InputStream in) throws Exception {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} finally {
			in.close();
		}
	}
}
