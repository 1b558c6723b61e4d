/*
 * Gathers shared constants for the virus-scan feature: notification ids, string keys, app-type
 * codes and data file names, plus the TVirusInfo holder.
 */
package com.module.function.virusscan;

import android.os.Parcel;
import android.os.Parcelable;

public class VirusCommon {
	public static final String MODEL = "model";// 类型
	/**
	 * The four notification ids differ, so each notification can be posted, updated or cancelled
	 * without touching the others.
	 */
	public static final int SERVICES_RUNNING_NOTIFY = 1005;// 已安装信息通知ID;
	public static final int SERVICES_SCANING_INSTALLED_NOTIFY = 1006;// 正在监视安装软件
																		// 扫描
	public static final int SERVICES_SCANING_INSTALLED_SAFE_NOTIFY = 1007;// 正在扫描安装包
																			// 安全

	public static final int SERVICES_SCANING_INSTALLED_DANGER_NOTIFY = 1008;// 正在扫描安装包
																			// 危险

	public static final String INSTALL_NAME = "install_name";// 软件名
	public static final String LABLE_NAME = "lable_name";// 软件别名
	public static final String SCANFLAG = "scanFlag";// 标记名
	public static final String VIRUS_NAME = "virus_name";// 软件名
	public static final String VIRUS_PATH = "virus_path";// 文件路径

	public static final String AUTO_VIRUS = "autoVirus";

	public static final String BANK_APP = "bank_app";
	public static final String BANK_SCAN_PACKAGENAME = "bank_scan_packagename";
	public static final String BANK_SCAN_VERSION = "bank_scan_version";
	public static final String ACTIVITY_BANK_WARN = "activity_bank_warn";

	public static final String SCANTYPE = "scanType";
	public static final String KPARENTID = "parentId";
	public static final String SCAN_LAUNCHER = "scan_launcher";
	public static final String SCAN_LAUNCHER_LABEL = "scan_launcher_label";
	public static final String SCAN_LAUNCHER_ARRAY = "scan_launcher_array";
	public static final String SCAN_ABSORB = "scan_absorb";

	public static final int APPTYPE_SYSTEM = 0;// 系统应用
	public static final int APPTYPE_CUSTOM = 1; // 用户自定义应用
	public static final int APPTYPE_ABSORB = 2;// 安全吸收应用

	public static final String VIRUS_DB_VERSION = "virus_db_version";

	public static final String FOUND = "found";
	public static final String CLOUNDY_ERROR = "CLOUNDY_ERROR";
	public static final String CLOUDY_POST_URL = "http://minfo.antivirus.example/post.php";

	public static final String rsvd = "rsvd.dat";
	public static final String filter = "filter.xml";
	public static final String prompt = "prompt.xml";

	/*
	 * 返回信息结构
	 */
	public static class TVirusInfo implements Parcelable {

		/**
		 * Each state's value equals its ordinal, 0 to 3 in declared order, so either one can be
		 * stored.
		 */
		public enum VirusState {
			VIRUS_QUARANTION(0), VIRUS_DELETED(1), VIRUS_UNINSTALLED(2), VIRUS_IGNORE(
					3);

			public int value;

			VirusState(int val) {
				this.value = val;
			}
		}

		public enum TVirusType {
			EProcessType, EFileType, EAbsorbType
		}

		/**
		 * These are public fields with no constructor, so each starts at null or 0 until it is
		 * set.
		 */
		public TVirusType mVirusType;
		public String mSourceName;
		public String mVirusName;
		public String mName;
		public String mValue;
		public int mFlag;
		public int mState;
		public int mStatus;

		public int appType;
		public int kid;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}

	}

}
