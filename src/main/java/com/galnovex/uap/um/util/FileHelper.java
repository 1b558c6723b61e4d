/*
 * Static helpers for making, deleting, reading, writing, renaming, copying and moving files, and
 * for checking free external storage. Most methods take a directory and a file name and join them
 * with File.separator. They also store their arguments in the static fields mPath, mName, mReName
 * and mWriteStr, which all calls share. Failures are mostly logged or printed rather than thrown.
 * umMoveFileTo is built from umCopyFileTo and umDeleteFile. The constructor only sets the static
 * Context, which umDelFile uses for its Toast.
 */
package com.galnovex.uap.um.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * 
 * 文件读写支持;本类提供了外存的常用操作，文件存储的常用操作，SD卡存储的常用操作；
 * 
 */
public class FileHelper {
	/**
	 * Set by any FileHelper constructor call. umDelFile shows a Toast with it when the path does
	 * not exist, so an instance must have been created before that branch runs.
	 */
	private static Context mContext = null;
	private static String mPath; // 文件路径
	private static String mName; // 文件名（包含扩展名）
	private static String mReName; // 重命名文件名
	private static String mWriteStr; // 指定向文件中写入的字符串
	/**
	 * Read only by umCreateFile, and nothing here changes it from true.
	 */
	private static boolean isHide = true; // 指定文件已存在时是否继续创建，默认为true

	/**
	 * Each mode maps to a fixed int through getValue: UMFileReading is 0, UMFileUpdating is 1.
	 */
	public static enum UMFileReaderModle {
		UMFileReading(0), UMFileUpdating(1);
		private final int value;

		public int getValue() {
			return value;
		}

		private UMFileReaderModle(int value) {
			this.value = value;
		}
	}

	public FileHelper(Context context) {
		mContext = context;
	}

	/**
	 * 创建目录.
	 * 
	 * @param path
	 *            指定创建目录路径
	 */
	public static void umCreateDir(String path) {
		File dir;

		mPath = path;

		dir = new File(mPath);
		// mkdirs also creates any missing parent directories.
		if (!dir.exists())
			dir.mkdirs();
		else
			Log.i("tag", "指定目录已存在！");
	}

