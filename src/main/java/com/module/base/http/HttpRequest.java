/*
 * Sends HTTP GET and POST requests and file uploads, returning bodies as byte arrays or reporting
 * through HttpRequestListener.onHttpEvent(result, method, stage, payload). There are three
 * transport paths: HttpURLConnection for doGet, doPost and uploadFileSync; a shared Apache
 * HttpClient for downloads and the request2MemoryByHttpPostOrGet calls; and a hand-written
 * multipart request over a raw socket for uploadFormFile. Each request reads the instance's
 * charSet and timeouts. The static client captures those values once, on first use. stopFlag is
 * set by stopDownload and polled while a download copies data. Each async variant starts its own
 * thread and drops the return value, so only the listener sees the result.
 */
package com.module.base.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import com.module.base.http.HttpRequestListener.HttpMethod;

import project.rising.log.RSLog;

public class HttpRequest {
	/**
	 * Static, so every instance shares it. getHttpClient builds it with the charset and timeouts
	 * of whichever instance calls it first, and later setter calls do not change it.
	 */
	private static HttpClient mHttpClient;
	private static final String TAG = "HttpRequest";
	/**
	 * Cleared at the start of download2File and set by stopDownload. prepareData and
	 * transportStream read it only when a listener was passed, so a download without a listener
	 * cannot be stopped.
	 */
	private boolean stopFlag;
	/**
	 * Used to percent-encode query and form values, to decode response bodies for callbacks, and
	 * to encode the multipart headers and fields that are written by hand.
	 */
	private String charSet = "UTF-8";
	/**
	 * Connect timeout in milliseconds for HttpURLConnection requests, and the connection timeout
	 * of the shared client when it is first built.
	 */
	private int connectTime = 10000;
	/**
	 * Read timeout for HttpURLConnection requests. In the shared client the same value becomes the
	 * wait for a pooled connection, not the socket read timeout.
	 */
	private int timeOut = 10000;
	/**
	 * HttpUtil is an inner class, so this helper is bound to this instance.
	 */
	private HttpUtil httpUtil = new HttpUtil();

	/**
	 * GET puts the parameters into the query string. Any other method sends them as a form body
	 * through doPost. The result is null when the charset is unsupported or the request does not
	 * end in a 200 body.
	 */
	public byte[] request2Memory(HttpMethod method, String requestUrl, Map<String, String> parameters) {
		byte[] data = null;
		if (method == HttpMethod.GET) {
			try {
				// buildGetUrl throws UnsupportedEncodingException only when charSet names an
				// encoding the JVM lacks.
				requestUrl=httpUtil.buildGetUrl(requestUrl, parameters, charSet);
				data = doSyncGet(requestUrl);
			} catch (UnsupportedEncodingException e) {
				RSLog.e(TAG, "" + e);
			}
		} else {
			data = doSyncPost(requestUrl, parameters);
		}
		return data;
	}

	/**
	 * With no listener, the outcome is visible only through the return value: body bytes on 200,
	 * null otherwise.
	 */
	public byte[] doSyncGet(String requestUrl) {
		return doGet(requestUrl, null);
	}

