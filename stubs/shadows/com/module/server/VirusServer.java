/*
 * Stand-in for the virus cloud (cloud.example) and definitions update (update.example) servers, which
 * cannot be had: an HTTP server on 127.0.0.1 and a free port that the tests start and name as the JVM's
 * HTTP proxy (http.proxyHost/http.proxyPort), which the module's HTTP clients follow, so those hosts are
 * never reached. Its data is a folder with one sub-folder a host:
 * - a request carrying q= is a cloud lookup: the query, decrypted with the CryptNative pair, is
 *   {"uinfo":..,"vinfo":[{"pmd5":md5,"dexfn":md5,..}]}; each hash is looked up in cloud.example/virus.db
 *   (lines "md5|id|Name") and the encrypted answer is [{"pmd5":{"r":"100","n":Name}|{"r":"0"},"dexfn":..,..}];
 * - any other request is answered with the file <host>/<path> (mnav.xml, cloud.html, viruslib/...), or 404.
 */
package com.module.server;

import com.module.base.crypt.nativef.ShadowCryptNative;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class VirusServer {

	private static final String[] HASHES = { "pmd5", "dexfn", "dex7d", "appcert", "appperm" };

	private final File mRoot;
	private final HttpServer mServer;

	public VirusServer(File root) throws IOException {
		mRoot = root;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this::answer);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		File file = new File(new File(mRoot, uri.getHost()), uri.getPath());
		byte[] body = null;
		try {
			if (uri.getRawQuery() != null && uri.getRawQuery().startsWith("q=")) {
				body = ShadowCryptNative.encryptData(lookup(uri.getRawQuery().substring(2), uri.getHost())).getBytes("UTF-8");
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		} catch (Exception e) {
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private String lookup(String query, String host) throws Exception {
		Map<String, String> viruses = new HashMap<String, String>();
		for (String line : Files.readAllLines(new File(new File(mRoot, host), "virus.db").toPath())) {
			String[] fields = line.trim().split("\\|");
			if (fields.length == 3) {
				viruses.put(fields[0], fields[2]);
			}
		}
		JSONArray items = new JSONObject(ShadowCryptNative.decryptData(query)).getJSONArray("vinfo");
		JSONArray verdicts = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject verdict = new JSONObject();
			for (String hash : HASHES) {
				String name = viruses.get(items.getJSONObject(i).optString(hash));
				verdict.put(hash, name == null ? new JSONObject().put("r", "0")
						: new JSONObject().put("r", "100").put("n", name));
			}
			verdicts.put(verdict);
		}
		return verdicts.toString();
	}
}