	/**
	 * 在指定目录下创建文件.
	 * 
	 * @param path
	 *            指定文件所在目录
	 * @param name
	 *            指定文件名.包含扩展名
	 */
	public static void umCreateFile(String path, String name) {
		File pathDir, pathFile;
		File fileName[];

		mPath = path; // 指定目录
		mName = name; // 指定文件名(包含扩展名)

		pathDir = new File(mPath);
		if (!pathDir.exists()) // 若目录不存在，先创建指定目录
			pathDir.mkdirs();

		// For example, path "/a" and name "b.txt" give "/a/b.txt".
		String pathName = mPath + File.separator + mName; // 需要创建的文件完整路径
		pathFile = new File(pathName);

		// 将指定目录下的文件夹和文件存入数组
		fileName = pathDir.listFiles();
		// 遍历查询目录下是否存在指定“名字+扩展名”的文件
		for (int i = 0; i < fileName.length; i++) {
			// This matches on the end of the full path, so an entry "xb.txt" also counts as
			// "b.txt". With isHide false a match returns without creating anything. Otherwise
			// createNewFile runs, and it does nothing for a file that already exists.
			if (fileName[i].toString().endsWith(mName)) {
				if (!isHide) {
					Log.i("tag", "文件未成功建立……");
					return;
				}
				else
					try {
						pathFile.createNewFile(); // 创建文件
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		try {
			pathFile.createNewFile();
			Log.i("tag", "创建成功！");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除文件.
	 * 
	 * @param path
	 *            文件所在路径
	 * @param name
	 *            指定删除文件名.包含扩展名
	 */
	public static void umDeleteFile(String path, String name) {
		File pathDir;
		File fileName[];

		mPath = path;
		mName = name; // 指定待删除的文件名.包含扩展名

		pathDir = new File(mPath);
		if (pathDir.exists()) {
			fileName = pathDir.listFiles();

			// 遍历删除指定目录下的目标文件
			for (int i = 0; i < fileName.length; i++) {
				// Unlike umCreateFile, this needs an exact name match, and it stops after the
				// first one.
				if (fileName[i].getName().equals(mName)) {
					if (fileName[i].delete())
						Log.i("tag", "成功删除！" + mName);
					else
						Log.i("tag", mName + "删除失败！");
					return;
				}
			}
			// This is logged only when the directory exists but has no such entry. A missing
			// directory returns silently.
			Log.i("tag", mName + "不存在，删除失败！");
		}
	}

	/**
	 * @param path
	 *            指定文件路径.包含绝对路径和扩展名
	 * 
	 *            绝对路径：/mnt/sdcard/out.txt
	 */
	public static void umDelFile(String path) {

		File m_rightFile;
		mPath = path;

		m_rightFile = new File(mPath);
		if (!m_rightFile.exists())
			Toast.makeText(mContext, "not exist", Toast.LENGTH_LONG).show();
		else
			m_rightFile.delete();
	}

	/**
	 * 递归删除目录中所有文件.
	 * 
	 * @param path
	 *            指定待删除目录路径
	 */
	public static void umDeleteDir(String path) {

		File dir;

		mPath = path;

		dir = new File(mPath);

		// Both a missing path and a plain file are rejected, so only existing directories are
		// walked.
		if (!dir.exists() || dir.isFile()) {
			Log.i("tag", "不存在" + mPath + "目录，删除失败！");
			return;
		}

		// 遍历删除当前目录中的文件或目录
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				umDeleteDir(file.toString());
		}
		dir.delete();
		Log.i("tag", "该目录成功删除！");
	}

	/**
	 * @param filename
	 *            完整文件路径 “/mnt/sdcard/out.txt“
	 * @param append
	 *            是否为追加方式
	 * @param data
	 *            写入的内容
	 */
	public static boolean writeToFile(String filename, boolean append,
			byte[] data) {
		FileOutputStream mOutput;

		File file = new File(filename);
		// The parent directories and an empty file are created before the stream is opened.
		createParentDir(file);

		int ver = Build.VERSION.SDK_INT;
		// Writing happens only when SDK_INT is above 9. Otherwise the method returns false, though
		// createParentDir may already have made an empty file.
		if (ver > 9) {
			try {
				// append true adds to the end of the file; false truncates it first.
				mOutput = new FileOutputStream(filename, append);
				mOutput.write(data);
				mOutput.flush();
				mOutput.close();
				Log.i("tag", "写入文件成功！");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	// 当前文件夹不存在创建
	private static boolean createParentDir(File file) {
		// This acts only when the file is missing. A file that already exists is left untouched
		// and counts as success.
		if (!file.exists()) {
			try {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 在指定目录下指定文件中写入字符串; 字符串采用覆盖方式写入文件.
	 * 
	 * @param path
	 *            指定文件路径
	 * @param name
	 *            指定文件写入文件名.包含扩展名
	 * @param writeStr
	 *            指定向文件中写入字符串
	 */
	public static void umWriteFile(String path, String name, String writeStr) {
		File pathDir = null;
		File pathFile = null;

		FileOutputStream mOutput = null;

		mPath = path;
		mName = name;
		mWriteStr = writeStr;

		pathDir = new File(mPath);
		if (!pathDir.exists()) // 若指定目录不存在，创建目录
			pathDir.mkdirs();

		String pathName = mPath + File.separator + mName; // 完整的文件名
		pathFile = new File(pathName);
		if (!pathFile.exists()) // 若文件不存在，则创建文件
			try {
				pathFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		try {
			// Without an append flag the stream truncates, so the new string replaces old content.
			// getBytes uses the platform default charset.
			mOutput = new FileOutputStream(pathName);
			byte[] bytes = mWriteStr.getBytes();
			mOutput.write(bytes); // 将String字符串以字节流的形式写入到输出流中
			mOutput.close(); // 关闭文件输出流
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("tag", "写入文件成功！");
	}

	/**
	 * Same steps as the String overload, but the bytes are written exactly as given.
	 */
	public static void umWriteFile(String path, String name,
			byte[] writeStr) {
		File pathDir = null;
		File pathFile = null;

		FileOutputStream mOutput = null;

		mPath = path;
		mName = name;
		
		pathDir = new File(mPath);
		if (!pathDir.exists()) // 若指定目录不存在，创建目录
			pathDir.mkdirs();

		String pathName = mPath + File.separator + mName; // 完整的文件名
		pathFile = new File(pathName);
		if (!pathFile.exists()) // 若文件不存在，则创建文件
			try {
				pathFile.createNewFile();
			} catch (IOException e) {
			}

		try {
			mOutput = new FileOutputStream(pathName);
			mOutput.write(writeStr); // 将字节数组写入到输出流中
			mOutput.close(); // 关闭文件输出流
		} catch (Exception e) {
		}
		Log.i("tag", "写入文件成功！");
	}
	/**
	 * 读取文件内容.
	 * 
	 * @param filename
	 *            指定需要读取内容的完整绝对路径
	 * 
	 * @return 读取结果（如果文件存在） @ null（如果文件不存在或读取失败）
	 */

	public static byte[] readFromFile(String filename) {
		byte[] rbuffer = null;
		File pathFile;

		pathFile = new File(filename);
		if (pathFile.isDirectory() || !pathFile.exists()) {
			Log.i("tag", "读取文件失败，找不到指定文件！");
			return null;
		}

		try {
			FileInputStream reader = new FileInputStream(filename);
			// The buffer is sized from available() and filled by one read call. The method returns
			// null for a missing path, for a directory, or when any exception is caught.
			int len = reader.available();
			byte[] buffer = new byte[len];
			reader.read(buffer);
			reader.close();
			rbuffer = buffer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rbuffer;
	}
	
	/**
	 * 以'UTF-8'的形式读取文件内容.
	 * 
	 * @param path
	 *            指定读取文件路径
	 * @param name
	 *            指定读取文件名.包含扩展名
	 * 
	 * @return 读取结果（如果文件存在） @ null（如果文件不存在）
	 */
	public static String umReadFile(String path, String name) {
		File pathDir, pathFile;

		mPath = path;
		mName = name;

		pathDir = new File(mPath);
		// The directory is checked before the file, so a missing folder and a missing file each
		// get their own log line and return null.
		if (!pathDir.exists() || pathDir.isFile()) { // 目录不存在或为文件（而不是目录）
			Log.i("tag", "读取文件失败，文件目录不存在！");
			return null;
		}

		String readStr = null;
		String pathName = mPath + File.separator + mName; // 文件完整路径
		pathFile = new File(pathName);
		if (pathFile.isDirectory() || !pathFile.exists()) { // 待读文件不存在
			Log.i("tag", "读取文件失败，找不到指定文件！");
			return null;
		}

		try {
			FileInputStream mInput = new FileInputStream(pathName);
			int len = mInput.available();
			byte[] buffer = new byte[len];
			mInput.read(buffer);
			// The bytes are decoded as UTF-8, whatever the platform default charset is.
			readStr = EncodingUtils.getString(buffer, "UTF-8");
			mInput.close();
		} catch (Exception e) {
			readStr = null;
		}

		return readStr;
	}

	/**
	 * 重命名文件.
	 * 
	 * @param path
	 *            指定文件所在目录
	 * @param name
	 *            指定待重名文件名.包含扩展名
	 * @param reName
	 *            指定重命名文件名.包含扩展名
	 */
	public static void umRenameFile(String path, String name, String reName) {
		File pathDir = null;
		File pathFile = null;
		File pathReFile = null;

		mPath = path;
		mName = name;
		mReName = reName;

		pathDir = new File(mPath);
		if (!pathDir.exists()) // 判断指定目录是否存在
			Log.i("tag", "指定路径" + mPath + "查找不到！");
		else {
			String pathName = mPath + File.separator + mName; // 指定目录+原文件名
			String pathReName = mPath + File.separator + mReName; // 指定目录+修改文件名
			pathFile = new File(pathName);
			pathReFile = new File(pathReName);
			if (!pathFile.exists())
				Log.i("tag", mName + "不存在！");
			else {
				// Renames within the same directory: path "/a", "x.txt", "y.txt" turns "/a/x.txt"
				// into "/a/y.txt".
				pathFile.renameTo(pathReFile);
				Log.i("tag", mName + "已修改为" + mReName + "！");
			}
		}
	}

	/**
	 * 拷贝文件.改变文件路径
	 * 
	 * @param srcPath
	 *            文件原本路径.包含文件名
	 * @param destPath
	 *            文件目的路径.包含目的文件(可修改文件名)
	 */
	public static void umCopyFileTo(String srcPath, String destPath) {
		File srcFile, destFile;
		FileInputStream fis;
		FileOutputStream fos;
		int len = 0;

		srcFile = new File(srcPath);
		destFile = new File(destPath);
		// Directories on either side are rejected. A missing destination file is created by
		// FileOutputStream. A missing source throws FileNotFoundException, which is printed.
		if (srcFile.isDirectory() || destFile.isDirectory()) {
			Log.i("tag", "拷贝失败");
			return;
		}

		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(destFile);
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			byte[] buf = new byte[1024];
			while (true) {
				len = fis.read(buf);
				if(len==-1)
					break;
				fos.write(buf, 0, len);
			}
			fos.flush();
			fos.close();
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("tag", "拷贝成功！");
	}

	/**
	 * 移动文件. 将文件从源文件移动到目标文件；要求源文件存在，目的文件目录存在
	 * 
	 * @param srcPath
	 *            源文件目录.不包含文件名
	 * @param name
	 *            源文件名.包含扩展名
	 * @param destPath
	 *            目的文件目录.不包含文件名
	 */
	public static void umMoveFileTo(String srcPath, String name, String destPath) {
		File srcFile, destFile, srcPathFile, destPathFile;

		srcFile = new File(srcPath);
		destFile = new File(destPath);
		// Both arguments must be existing directories; the file name is passed separately.
		if (!srcFile.isDirectory() || !destFile.isDirectory()) {
			Log.i("tag", "移动文件失败！");
			return;
		}

		String srcPathName = srcPath + File.separator + name;
		srcPathFile = new File(srcPathName);
		if (!srcPathFile.exists()) {
			Log.i("tag", "移动文件失败，" + name + "不存在！");
			return;
		} else {
			String destPathName = destPath + File.separator + name;
			destPathFile = new File(destPathName);
			try {
				// Pre-creates the destination, which umCopyFileTo then overwrites with the source
				// bytes.
				destPathFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			umCopyFileTo(srcPathName, destPathName);
			// Equal lengths are the only check on the copy. On a mismatch the source is kept and
			// the method returns.
			if (destPathFile.length() != srcPathFile.length()) {
				Log.i("tag", "移动文件失败！");
				return;
			}
			// Removes the source by exact name within srcPath, which completes the move.
			umDeleteFile(srcPath, name);
			Log.i("tag", "移动成功！");
		}
	}

	/**
	 * 是否有指定大小的存储空间. 该方法用于SD卡存储空间的判断; 返回true
	 * 有指定存储空间;返回false 没有指定存储空间
	 * 
	 * @param sizeMb
	 *            指定存储大小 单位MB
	 */
	public static boolean isAvaiableSpace(int sizeMb) {
		boolean ishasSpace = false;
		// An unmounted or missing card gives false without querying sizes.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Block size and count become longs before they are multiplied. For example, 4096-byte
			// blocks × 262144 free = 1073741824 bytes, which is 1024 MB.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);

			Log.d("剩余空间", "availableSpare = " + availableSpare);
			// The test is strictly greater, so with 1024 MB free a request for 1024 returns false
			// and a request for 1023 returns true.
			if (availableSpare > sizeMb) {
				ishasSpace = true;
			}

		}
		return ishasSpace;
	}
}
