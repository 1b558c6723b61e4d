/*
 * Stand-in for libas.so, the native library behind com.garrorel.sandboxImpl.jni.H (not in the first
 * commit), as a Robolectric shadow listed in robolectric.properties (H's package is instrumented there).
 * Licence: JniCheckVerifyCode refuses every code; JniUpdateLicense always ends in the licence-expired
 * refusal (LicenseHandler.disable(-29)). Store: a logical path under "/.coralSandboxFS/" lies on disk
 * with each name below it encoded by JniEncryptLXB64 (URL-safe Base64), and file contents are XORed
 * with a SHA-256 key stream of the sandbox key that JniMain receives (custkey), by file offset.
 */
package com.garrorel.sandboxImpl.jni;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.util.LicenseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(H.class)
public class ShadowH {

	private static final String ROOT = "/.coralSandboxFS";
	private static final int O_CREAT = 0x40, O_TRUNC = 0x200, O_APPEND = 0x400;
	private static final Map<FileDescriptor, RandomAccessFile> OPEN = new ConcurrentHashMap<>();

	private static String key;   // the sandbox's custkey, from JniMain
	private static String userDir;   // logical <sdcard>/.coralSandboxFS/<custkey>/<user>

	@Implementation
	protected static int JniMain(String deviceID, String packageName, String verifyCode, String sdcardDir,
			String username, String custkey, int iomode) {
		key = custkey;
		userDir = sdcardDir + ROOT + "/" + custkey + "/" + username;
		return 0;
	}

	/** The authorisation algorithm is not known: no code passes. */
	@Implementation
	protected static int JniCheckVerifyCode(String deviceID, String verifyCode) {
		return SandboxError.VERIFICATION_FAILED;
	}

	/** The licence server is not rebuilt: the check always ends in the licence-expired refusal. */
	@Implementation
	protected static int JniUpdateLicense(Context ctx) {
		LicenseHandler handler = LicenseHandler.getInstance();
		handler.sendMsg(0, SandboxError.getMsg(SandboxError.LICENSE_OVERDUE));
		handler.disable(SandboxError.LICENSE_OVERDUE);
		return SandboxError.LICENSE_OVERDUE;
	}

	@Implementation
	protected static int JniLogger(int loggerLevel, String className, String logInfo) {
		Log.println(loggerLevel, className, logInfo);
		return 0;
	}

	@Implementation
	protected static String JniEncryptLXB64(String content) {
		return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	@Implementation
	protected static String JniGetCoralFileName(String sandboxFile) {
		int i = sandboxFile.indexOf(ROOT + "/");
		if (i < 0) {
			return sandboxFile;
		}
		StringBuilder path = new StringBuilder(sandboxFile.substring(0, i)).append("/.")
				.append(JniEncryptLXB64(ROOT.substring(1)));
		for (String name : sandboxFile.substring(i + ROOT.length() + 1).split("/")) {
			if (!name.isEmpty()) {
				path.append('/').append(JniEncryptLXB64(name));
			}
		}
		return path.toString();
	}

	/** An app's private path (/data/data/<pkg>/..., /data/user/N/<pkg>/...) as the host reads it in the store. */
	@Implementation
	protected static String JniPathUmount(String path, String pkgName) {
		Matcher m = Pattern.compile("/data/(?:data|user(?:/\\d+)?)/" + Pattern.quote(pkgName) + "(/.*)?").matcher(path);
		if (userDir == null || !m.matches()) {
			return null;
		}
		return userDir + "/" + pkgName + (m.group(1) == null ? "" : m.group(1));
	}

	@Implementation
	protected static int JniCreateFile(String pathName) {
		File file = new File(JniGetCoralFileName(pathName));
		try {
			return key != null && (file.isFile() || file.createNewFile()) ? 0 : -1;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected static int JniIsFileCanOpen(String pathName) {
		return key != null && new File(JniGetCoralFileName(pathName)).isFile() ? 1 : 0;
	}

	@Implementation
	protected static int JniGetFileSize(String pathName) {
		return (int) new File(JniGetCoralFileName(pathName)).length();
	}

	@Implementation
	protected static int JniRemoveFile(String pathName) {
		return new File(JniGetCoralFileName(pathName)).delete() ? 0 : -1;
	}

	@Implementation
	protected static int JniDeleteSandboxFiles() {
		return userDir != null && delete(new File(JniGetCoralFileName(new File(userDir).getParent()))) ? 0 : -1;
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** flags are Linux open(2) flags: 0 read only, O_CREAT|O_RDWR plus O_TRUNC or O_APPEND. */
	@Implementation
	protected static FileDescriptor JniOpenFile(String pathName, int fileMode) {
		File file = new File(JniGetCoralFileName(pathName));
		if (key == null || (!file.isFile() && (fileMode & O_CREAT) == 0)) {
			return null;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(file, fileMode == 0 ? "r" : "rw");
			if ((fileMode & O_TRUNC) != 0) {
				raf.setLength(0);
			}
			if ((fileMode & O_APPEND) != 0) {
				raf.seek(raf.length());
			}
			OPEN.put(raf.getFD(), raf);
			return raf.getFD();
		} catch (IOException e) {
			return null;
		}
	}

	@Implementation
	protected static int JniReadFile(FileDescriptor fd, byte[] buffer, int offset, int length) {
		try {
			RandomAccessFile raf = OPEN.get(fd);
			long position = raf.getFilePointer();
			int n = raf.read(buffer, offset, length);
			if (n > 0) {
				crypt(buffer, offset, n, position);
			}
			return n;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected static int JniWriteFile(FileDescriptor fd, byte[] buffer, int offset, int length) {
		try {
			RandomAccessFile raf = OPEN.get(fd);
			byte[] data = new byte[length];
			System.arraycopy(buffer, offset, data, 0, length);
			crypt(data, 0, length, raf.getFilePointer());
			raf.write(data);
			return length;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected static int JniCloseFile(FileDescriptor fd) {
		RandomAccessFile raf = OPEN.remove(fd);
		try {
			if (raf != null) {
				raf.close();
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Decrypts a string that an app in the sandbox stored encrypted (from offset 0). */
	@Implementation
	protected static int JniDecryptString(byte[] src, byte[] dst, int inSize) {
		if (key == null) {
			return -1;
		}
		System.arraycopy(src, 0, dst, 0, inSize);
		crypt(dst, 0, inSize, 0);
		return inSize;
	}

	// XOR with the key stream: block n is SHA-256(key + ":" + n), 32 bytes per block
	private static void crypt(byte[] data, int offset, int length, long position) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] block = null;
			long blockIndex = -1;
			for (int i = 0; i < length; i++, position++) {
				if (position / 32 != blockIndex) {
					blockIndex = position / 32;
					block = sha.digest((key + ":" + blockIndex).getBytes(StandardCharsets.UTF_8));
				}
				data[offset + i] ^= block[(int) (position % 32)];
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
