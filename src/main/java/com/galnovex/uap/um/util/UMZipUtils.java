package com.galnovex.uap.um.util;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UMZipUtils {

	/**
	 * 把 path 的zip文件解压到 folderpath 目录(相对路径在应用文件目录下)
	 */
	public static void upZipFile(UMEventArgs args) throws ZipException, IOException {
		File zip = ThirdControl.getFile(args.getUMActivity(), args.getString("path"));
		File folder = ThirdControl.getFile(args.getUMActivity(), args.getString("folderpath"));
		ZipFile zf = new ZipFile(zip);
		try {
			for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements();) {
				ZipEntry entry = en.nextElement();
				File f = new File(folder, entry.getName());
				String base = folder.getCanonicalPath();
				String fp = f.getCanonicalPath();
				if (!fp.equals(base) && !fp.startsWith(base + File.separator)) {
					throw new ZipException("Entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				FileOutputStream out = new FileOutputStream(f);
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			}
		} finally {
			zf.close();
		}
	}
}
