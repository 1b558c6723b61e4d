/*
 * Moves suspect files into a quarantine folder and back, inverting every byte on the way, and
 * passes quarantine records to a QuarantineEntry store. The folder is either one set through
 * setQuarantineFolder or a ravbin folder under the package's directory on external storage.
 * insulateQuantine writes the file under a timestamped name and returns that path. restoreQuantine
 * runs the same byte inversion again, which gives back the original bytes. The record methods
 * return 0 or -1 when no store was given.
 */
package com.module.function.virusscan;

import android.content.Context;

import com.module.base.filemanager.FileEngine;
import com.module.base.filemanager.SdcardManager;
import com.module.function.virusscan.storage.QuarantineEntry;
import com.module.function.virusscan.storage.model.QuarantineModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuarantineEngine {
	static final String QUARANTINE_PATH = "ravbin";
	private Context mContext;
	private QuarantineEntry mQuarantineEntry;
	private File mQuarantineFolder;

	static final String TAG = "QuarantineEngine";

	public QuarantineEngine(Context context, QuarantineEntry quarantineEntry) {
		this.mContext = context;
		this.mQuarantineEntry = quarantineEntry;
		// Only the folder known at construction is created. A folder set later through
		// setQuarantineFolder is not created here.
		String QuarantinePath = getQuarantinePath();
		if (QuarantinePath != null) {
			FileEngine.createDir(QuarantinePath);
		}
	}

	public void setQuarantineFolder(File aFolder) {
		this.mQuarantineFolder = aFolder;
	}

	public List<QuarantineModel> getQuarantine() {
		return mQuarantineEntry != null ? mQuarantineEntry.getQuarantineDatas()
				: null;
	}

	public long saveQuarantine(QuarantineModel data) {
		return mQuarantineEntry != null ? mQuarantineEntry.saveQuarantine(data)
				: 0;
	}

	public int deleteQuantine(long... id) {
		return mQuarantineEntry != null ? mQuarantineEntry
				.deleteQuarantine(id) : -1;
	}

	/**
	 * 将指定的文件隔离
	 * 
	 * @param aFilePath
	 *            需要隔离的文件路径
	 * @return 隔离后的文件路径
	 */
	public String insulateQuantine(String aFilePath) {
		return MoveFileToQuarantineAreaL(aFilePath);
	}

	/**
	 * 复原已隔离的文件
	 * 
	 * @param aSourcePath
	 *            需要复原的文件路径
	 * @param aDestPath
	 *            复原后保存的位置
	 * @return 0表示复原成功<br>
	 *         -1表示复原失败，失败的原因未知
	 */
	public int restoreQuantine(String aSourcePath, String aDestPath) {
		return RestoreFileFromQuarantineAreaL(aSourcePath, aDestPath);
	}

	private String MoveFileToQuarantineAreaL(String aFilePath) {
		String nPathName = null;

		String QuarantinePath = getQuarantinePath();

		if (QuarantinePath != null) {

			nPathName = QuarantinePath + File.separator + MakeTempFileNameL();
			// A failed copy yields null, so the caller gets no path for a file that was not
			// quarantined.
			if (ChangeFileAndEncrypt(aFilePath, nPathName) != 0) {
				nPathName = null;
			}
		}
		return nPathName;
	}

	private int RestoreFileFromQuarantineAreaL(String aSourcePath,
			String aDestPath) {
		return (ChangeFileAndEncrypt(aSourcePath, aDestPath));
	}

	/**
	 * Returns 0 on success and -1 on any exception. The source is deleted only after every byte
	 * has been written and both streams closed.
	 */
	private int ChangeFileAndEncrypt(String aSourcePath, String aDestPath) {
		int nRet = 0;
		File sourceFile = new File(aSourcePath);
		File destFile = new File(aDestPath);
		InputStream ifs;
		OutputStream ofs;
		try {
			ifs = new FileInputStream(sourceFile);
			ofs = new FileOutputStream(destFile);
			ifs.available();
			byte[] buffer = new byte[1024];
			int readLen = 0;

			while ((readLen = ifs.read(buffer)) != -1) {
				EncryptL(buffer, readLen);
				ofs.write(buffer, 0, readLen);
			}
			ofs.flush();
			ofs.close();
			ifs.close();
			sourceFile.delete();
		} catch (Exception e) {
			nRet = -1;
			e.printStackTrace();
		}
		return nRet;
	}

	private String MakeTempFileNameL() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date curDate = new Date();
		String code = formatter.format(curDate);
		// The pattern gives 17 digits down to the millisecond, so a name is RAV_ followed by those
		// digits and then .BIN.
		String nRet = "RAV_" + code + ".BIN";
		return nRet;
	}

	private void EncryptL(byte[] pData, int nByteNumber) {
		// XOR with 0xffffffff flips all eight bits of each byte, so applying it twice gives the
		// original data back.
		for (int i = 0; i < nByteNumber; i++)
			pData[i] = (byte) (pData[i] ^ 0xffffffff);
	}

	// 无SD卡且未设置隔离目录时返回null
	private String getQuarantinePath() {
		// A set folder takes priority even when external storage is present. The default path is
		// built only when storage is available and no folder is set.
		return SdcardManager.externalMemoryAvailable() && mQuarantineFolder == null ? SdcardManager
				.getSdcardPath()
				+ File.separator
				+ mContext.getPackageName()
				+ File.separator + QUARANTINE_PATH
				: mQuarantineFolder != null ? mQuarantineFolder.getPath() : null;
	}
}
