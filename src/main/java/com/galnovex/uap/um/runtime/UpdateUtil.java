package com.galnovex.uap.um.runtime;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传：multipart POST(字段file为文件，其余为参数)，应答以消息交给handler(what 1 成功，-1 失败)
 */
public class UpdateUtil {

	public static byte[] File2byte(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			FileInputStream in = new FileInputStream(path);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	public static void post(final String url, final UpdateFile file, final Map<String, String> params,
			final Handler handler) throws Exception {
		final Charset utf8 = Charset.forName("UTF-8");
		final MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
		for (String k : params.keySet()) {
			entity.addPart(k, new StringBody(params.get(k), utf8));
		}
		entity.addPart("file", new ByteArrayBody(file.getData(), file.getFileName()));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(entity);
					HttpResponse rs = new DefaultHttpClient().execute(post);
					int what = rs.getStatusLine().getStatusCode() == 200 ? 1 : -1;
					handler.obtainMessage(what, EntityUtils.toString(rs.getEntity(), "UTF-8")).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(-1, e.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
}
