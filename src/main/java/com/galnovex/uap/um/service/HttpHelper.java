/*
 * Sends HTTP and HTTPS requests with Apache HttpClient and returns the response body as one
 * string. connect is the entry point. It picks a client by URL scheme and passes the parameter map
 * through translate, which may encode the data value in place. getRequest then builds a GET, a
 * form POST or a multipart POST. connect reads a 200 response, unzipping it when gzip is declared,
 * and hands the text to the callback before returning it. Each call builds its own client and
 * shuts down that client's connection manager afterwards.
 */
package com.galnovex.uap.um.service;

import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpHelper {
	/**
	 * Socket read timeout in milliseconds, used by the three-argument connect.
	 */
	public static final int SO_TIMEOUT = 15000;

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Passes null parameters, so a GET only gets a "?" appended when it has none, and a POST sends
	 * an empty form.
	 */
	public void connect(String url, HttpMethod method, HttpCallback callback)
			throws Exception {
		connect(url, null, method, SO_TIMEOUT, callback);
	}

	/**
	 * Pools connections in a thread-safe manager registered for both schemes. If any step throws,
	 * a plain DefaultHttpClient with library defaults is returned instead, so the caller's timeout
	 * is not applied in that case.
	 */
	public HttpClient getHttpsClient(int timeout) {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			// The connect timeout is fixed at 30000 ms here, while the read timeout follows the
			// argument.
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, timeout);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// The registry maps http to port 80 and https to port 443 for URLs that give no
			// explicit port.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Encodes the "data" entry in place with the encryption found for the "tp" entry, and returns
	 * the same map, so the caller's map is changed. A null map, or one lacking either key, comes
	 * back untouched. An empty tp or data only sets tp to "none", so {tp:"", data:"x"} becomes
	 * {tp:"none", data:"x"}. An unknown tp throws an Error. If encoding throws, tp becomes "none"
	 * and data stays as plain text.
	 */
	private Map<String, String> translate(Map<String, String> src) {
		if (src == null || !src.containsKey("tp") || !src.containsKey("data")) {
			return src;
		}

		String tp = src.get("tp");
		String data = src.get("data");
		if (Common.isEmpty(tp) || Common.isEmpty(data)) {
			src.put("tp", "none");
			return src;
		}

		UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
		if (encrypt == null) {
			throw new Error(
					"\u4e0d\u652f\u6301\u7684\u4f20\u8f93\u534f\u8bae - " + tp);
		}

		try {
			src.put("data", encrypt.encode(data));
		} catch (Exception e) {
			src.put("tp", "none");
		}
		return src;
	}

	/**
	 * Returns "" for any status other than 200 and still passes that "" to the callback: a 404
	 * yields callback.execute("") and a return of "". Exceptions propagate. When the URL is https,
	 * the exception is replaced by a new Exception with a fixed message and no cause.
	 */
	public String connect(String url, Map<String, String> params,
			HttpMethod method, int timeout, HttpCallback callback)
			throws Exception {
		String response = "";
		InputStreamReader inputReader = null;
		BufferedReader reader = null;
		GZIPInputStream gzip = null;
		HttpClient httpClient = null;
		try {
			if (url.toLowerCase().startsWith("https")) {
				httpClient = getHttpsClient(timeout);
			} else {
				HttpParams httpParameter = getHttpParameter(timeout);
				httpClient = new DefaultHttpClient(httpParameter);
			}

			// Sets UTF-8 as the default content charset on the client, whichever branch built it.
			httpClient.getParams().setParameter("http.protocol.content-charset",
					"UTF-8");
			// translate runs before the request is built, so the multipart and form bodies carry
			// the already encoded data value.
			HttpUriRequest req = getRequest(url, translate(params), method);
			HttpResponse response_obj = httpClient.execute(req);
			if (response_obj.getStatusLine().getStatusCode() == 200) {
				// gzip decode
				HttpEntity entity = response_obj.getEntity();
				if (entity != null) {
					Header ceheader = entity.getContentEncoding();
					if (ceheader != null) {
						// Any gzip element in Content-Encoding wraps the stream in a
						// GZIPInputStream; otherwise the raw content is read below.
						for (HeaderElement element : ceheader.getElements()) {
							if (element.getName().equalsIgnoreCase("gzip")) {
								gzip = new GZIPInputStream(response_obj
										.getEntity().getContent());
								inputReader = new InputStreamReader(gzip);
								reader = new BufferedReader(inputReader);
							}
						}
					}
				}

				// reader is still null here when no gzip encoding was found.
				if (reader == null) {
					// An InputStreamReader without a charset decodes with the platform default,
					// not the UTF-8 set on the request.
					inputReader = new InputStreamReader(response_obj
							.getEntity().getContent());
					reader = new BufferedReader(inputReader);
				}

				// Lines are joined without separators, so a body "a\nb" comes back as "ab".
				StringBuilder sb = new StringBuilder();
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}
				response = sb.toString();
			}
		} catch (Exception e) {
			// 判断是否https协议
			if (url.toLowerCase().startsWith("https")) {
				throw new Exception("服务器不支持HTTPS协议");
			}
			throw e;
		} finally {
			// Streams are closed innermost first, and IOExceptions from closing are swallowed so
			// they never replace the result.
			try {
				if (gzip != null) {
					gzip.close();
				}
				if (inputReader != null) {
					inputReader.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}

		// The callback receives the body on the calling thread, before the client is shut down.
		if (callback != null) {
			callback.execute(response);
		}

		// This shutdown is reached only when the try block completed; on an exception the method
		// exits before this point.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

	/**
	 * Plain-HTTP parameters use the same value for the connect and read timeouts; 15000 gives 15 s
	 * for each.
	 */
	private HttpParams getHttpParameter(int timeout) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		return httpParameters;
	}

	/**
	 * Multipart body in browser-compatible mode with a library-chosen boundary (null) and UTF-8,
	 * so non-ASCII part names and file names are written as UTF-8.
	 */
	private class UMPMultipartEntity extends MultipartEntity {
		public UMPMultipartEntity() {
			super(HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName(HTTP.UTF_8));
		}

	}

	/**
	 * Builds a POST with one text part per parameter and one octet-stream file part per entry of
	 * files, named by its key and carrying the file's own name. Each value goes through
	 * String.valueOf, so a null value is sent as "null".
	 */
	public HttpUriRequest getMulitPartRequest(String url,
			Map<String, String> params, Map<String, File> files)
			throws UnsupportedEncodingException {
		MultipartEntity mpEntity = new UMPMultipartEntity();
		ContentBody cbody;
		// 普通字符串数据
		if (params != null) {
			try {
				for (String str : params.keySet()) {
					cbody = new StringBody(String.valueOf(params.get(str)),
							Charset.forName(HTTP.UTF_8));
					mpEntity.addPart(str, cbody);
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		// 文件参数
		if (files != null) {
			for (String file : files.keySet()) {
				File f = files.get(file);
				String fileName = f.getName();
				FileBody fb = new FileBody(files.get(file), fileName,
						"application/octet-stream", HTTP.UTF_8);
				mpEntity.addPart(file, fb);
			}
		}
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setEntity(mpEntity);
		// Asks for gzip so that connect's decoding path can apply to the reply.
		if (!httpRequest.containsHeader("Accept-Encoding")) {
			httpRequest.addHeader("Accept-Encoding", "gzip");
		}
		return httpRequest;
	}

	/**
	 * Chooses the request shape. Any "mauploadpath" key forces a multipart POST whatever the
	 * method; POST otherwise sends a UTF-8 form, and GET appends the parameters to the query
	 * string.
	 */
	private HttpUriRequest getRequest(String url, Map<String, String> params,
			HttpMethod method) throws UnsupportedEncodingException {
		if (params != null && params.containsKey("mauploadpath")) {
			Map<String, File> files = new HashMap<String, File>();
			// Each comma-separated path becomes a file part keyed by the path itself:
			// "a.jpg,b.png" gives parts named "a.jpg" and "b.png". The mauploadpath entry is also
			// sent as a text part along with the other params.
			if (params.get("mauploadpath").contains(",")) {
				String[] paths = params.get("mauploadpath").split(",");
				for (int i = 0; i < paths.length; i++) {
					files.put(paths[i], new File(paths[i]));
				}
			} else {
				files.put(params.get("mauploadpath"),
						new File(params.get("mauploadpath")));
			}
			return getMulitPartRequest(url, params, files);
		} else if (method.equals(HttpMethod.POST)) {
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			if (params != null) {
				for (String name : params.keySet()) {
					listParams.add(new BasicNameValuePair(name, params
							.get(name)));
				}
			}
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						listParams, HTTP.UTF_8);
				HttpPost httpRequest = new HttpPost(url);
				httpRequest.setEntity(entity);
				if (!httpRequest.containsHeader("Accept-Encoding")) {
					httpRequest.addHeader("Accept-Encoding", "gzip");
				}
				return httpRequest;
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		} else {
			// A "?" is added only when missing, and every pair is prefixed with "&", so "x" with
			// {k:"a b"} becomes "x?&k=a+b".
			if (url.indexOf("?") < 0) {
				url += "?";
			}
			if (params != null) {
				for (String name : params.keySet()) {
					// The one-argument URLEncoder.encode uses the platform default charset.
					url += "&" + name + "="
							+ URLEncoder.encode(params.get(name));
				}
			}
			return new HttpGet(url);
		}
	}
}
