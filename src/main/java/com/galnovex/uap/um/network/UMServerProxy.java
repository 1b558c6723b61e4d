/*
 * Sends one HTTP GET or POST at a time through a singleton that keeps the request, headers and
 * HttpClient in static fields. Callers set the request and header data, then call start for a
 * blocking call or startAsynchronous for a worker thread with callbacks. Both first shut down any
 * existing client, build the request with getRequest, and read the body of a 200 response line by
 * line into UTF-8 bytes. A new call closes the connections of any request still in flight, since
 * they share the one client.
 */
package com.galnovex.uap.um.network;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UMServerProxy {
	/**
	 * These fields are static, so every caller of getInstance sees the same request, headers and
	 * client, and setting data affects the next request from any thread.
	 */
	private static UMHttpRequest requestData = null;
	private static UMServerProxy http = null;
	private static HttpClient client = null;
	private static UMHttpHeader headerData = null;
	/**
	 * In milliseconds, used as both the connect and the read timeout; since each request rebuilds
	 * the client, a change applies to the next request.
	 */
	private int timout = 90000;
	private int reconnCount = 3;
	
	private UMServerProxy() {

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized UMServerProxy getInstance() {
		if (http == null) {
			http = new UMServerProxy();
		} 
		
		return http;
	}

	public UMHttpRequest getRequestData() {
		return requestData;
	}

	public void setRequestData(UMHttpRequest data) {
		UMServerProxy.requestData = data;
	}
	
	public UMHttpHeader getHeaderData() {
		return headerData;
	}

	public void setHeaderData(UMHttpHeader data) {
		UMServerProxy.headerData = data;
	}	

	public byte[] start() {
		byte[] rs = null;

		// Returns null when there is no request data, and also for a non-200 status or an I/O
		// failure.
		if (requestData == null) {
			return rs;
		}

		BufferedReader br = null;
		try {
			cancelCurrentRequest();

			// 构造请求
			HttpUriRequest hr = getRequest();

			HttpResponse response = getHttpClient().execute(hr);

			// 判断请求是否成功.200表示成功
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获取httpclient的请求结果
				br = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				// 这是获取Httpclinet到的总的字符串结果
				StringBuilder sb = new StringBuilder();

				// readLine drops line terminators, so a body "a\nb" becomes "ab".
				String output = br.readLine();
				while (output != null) {
					sb.append(output);
					output = br.readLine();
				}
				try {
					// 开始解析结果
					if (headerData == null) {
						rs = sb.toString().getBytes("utf-8");
					} else {
						rs = sb.toString().getBytes("utf-8");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		} catch (ClientProtocolException ex) {
			Log.e("HttpConnectionUtil", ex.getMessage(), ex);

		} catch (IOException e) {
			Log.e("HttpConnectionUtil", e.getMessage(), e);

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		return rs;
	}
	
	public void startAsynchronous(final HttpConnectionCallback callback) {
		new Thread(new Runnable() {
			// Runs on a new thread, so both callbacks arrive off the caller's thread.
			public void run() {
				byte[] rs = null;

				BufferedReader br = null;
				try {
					cancelCurrentRequest();

					// 构造请求
					HttpUriRequest hr = getRequest();

					HttpResponse response = getHttpClient().execute(hr);

					// 判断请求是否成功.200表示成功
					if (response.getStatusLine().getStatusCode() == 200) {
						// 获取httpclient的请求结果
						br = new BufferedReader(new InputStreamReader(response
								.getEntity().getContent()));
						// 这是获取Httpclinet到的总的字符串结果
						StringBuilder sb = new StringBuilder();

						String output = br.readLine();
						while (output != null) {
							sb.append(output);
							output = br.readLine();
						}
						try {
							// 开始解析结果
							if (headerData == null) {
								rs = sb.toString().getBytes("utf-8");
							} else {
								rs = sb.toString().getBytes("utf-8");
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {
						// A non-200 status hands the response to requestError and returns before
						// requestOK.
						if (callback != null) {
							callback.requestError(response);
						}
						return;
					}

				} catch (ClientProtocolException ex) {
					Log.e("HttpConnectionUtil", ex.getMessage(), ex);
				} catch (IOException e) {
					Log.e("HttpConnectionUtil", e.getMessage(), e);
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
						}
					}
				}

				// Reached after success or a caught exception; rs is null in the latter case or
				// when the UTF-8 conversion failed.
				if (callback != null) {
					callback.requestOK(rs);
				}
			}
		}).start();
	}

	/**
	 * Shutting down the manager closes its connections; clearing the field makes getHttpClient
	 * build a fresh client next time.
	 */
	public void cancelCurrentRequest() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	private HttpClient getHttpClient() {

		// 获取当前连接client，如果当前连接不存在则重新创建
		if (client == null) {
			// 获取HttpParams对象，用来设置HttpClient里的相关参数，如超时
			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					http.getTimout());

			// 设置超时(读取时的超时)
			HttpConnectionParams.setSoTimeout(httpParameters, http.getTimout());

			client = new DefaultHttpClient(httpParameters);
		}

		return client;
	}

	private HttpUriRequest getRequest() {

		HttpUriRequest hr = null;
		// 获取连接方式，post或者get

		// 如果是post方式，还得把具体的post数据拼接好
		if (requestData.getMethodString().equals(
				HttpMethod.POST)) {
			// 获取具体的要上传的post参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The whole post data goes into one form field, "postdata", sent UTF-8 form-encoded;
			// with no post data, the body is an empty form.
			if (requestData.getPostdata() != null) {
				try {
					byte[] postbody = null;

					if (headerData != null) {
						
						postbody = requestData.getPostdata().getBytes("utf-8");
					} else {
						postbody = requestData.getPostdata().getBytes("utf-8");
					}

					params.add(new BasicNameValuePair("postdata", new String(
							postbody)));
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			UrlEncodedFormEntity entity;
			try {
				entity = new UrlEncodedFormEntity(params, "UTF-8");
				HttpPost httppost = new HttpPost(requestData.getUrl());
				// 把post数据放进去
				httppost.setEntity(entity);
				// 添加头文件

				if (headerData != null && headerData.getParams() != null) {
					httppost.setHeaders(addHeader(headerData.getParams()));
				}

				hr = httppost;
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e.getMessage(), e);
			}

		} else {
			String tempUrl = requestData.getUrl();
			if (tempUrl.indexOf("?") < 0) {
				tempUrl += "?";
			}

			// 添加url上带的参数
			Map<String, String> params = requestData.getParams();

			if (params != null) {
				for (String key : params.keySet()) {
					tempUrl += "&" + key + "=" + URLEncoder.encode(params.get(key));
				}
			}

			HttpGet hpg = new HttpGet(tempUrl);

			// 添加头文件
			if (headerData != null && headerData.getParams() != null) {
				hpg.setHeaders(addHeader(headerData.getParams()));
			}

			hr = hpg;
		}

		return hr;
	}
		
	public void setTimout(int timout) {
		this.timout = timout;
	}

	public int getTimout() {
		return timout;
	}


	public void setReconnCount(int count) {
		this.reconnCount = count;
	}

	public int getReconnCount() {
		return reconnCount;
	}

	public enum HttpMethod {
		GET, POST, DOWN
	}

	/**
	 * Builds one BasicHeader per map entry in key iteration order; a null map yields null.
	 */
	private Header[] addHeader(Map<String, String> map) {
		Header[] rsHeader = null;
		if (map == null) {
			return rsHeader;
		}
		rsHeader = new BasicHeader[map.size()];
		int i = 0;
		for (String key : map.keySet()) {
			rsHeader[i] = new BasicHeader(key, map.get(key));
			i++;
		}
		return rsHeader;
	}
	
	/**
	 * requestError receives non-200 responses; requestOK receives the body bytes, or null after an
	 * exception.
	 */
	public interface HttpConnectionCallback {
		public void requestError(HttpResponse response);
		public void requestOK(byte[] data);
	}
}