	/**
	 * Each call starts a new thread. Listener callbacks therefore arrive on that worker thread,
	 * not on the caller's thread.
	 */
	public void doAsyncGet(final String requestUrl, final HttpRequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doGet(requestUrl, listener);
			}
		}).start();
	}

	/**
	 * On 200 the whole body is read into memory and returned as raw bytes; the listener gets it
	 * decoded with charSet at stage 2. For 300, 301, 302 and 303 the method recurses on the
	 * Location header with the same listener. For example, a 302 to a URL that answers 200 makes
	 * the nested call send (0, GET, 2, body), and its bytes come back out through this call. Other
	 * status codes and exceptions return null after a negative result code.
	 */
	public byte[] doGet(String requestUrl, HttpRequestListener listener) {
		// Set only on the 200 path, so the finally block closes the input stream only when one was
		// opened.
		boolean initLoop = false;
		HttpURLConnection conn = null;
		InputStream input = null;
		byte[] temp = null;
		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setConnectTimeout(connectTime);
			conn.setReadTimeout(timeOut);
			conn.connect();
			// getResponseCode sends the request and blocks for at most the connect and read
			// timeouts.
			int resp_code = conn.getResponseCode();
			switch (resp_code) {
			case HttpURLConnection.HTTP_OK: {
				initLoop = true;
				input = conn.getInputStream();
				temp = httpUtil.readStream(input);
				// This decoded string is used only for the log and the callback. The caller
				// receives the undecoded bytes.
				String sReturn = new String(temp, charSet);
				RSLog.e("HTTP_OK--", sReturn);
				if (listener != null) {
					listener.onHttpEvent(0, HttpMethod.GET, 2, sReturn);
				}
			}
				break;
			case HttpURLConnection.HTTP_MULT_CHOICE:
			case HttpURLConnection.HTTP_MOVED_PERM:
			case HttpURLConnection.HTTP_MOVED_TEMP:
			case HttpURLConnection.HTTP_SEE_OTHER:
				// When Location is missing, the nested call fails to parse a null URL, reports -3
				// through its IOException handler, and returns null.
				String location = conn.getHeaderField("Location");
				temp = doGet(location, listener);
				break;
			default:
				if (listener != null) {
					listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
				}
				RSLog.e("resp_code-------------", resp_code + "");
				break;
			}
		} catch (SocketTimeoutException e) {
			// This handler has to come before the IOException handler, because
			// SocketTimeoutException and ConnectionPoolTimeoutException are both IOException
			// subclasses. If it came after, these cases would report -3 instead of -2.
			RSLog.e("debug-exception", "HTTP-DoGet-SocketTimeout: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-2, HttpMethod.GET, 2, null);
			}
			RSLog.e(TAG, "" + e);
		} catch (ConnectionPoolTimeoutException e) {
			RSLog.e("debug-exception", "HTTP-DoGet-ConnectionPoolTimeout: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-2, HttpMethod.GET, 2, null);
			}
		} catch (IOException e) {
			RSLog.e("debug-exception", "HTTP-DoGet-IOException: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
			}
			RSLog.e(TAG, "" + e);
		} catch (Exception e) {
			RSLog.e("debug-exception", "HTTP-DoGet-Exception: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
			}
			RSLog.e(TAG, "" + e);
		} finally {
			// Runs on every path. After a redirect, the outer connection is disconnected only once
			// the nested request has finished.
			if (initLoop) {
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					RSLog.e("debug-exception", "HTTP-DoGet-IOException: " + requestUrl);
					if (listener != null) {
						listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
					}
					RSLog.e(TAG, "" + e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return temp;
	}

	public byte[] doSyncPost(String requestUrl, Map<String, String> params) {
		return doPost(requestUrl, params, null);
	}

	public void doAsyncPost(final String requestUrl, final Map<String, String> params,
			final HttpRequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doPost(requestUrl, params, listener);
			}
		}).start();
	}

	public byte[] doPost(String requestUrl, Map<String, String> params, HttpRequestListener listener) {
		byte[] temp = null;
		boolean initLoop = false;
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection conn = null;
		try {
			// The body is built before the connection opens, so the Content-Length header below
			// states exactly the number of bytes written.
			byte[] data = httpUtil.buildPostParams(params, charSet);
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(connectTime);
			conn.setReadTimeout(timeOut);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", charSet);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			// The body must be written and flushed before getResponseCode, which completes the
			// request and reads the status line.
			output = conn.getOutputStream();
			output.write(data);
			output.flush();
			int resp_code = conn.getResponseCode();
			if (resp_code == HttpURLConnection.HTTP_OK) {
				initLoop = true;
				input = conn.getInputStream();
				temp = httpUtil.readStream(input);
				String sReturn = new String(temp, charSet);
				RSLog.e("HTTP_OK--", sReturn);
				if (listener != null) {
					listener.onHttpEvent(0, HttpMethod.POST, 2, sReturn);
				}
			} else if (resp_code > 299 && resp_code < 400) {
				// This range covers 300 to 399, including 304. If neither header is set, the
				// method returns null and sends no callback.
				String refer = conn.getHeaderField("refer");
				String Location = conn.getHeaderField("Location");
				// refer is checked first, so it takes precedence when both headers are present.
				if (refer != null && !"".equals(refer)) {
					temp = doPost(refer, params, listener);
				} else if (Location != null && !"".equals(Location)) {
					String localURL = httpUtil.buildGetUrl(Location, params,charSet);
					temp = doGet(localURL, listener);
				}
			} else {
				if (listener != null) {
					listener.onHttpEvent(-3, HttpMethod.POST, 2, null);
				}
				RSLog.e("resp_code-------------", resp_code + "");
			}
		} catch (SocketTimeoutException e) {
			RSLog.e("debug-exception", "HTTP-DoPost-SocketTimeout: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-2, HttpMethod.GET, 2, null);
			}
			RSLog.e(TAG, e.toString());
		} catch (ConnectionPoolTimeoutException e) {
			RSLog.e("debug-exception", "HTTP-DoPost-ConnectionPoolTimeout: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-2, HttpMethod.GET, 2, null);
			}
		} catch (IOException e) {
			RSLog.e("debug-exception", "HTTP-DoPost-IOException: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
			}
			RSLog.e(TAG, e + "");
		} catch (Exception e) {
			RSLog.e("debug-exception", "HTTP-DoPost-Exception: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
				RSLog.e(TAG, e + "");
			}
		} finally {
			// The input stream is closed only on the 200 path. The output stream is always closed,
			// then the connection is disconnected. A close failure sends a -3 callback of its own.
			if (initLoop) {
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					RSLog.e("debug-exception", "HTTP-DoPost-IOException: " + requestUrl);
					if (listener != null) {
						listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
					}
					RSLog.e(TAG, e + "");
				}
			}
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				RSLog.e("debug-exception", "HTTP-DoPost-IOException: " + requestUrl);
				if (listener != null) {
					listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
				}
				RSLog.e(TAG, e + "");
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return temp;
	}

	/**
	 * 停止下载
	 */
	public void stopDownload() {
		// Only sets the flag. The download notices it at its next check: the stop check in
		// prepareData or the check after each chunk in transportStream.
		stopFlag = true;
	}

	/**
	 * 下载文件到本地，该方法应该在新的线程中进行调用
	 */
	public boolean download2File(HttpMethod method, String requestUrl, Map<String, String> parameters, String filePath,
			HttpRequestListener listener) {
		// Clears any earlier stop so a new download is not cancelled at once. The flag is per
		// instance, so concurrent downloads on one instance share it.
		try {
			stopFlag = false;
			File f = new File(filePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			File file = new File(filePath);
			// Any existing file is removed and recreated empty, so downloaded bytes never append
			// to older content.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			// This stream is handed off. download2Stream closes it on a non-2xx status, and
			// transportStream closes it after copying.
			FileOutputStream outstream = new FileOutputStream(file);
			boolean result = download2Stream(method, requestUrl, parameters, outstream, listener);
			return result;
		} catch (FileNotFoundException e) {
			RSLog.e("FileNotFoundException", "---" + filePath);
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
			}
			RSLog.e(TAG, "" + e);
		} catch (IllegalStateException e) {
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
			}
			RSLog.e(TAG, "" + e);
		} catch (IOException e) {
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
			}
			e.printStackTrace();
		}
		// Reached only after an exception, which has already been reported as -3.
		return false;
	}

	/**
	 * Executes the request through the shared client. A non-2xx status drains the entity so its
	 * pooled connection can be reused, closes the file stream, reports -3 and returns false. A
	 * null response means execution failed, which getResponseByHttpClient has already reported,
	 * and the result is false.
	 */
	private boolean download2Stream(HttpMethod method, String requestUrl, Map<String, String> params,
			OutputStream outStream, HttpRequestListener listener) throws IllegalStateException, IOException {
		HttpResponse response = getResponseByHttpClient(method, requestUrl, params, listener);
		// Integer division selects the class: 206 / 100 = 2 passes, while 404 / 100 = 4 fails. The
		// client follows redirects itself, so a 3xx arrives here only when it was not followed.
		if (response != null && response.getStatusLine() != null
				&& response.getStatusLine().getStatusCode() / 100 != 2) {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			outStream.close();
			if (listener != null) {
				listener.onHttpEvent(-3, method, 2, null);
			}
			return false;
		}
		// Sends the total length before the copy starts. prepareData's stop check only returns
		// from prepareData, so the copy below still begins.
		prepareData(method, response, listener);
		if (response != null) {
			return transportStream(method, response.getEntity().getContent(), outStream, listener);
		} else {
			return false;
		}
	}

	/**
	 * Only a 200 yields bytes. For any other status the entity is consumed, which releases the
	 * pooled connection. Every failure returns null without a callback.
	 */
	public byte[] request2MemoryByHttpPostOrGet(HttpMethod method, String requestUrl, Map<String, String> params) {
		HttpResponse response = getResponseByHttpClient(method, requestUrl, params, null);
		if (response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200) {
			try {
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				return data;
			} catch (IOException e) {
				RSLog.e(TAG, "" + e);
			}
		} else if (response != null && response.getEntity() != null) {
			try {
				response.getEntity().consumeContent();
			} catch (IOException e) {
				RSLog.e(TAG, "" + e);
			}
		}
		return null;
	}

	/**
	 * Has the same 200-only rule as the overload above, but each failure also sends (-3, method,
	 * 2, null) to the listener.
	 */
	public byte[] request2MemoryByHttpPostOrGet(HttpMethod method, String requestUrl, Map<String, String> params,
				HttpRequestListener listener) {
		HttpResponse response = getResponseByHttpClient(method, requestUrl, params, listener);
		if (response != null && response.getStatusLine() != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					byte[] data = EntityUtils.toByteArray(response.getEntity());
					return data;
				} catch (IOException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpEvent(-3, method, 2, null);
					}
				}
			} else {
				if (listener != null) {
					listener.onHttpEvent(-3, method, 2, null);
				}
			}
		} else {
			if (listener != null) {
				listener.onHttpEvent(-3, method, 2, null);
			}
		}
		return null;
	}

	/**
	 * POST sends every map entry as a form entity, and a null map gives an empty body. GET appends
	 * the entries to the URL using charSet. Any other method value leaves the request null.
	 */
	private HttpUriRequest createRequestByHttpClient(HttpMethod method, String requestUrl, Map<String, String> params)
			throws UnsupportedEncodingException {
		HttpUriRequest request = null;
		switch (method) {
		case POST: {
			HttpPost requestPost = new HttpPost(requestUrl);
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (String name : params.keySet()) {
					String value = params.get(name);
					valuePairs.add(new BasicNameValuePair(name, value));
				}
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(valuePairs);
			requestPost.setEntity(entity);
			request = requestPost;
		}
			break;
		case GET:
			String urlStr = httpUtil.buildGetUrl(requestUrl, params,charSet);
			HttpGet requestGet = new HttpGet(urlStr);
			request = requestGet;
			break;
		}
		return request;
	}

	/**
	 * Every exception from building or executing the request is logged, reported as -3, and turned
	 * into a null return. Callers treat null as a failure that has already been reported. A
	 * non-null response's entity must be read or consumed by the caller to free its pooled
	 * connection.
	 */
	private HttpResponse getResponseByHttpClient(HttpMethod method, String requestUrl, Map<String, String> params,
			HttpRequestListener listener) {
		HttpResponse response = null;
		try {
			HttpUriRequest request = createRequestByHttpClient(method, requestUrl, params);
			HttpClient client = getHttpClient();
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			RSLog.e("debug-exception", "HTTP-DoGet-ClientProtocolException: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-3, method, 2, null);
			}
			RSLog.e(TAG, "" + e);
		} catch (IOException e) {
			RSLog.e("debug-exception", "HTTP-DoGet-IOException: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-3, method, 2, null);
			}
			RSLog.e(TAG, "" + e);
		} catch (Exception e) {
			RSLog.e("debug-exception", "HTTP-DoGet-Exception: " + requestUrl);
			if (listener != null) {
				listener.onHttpEvent(-3, method, 2, null);
			}
			RSLog.e(TAG, "" + e);
		}
		return response;
	}

	/**
	 * totalLength stays -1 when the response has no Content-Length header, for example a chunked
	 * body. The listener receives it as a boxed Long at stage 0.
	 */
	private void prepareData(HttpMethod method, HttpResponse response, HttpRequestListener listener) {
		if (response == null) {
			return;
		}
		Header contentLength = response.getFirstHeader("Content-Length");
		long totalLength = -1;
		if (contentLength != null) {
			String contentLengthValue = contentLength.getValue();
			RSLog.e("下载的文件大小：", contentLengthValue);
			totalLength = Long.valueOf(contentLengthValue);
		}
		if (listener != null) {
			if (stopFlag) {
				listener.onHttpEvent(-5, method, 5, null);
				return;
			}
			listener.onHttpEvent(0, method, 0, totalLength);
		}
	}

	/**
	 * 在新线程中以表单方式上传单个文件
	 */
	public void uploadFileAsync(final String urlPath, final Map<String, String> params, File file,
			String parameterName, final HttpRequestListener listener) {
		// FormFile opens the file on the calling thread, so a missing file is reported
		// synchronously and no thread is started. Exceptions on the worker thread, including
		// HttpConnectionException for a non-200 status, become a -3 callback.
		try {
			FormFile formFile = new FormFile(file, parameterName, null);
			final FormFile[] files = new FormFile[] { formFile };
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						uploadFormFile(urlPath, params, files, listener);
					} catch (Exception e) {
						if (listener != null) {
							listener.onHttpEvent(-3, HttpMethod.POST, 2, null);
						}
						RSLog.e(TAG, "" + e);
					}
				}
			}).start();
		} catch (FileNotFoundException e) {
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.POST, 2, null);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Makes two passes. The first computes the exact body size so that Content-Length can be sent
	 * before any data. The second writes the request line and headers by hand, then the text
	 * fields, each file part and the closing boundary, and then reads the status line. Both passes
	 * must produce the same bytes in the same order. The listener gets stage 0 with the total
	 * size, stage 1 with whole percentages, and stage 2 with the byte count sent.
	 */
	private void uploadFormFile(String path, Map<String, String> params, FormFile[] files, HttpRequestListener listener)
			throws UnknownHostException, IOException, HttpConnectionException {
		long contentLengthed = 0;
		final String BOUNDARY = "---------------------------7da2137580612";
		String endline = "--" + BOUNDARY + "--\r\n";
		byte[] endlineByte = endline.getBytes(charSet);
		byte[] enterByte = "\r\n".getBytes(charSet);
		long fileDataLength = 0;
		for (FormFile uploadFile : files) {
			StringBuilder fileExplain = new StringBuilder();
			fileExplain.append("--");
			fileExplain.append(BOUNDARY);
			fileExplain.append("\r\n");
			fileExplain.append("Content-Disposition: form-data;name=\"" + uploadFile.getParameterName()
					+ "\";filename=\"" + uploadFile.getFilname() + "\"\r\n");
			fileExplain.append("Content-Type: " + uploadFile.getContentType() + "\r\n\r\n");
			// Counts in advance the CRLF that the second pass writes after each file's data as
			// enterByte. The header text written there omits this pair, so the totals still match.
			fileExplain.append("\r\n");
			fileDataLength += fileExplain.toString().getBytes(charSet).length;
			// A stream-backed part is counted by File.length(). A byte-array part is counted by
			// its array length.
			if (uploadFile.getInStream() != null) {
				fileDataLength += uploadFile.getFile().length();
			} else {
				fileDataLength += uploadFile.getData().length;
			}
		}
		StringBuilder textEntity = new StringBuilder();
		if (!(params == null || params.isEmpty())) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				textEntity.append("--");
				textEntity.append(BOUNDARY);
				textEntity.append("\r\n");
				textEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
				textEntity.append(entry.getValue());
				textEntity.append("\r\n");
			}
		}
		Socket socket = null;
		OutputStream outStream = null;
		BufferedReader reader = null;
		try {
			// The total covers everything after the blank line that ends the headers: text fields,
			// file parts and the closing boundary.
			long dataLength = fileDataLength + endlineByte.length + textEntity.toString().getBytes(charSet).length;
			URL url = new URL(path);
			// getPort is -1 when the URL has no explicit port, so the scheme default is used, such
			// as 80 for http or 443 for https.
			int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
			// A URL whose protocol is https gets a TLS socket from the platform's default SSL
			// factory. Every other protocol gets a plain TCP socket.
			socket = "https".equalsIgnoreCase(url.getProtocol())
					? javax.net.ssl.SSLSocketFactory.getDefault().createSocket(url.getHost(), port)
					: new Socket(InetAddress.getByName(url.getHost()), port);
			outStream = socket.getOutputStream();
			StringBuilder postHead = new StringBuilder();
			String requestmethod = "POST " + url.getPath() + " HTTP/1.1\r\n";
			postHead.append(requestmethod);
			outStream.write(requestmethod.getBytes(charSet));
			String accept = "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
					+ "application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, "
					+ "application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, "
					+ "application/vnd.ms-powerpoint, application/msword, */*\r\n";
			postHead.append(accept);
			outStream.write(accept.getBytes(charSet));
			String language = "Accept-Language: zh-CN\r\n";
			postHead.append(language);
			outStream.write(language.getBytes(charSet));
			String contenttype = "Content-Type: multipart/form-data; boundary=" + BOUNDARY + "\r\n";
			postHead.append(contenttype);
			outStream.write(contenttype.getBytes(charSet));
			String contentlength = "Content-Length: " + dataLength + "\r\n";
			postHead.append(contentlength);
			outStream.write(contentlength.getBytes(charSet));
			// Asking the server to close the connection makes it end the response by closing,
			// which lets the readLine loop below stop at end of stream.
			String alive = "Connection: close\r\n";
			postHead.append(alive);
			outStream.write(alive.getBytes(charSet));
			// The port is always written into Host, even when it is the default.
			String host = "Host: " + url.getHost() + ":" + port + "\r\n";
			postHead.append(host);
			outStream.write(host.getBytes(charSet));
			String enter = "\r\n";
			postHead.append(enter);
			outStream.write(enter.getBytes(charSet));
			if (listener != null) {
				listener.onHttpEvent(0, HttpMethod.POST, 0, dataLength);
			}
			byte[] textEntityByte = textEntity.toString().getBytes(charSet);
			outStream.write(textEntityByte);
			if (listener != null) {
				contentLengthed += textEntityByte.length;
				// Progress is truncated to a whole percentage: 250 bytes sent out of 1000 gives
				// 25.
				double pc = (double) 100 * (double) contentLengthed / (double) dataLength;
				int percent = (int) pc;
				listener.onHttpEvent(0, HttpMethod.POST, 1, percent);
			}
			for (FormFile uploadFile : files) {
				StringBuilder fileEntity = new StringBuilder();
				fileEntity.append("--");
				fileEntity.append(BOUNDARY);
				fileEntity.append("\r\n");
				fileEntity.append("Content-Disposition: form-data;name=\"" + uploadFile.getParameterName()
						+ "\";filename=\"" + uploadFile.getFilname() + "\"\r\n");
				fileEntity.append("Content-Type: " + uploadFile.getContentType() + "\r\n\r\n");
				byte[] buffer = fileEntity.toString().getBytes(charSet);
				contentLengthed += buffer.length;
				outStream.write(buffer);
				if (uploadFile.getInStream() != null) {
					buffer = new byte[1024];
					int len = 0;
					while ((len = uploadFile.getInStream().read(buffer, 0, buffer.length)) != -1) {
						outStream.write(buffer, 0, len);
						if (listener != null) {
							contentLengthed += len;
							double pc = (double) 100 * (double) contentLengthed / (double) dataLength;
							int percent = (int) pc;
							listener.onHttpEvent(0, HttpMethod.POST, 1, percent);
						}
					}
					uploadFile.getInStream().close();
				} else {
					// For in-memory data, progress is counted before the bytes are written.
					// Stream-backed data is counted after each 1024-byte chunk.
					if (listener != null) {
						contentLengthed += uploadFile.getData().length;
						double pc = (double) 100 * (double) contentLengthed / (double) dataLength;
						int percent = (int) pc;
						listener.onHttpEvent(0, HttpMethod.POST, 1, percent);
					}
					outStream.write(uploadFile.getData(), 0, uploadFile.getData().length);
				}
				if (listener != null) {
					contentLengthed += enterByte.length;
					double pc = (double) 100 * (double) contentLengthed / (double) dataLength;
					int percent = (int) pc;
					listener.onHttpEvent(0, HttpMethod.POST, 1, percent);
				}
				outStream.write(enterByte);
			}
			// No stage 1 callback follows here, so the last percentage reported can be below 100.
			// The final stage 2 callback carries this byte count instead.
			contentLengthed += endlineByte.length;
			outStream.write(endlineByte);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Only the status line is checked, for the substring "200". Any line without it throws
			// HttpConnectionException with an empty message.
			if (reader.readLine().indexOf("200") == -1) {
				throw new HttpConnectionException("");
			}
			String sb = null;
			// Reads the rest of the response to end of stream, which the server signals by closing
			// the connection.
			while ((sb = reader.readLine()) != null) {
				RSLog.e("test5", sb);
			}
			if (listener != null) {
				listener.onHttpEvent(0, HttpMethod.POST, 2, contentLengthed);
			}
			outStream.flush();
		} finally {
			// All three are closed on every path. An IOException while closing reports -3 even if
			// the upload has already reported success.
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				if (listener != null) {
					listener.onHttpEvent(-3, HttpMethod.POST, 2, null);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends one file as the multipart field "info" through HttpURLConnection. fileName is used
	 * both to open the local file and as the part's filename. Returns the trimmed response text,
	 * or "" after any IOException. A status of 400 or above makes getInputStream throw, so it ends
	 * up on that path too.
	 */
	public String uploadFileSync(String actionUrl, String fileName, HttpRequestListener listener) {
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";

			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"info\";filename=\"" + fileName + "\"" + end);
			ds.writeBytes(end);

			// The file is opened only after the part header has been written. A missing file
			// raises FileNotFoundException, which the IOException handler catches.
			FileInputStream fStream = new FileInputStream(fileName);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();
			ds.flush();
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			// Each byte read is appended as a single char, one at a time.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			String reulstCode = b.toString().trim();
			if (listener != null) {
				listener.onHttpEvent(0, HttpMethod.POST, 2, reulstCode);
			}
			ds.close();
			return reulstCode;
		} catch (IOException e) {
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.POST, 2, null);
			}
			RSLog.e(TAG, "" + e);
		}
		return "";
	}

	/**
	 * Builds the shared client once, with HTTP/1.1, the current charSet and timeouts, automatic
	 * redirects, and a thread-safe pooled connection manager so that worker threads can use it
	 * concurrently.
	 */
	private HttpClient getHttpClient() {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, charSet);
			// With expect-continue on, a request with a body sends its headers first and waits for
			// the server's 100 Continue before sending the body.
			HttpProtocolParams.setUseExpectContinue(params, true);

			ConnManagerParams.setTimeout(params, timeOut);
			HttpConnectionParams.setConnectionTimeout(params, connectTime);
			// The socket read timeout is fixed at 10000 ms here and does not follow setTimeOut.
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClientParams.setRedirecting(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only http on port 80 and https on port 443 are registered. A URL with any other
			// scheme cannot be executed by this client.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
			mHttpClient = new DefaultHttpClient(manager, params);
			// 与 Android 自带的 DefaultHttpClient 一样按系统代理设置选路
			((DefaultHttpClient) mHttpClient).setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, null));
		}
		return mHttpClient;
	}

	/**
	 * Copies the body in chunks of up to 1024 bytes. After each chunk it reports stage 1 with the
	 * running byte count (not a percentage), and stage 2 with the total at the end. For example, a
	 * 2500-byte body read in full chunks gives 1024, 2048 and 2500, then stage 2 with 2500. Both
	 * streams are flushed or closed in finally, which is the only place the download's file stream
	 * is closed after a copy.
	 */
	private boolean transportStream(HttpMethod method, InputStream inputStream, OutputStream outStream,
			HttpRequestListener listener) {
		long count = 0;
		try {
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				count += len;
				if (listener != null) {
					// The check comes after the write, so the chunk that observes the stop is
					// already in the output, and the file keeps its partial content.
					if (stopFlag) {
						listener.onHttpEvent(-5, method, 5, count);
						return false;
					}
					listener.onHttpEvent(0, method, 1, count);
				}
			}
			if (listener != null) {
				listener.onHttpEvent(0, method, 2, count);
			}
			return true;
		} catch (IOException e) {
			if (listener != null) {
				listener.onHttpEvent(-3, HttpMethod.GET, 2, null);
			}
			RSLog.e(TAG, "" + e);
			return false;
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				if (listener != null) {
					listener.onHttpEvent(-3, HttpMethod.GET, 2, null);

				}
				RSLog.e(TAG, "" + e);
			}
		}
	}

	/**
	 * 设置编码
	 * 
	 * @param charSet
	 */
	public void setCharSet(String charSet) {
		// Affects later encoding, decoding and HttpURLConnection requests. The shared client keeps
		// the charset it was built with.
		this.charSet = charSet;
	}

	/**
	 * 设置连接时间（单位，毫秒）
	 * 
	 * @param connectTime
	 */
	public void setConnectTime(int connectTime) {
		// Used by later HttpURLConnection requests, and by the shared client only if that client
		// has not been built yet.
		this.connectTime = connectTime;
	}

	/**
	 * 设置读取时间，同 setConnectTime的单位一致
	 * 
	 * @param timeOut
	 */
	public void setTimeOut(int timeOut) {
		// Used by later HttpURLConnection requests, and by the shared client only if that client
		// has not been built yet.
		this.timeOut = timeOut;
	}

	/**
	 * 上传的表单文件
	 */
	public class FormFile {
		/**
		 * A FormFile carries either an open stream over a file or an in-memory byte array.
		 * uploadFormFile picks the stream path whenever inStream is non-null.
		 */
		private byte[] data;
		private InputStream inStream;
		private File file;
		private String filname;
		private String parameterName;
		private String contentType = "application/octet-stream"; // 内容类型

		/**
		 * Opens the file at once, so a missing file fails here. uploadFormFile closes the stream
		 * after sending it.
		 */
		public FormFile(File file, String parameterName, String contentType) throws FileNotFoundException {
			this.filname = file.getName();
			this.parameterName = parameterName;
			this.file = file;
			this.inStream = new FileInputStream(file);
			if (contentType != null)
				this.contentType = contentType;
		}

		/**
		 * Leaves inStream and file null, so uploads send data and size this part by data.length.
		 */
		public FormFile(String filname, byte[] data, String parameterName, String contentType) {
			this.filname = filname;
			this.data = data;
			this.parameterName = parameterName;
			if (contentType != null)
				this.contentType = contentType;
		}

		public File getFile() {
			return file;
		}

		public InputStream getInStream() {
			return inStream;
		}

		public byte[] getData() {
			return data;
		}

		public String getFilname() {
			return filname;
		}

		public void setFilname(String filname) {
			this.filname = filname;
		}

		public String getParameterName() {
			return parameterName;
		}

		public void setParameterName(String parameterName) {
			this.parameterName = parameterName;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
	}

	/**
	 * HttpConnectionException是Http请求失败异常，
	 */
	public class HttpConnectionException extends Exception {
		private static final long serialVersionUID = -1491077750117342064L;
		/**
		 * Stays -1 unless the two-argument constructor is used.
		 */
		private int errorCode = -1;
		private String errorMessage = "";

		/**
		 * Does not pass the message to the superclass, so getMessage() is null here. Only
		 * getExceptionMessage returns the text.
		 */
		public HttpConnectionException(int errorCode, String errorMessage) {
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
		}

		public HttpConnectionException(String errorMessage) {
			super(errorMessage);
			this.errorMessage = errorMessage;
		}

		public int getErrorCode() {
			return errorCode;
		}

		/**
		 * An empty or null message falls back to the built-in default text. uploadFormFile throws
		 * with "", so its failures produce that default.
		 */
		public String getExceptionMessage() {
			String errormsg = "网络错误";
			if (!TextUtils.isEmpty(errorMessage)) {
				errormsg = errorMessage;
			}
			return errormsg;
		}
	}

	/**
	 * Builds query strings and form bodies, and reads streams into memory, for the request methods
	 * above.
	 */
	public class HttpUtil {
		public DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		/**
		 * 按照“参数=参数值”的模式把参数拼接到请求地址后面，生成GET请求的URL
		 * 
		 * @return 拼接后字符串
		 */
		public String buildGetUrl(String requestUrl, Map<String, String> parameters, String charSet)
				throws UnsupportedEncodingException {
			// A null or empty map returns the URL unchanged. Keys are appended as given, values
			// are percent-encoded with charSet, and entries follow the map's iteration order.
			if (parameters == null || parameters.isEmpty()) {
				return requestUrl;
			}
			StringBuilder requestParamsStr = new StringBuilder(requestUrl);
			for (String key : parameters.keySet()) {
				if (requestUrl.contains("?")) {
					requestParamsStr.append("&");
					requestParamsStr.append(key).append("=")
							.append(URLEncoder.encode(parameters.get(key), charSet));
				} else {
					requestParamsStr.append("?");
					requestParamsStr.append(key).append("=")
							.append(URLEncoder.encode(parameters.get(key), charSet));
					requestUrl += requestParamsStr;
				}
			}
			return requestParamsStr.toString();
		}

		/**
		 * Joins entries as key=encodedValue separated by "&", then strips the trailing "&", so
		 * {a=1, b=2} becomes a=1&b=2. A null or empty map gives an empty array. If encoding fails,
		 * the entry keeps its "key=" with no value. The final bytes use the platform default
		 * charset.
		 */
		public byte[] buildPostParams(Map<String, String> requestParams, String charSet) {
			StringBuilder params = new StringBuilder();
			if (!(requestParams == null || requestParams.isEmpty())) {
				for (Map.Entry<String, String> entry : requestParams.entrySet()) {
					params.append(entry.getKey());
					params.append("=");
					try {
						params.append(URLEncoder.encode(entry.getValue(), charSet));
					} catch (UnsupportedEncodingException e) {
						RSLog.e(TAG, "" + e);
					}
					params.append("&");
				}
				if (params.length() > 0) {
					params.deleteCharAt(params.length() - 1);
				}
			}
			return params.toString().getBytes();
		}

		/**
		 * 从输入流中读取数据
		 * 
		 * @param inStream
		 * @return
		 * @throws Exception
		 */
		public byte[] readStream(InputStream inStream) throws Exception {
			// A null stream throws, which doGet and doPost catch in their generic handlers as -3.
			// Otherwise the method reads to end of stream and closes both streams, so the whole
			// body must fit in memory.
			if (inStream == null) {
				throw new Exception("InputStream is null");
			}
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
			return outStream.toByteArray();
		}
	}
}
