/*
 * Coordinates virus scanning of installed apps and files and turns each finding into a classified,
 * counted and optionally quarantined record. A ScanTask drives the app and file scan engines,
 * which call onScanEvent for each item and then onResultEvent to forward progress and completion.
 * Each item is checked by the local worm filter engine. Locally confirmed hits are grouped by
 * VIRUS_TYPE in mVirusDatas, while unconfirmed items go to the cloud engine, whose hits arrive
 * later through onCloudScanEvent. The final FINISHED event comes from whichever of the disk scan
 * or the cloud scan ends last, tracked by mDiskScanStatus and mCloudScanStatus. construct must run
 * first, because it builds the storage entries, filter engines, quarantine engine and scan engines
 * that the scan paths use.
 */
package com.module.function.virusscan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.module.base.filemanager.FileEngine;
import com.module.base.storage.StorageManager;
import com.module.function.baseservice.BaseAsyncTask;
import com.module.function.baseservice.BaseFunc;
import com.module.function.baseservice.BaseService;
import com.module.function.virusscan.storage.QuarantineEntry;
import com.module.function.virusscan.storage.VirusOptionsEntry;
import com.module.function.virusscan.storage.VirusScanDetailEntry;
import com.module.function.virusscan.storage.VirusScanLogEntry;
import com.module.function.virusscan.storage.model.QuarantineModel;
import com.module.function.virusscan.storage.model.VirusScanDetailModel;
import com.module.function.virusscan.storage.model.VirusScanLogModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirusEngine extends BaseFunc implements IScanEntryListener, CloudFilterEngine.ICloudScanListener {

	/**
	 * Scan scopes are bit values combined by addition into mScanType; for example ALL_FILE +
	 * ALL_APPLICATION gives 10.
	 */
	public static final int RUNNING_APPLICATION = 1; // 正在运行的应用

	public static final int ALL_APPLICATION = 2; // 所有的应用

	public static final int APK_FILE = 4; // 安装包

	public static final int ALL_FILE = 8; // 全盘扫描

	/**
	 * Keyed by the second dot-separated segment of a virus name, with case-sensitive lookup. For
	 * example "A.Trojan.B.C" gives REMOTE, and any key not listed falls back to UNKNOW in
	 * fromVirusName.
	 */
	private static final Map<String, VIRUS_TYPE> VIRUS_TYPE_DESC = new HashMap<String, VIRUS_TYPE>() {
		{
			put("Rootkit", VIRUS_TYPE.SPREAD);
			put("Stealer", VIRUS_TYPE.PRIVACY);
			put("Hacktoo", VIRUS_TYPE.REMOTE);
			put("Malware", VIRUS_TYPE.SPREAD);
			put("Worm", VIRUS_TYPE.SPREAD);
			put("Exploit", VIRUS_TYPE.SYSTEM);
			put("Trojan", VIRUS_TYPE.REMOTE);
			put("Junk", VIRUS_TYPE.FRAUD);
			put("Spyware", VIRUS_TYPE.REMOTE);
			put("Virus", VIRUS_TYPE.UNKNOW);
			put("Adware", VIRUS_TYPE.ADWARE);
			put("Privacy", VIRUS_TYPE.PRIVACY);
		}
	};

	private WormFilterEngine mWromFilterEngine;
	private CloudFilterEngine mCloudFilterEngine;
	/**
	 * Findings grouped by category. The map is cleared at the start of each scan, handed to the
	 * listener on FINISHED, and written out by saveScanLog.
	 */
	private EnumMap<VIRUS_TYPE, List<ScanVirusInfo>> mVirusDatas = new EnumMap<VIRUS_TYPE, List<ScanVirusInfo>>(
			VIRUS_TYPE.class);
	/**
	 * Incremented once per filtered item, whether clean, infected or waiting on the cloud.
	 */
	private int mCurrentCount;// 进度
	/**
	 * Counts findings of every type except ADWARE.
	 */
	private int mVirusCount;// 危险
	/**
	 * Counts ADWARE findings only.
	 */
	private int mRiskCount;// 风险
	private IVirusScanListener mListener;

	private Context mContext;

	private File mVirusFilterLibrary;

	private EDealType mEDealType;

	protected boolean bUseVirusCache;

	private int mEnginePrepareTimeOut = 3000;

	private ScanTask mScanTask;

	private VirusOptionsEntry mVirusOptionsEntry;

	private int mScanFileDeep;

	private int mScanType;

	private boolean mAutoCloudy;

	private BaseScanEngine mApplicationScanEngine;

	private BaseScanEngine mFileScanEngine;

	private QuarantineEngine mQuarantineEngine;

	private EEngineStatus mEngineStatus;

	/**
	 * A Handler built without a Looper binds to the thread that creates the engine. Message.what
	 * carries an EEngineStatus ordinal, which is decoded back into the status sent to the
	 * listener.
	 */
	private Handler mEngineWatchHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mListener != null) {
				mListener.onVirusScanEvent(IVirusScanListener.Event.FINISHED, IVirusScanListener.Type.STATUS,
						EEngineStatus.values()[msg.what]);
			}
		};
	};

	/**
	 * While false, the next finish event reports STATUS instead of scan results and then sets this
	 * flag to true.
	 */
	private boolean mEnginePrepared;

	/**
	 * Set to SCANING while cloud lookups are pending, and reset to FINISHED at each scan start. It
	 * then holds whatever event the cloud engine last reported.
	 */
	private CloudFilterEngine.ECloudEvent mCloudScanStatus;

	/**
	 * The last ScanType seen in onResultEvent. Cloud completion reports the final result only once
	 * this is FINISHED.
	 */
	private IScanEntryListener.ScanType mDiskScanStatus;

	private ScanLogEngine mScanLogEngine;

	private QuarantineEntry mQuarantineEntry;

	private VirusScanDetailEntry mVirusScanDetailEntry;

	private VirusScanLogEntry mVirusScanLogEntry;

	private final int DEFAULT_SCAN_DEEP = 10;

	// 默认扫描方式
	private EScanType mEScanType;

	public void setListener(IVirusScanListener lis) {
		this.mListener = lis;
	}

	/**
	 * The local result is pipe-separated. When the first field is "b" and there are three fields,
	 * the third field is returned as the virus name; "b|x|Name" gives "Name". When the first field
	 * is "u" and there are at least two fields, the second field is sent to the cloud if useCloud
	 * is set. Every other result returns null.
	 */
	private String isVirus(Object sData, boolean useCloud) {
		String result = null;
		if (mWromFilterEngine != null) {
			if (sData instanceof PackageInfo) {
				result = mWromFilterEngine
						.isVirus(((PackageInfo) sData).applicationInfo.publicSourceDir, null);
			} else if (sData instanceof File) {
				result = mWromFilterEngine
						.isVirus(((File) sData).getPath(), null);
			}
		}
		if (result != null) {
			String[] datas = splitVirusInfo(result);
			if (datas.length == 3 && datas[0].equals("b")) { // 本地确认病毒库
				result = datas[2];
			} else {
				if (datas.length >= 2 && datas[0].equals("u")) {
					if (useCloud) {
						// 云查杀
						if (mCloudFilterEngine != null) {
							// The status is marked before submitting, so that onResultEvent waits
							// for the cloud instead of finishing.
							mCloudScanStatus = CloudFilterEngine.ECloudEvent.SCANING; // 有待云查杀的数据
							if (sData instanceof PackageInfo) {
								mCloudFilterEngine.isVirus(datas[1],
										sData);
							} else if (sData instanceof File) {
								mCloudFilterEngine.isVirus(datas[1],
										sData);
							}
						}
					}
				}
				// An unconfirmed item counts as clean for now. A cloud hit on it is added to the
				// pool later, in onCloudScanEvent.
				result = null; // 云查杀结果在回调里通知
			}
		}
		return result;
	}

	/**
	 * Local-only check, never submitting to the cloud; judgInstallVirus uses it.
	 */
	private String isVirus(Object sData) {
		return isVirus(sData, false);
	}

	private String[] splitVirusInfo(String data) {
		// String.split takes a regex, so the pipe must be escaped.
		return data.split("\\|");
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public VirusEngine(Context context) {
		mContext = context;
		// Only the enum is set here. mScanType stays 0 until setScanType, initPreScan or
		// startQuick assigns it.
		mEScanType = EScanType.SCAN_INSTALL_APP;
		mAutoCloudy = true;
		mEngineStatus = EEngineStatus.PREPARE;
	}

	@Override
	public void construct(Object... objects) throws Exception {
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof StorageManager) {
				mStorageMgr = (StorageManager) objects[i];
				continue;
			}
			if (objects[i] instanceof File) {
				mVirusFilterLibrary = (File) objects[i];
				continue;
			}
		}
		if (mStorageMgr != null) {
			initStorageEntry(mStorageMgr);
		}

		initContructScanState();

		mQuarantineEngine = getQuarantineEngine();

		if (mApplicationScanEngine == null) {
			mApplicationScanEngine = new ApplicationScanEngine(mContext); // 创建应用扫描器

		}

		if (mFileScanEngine == null) {
			mFileScanEngine = new FileScanEngine(mContext);
		}

		// Only PREPARE advances to COMPLETE. Calling construct again mid-scan keeps SCANNING and
		// leaves mEnginePrepared false.
		mEngineStatus = mEngineStatus == EEngineStatus.PREPARE ? EEngineStatus.COMPLETE
				: mEngineStatus;

		mEnginePrepared = (mEngineStatus == EEngineStatus.COMPLETE ||
				mEngineStatus == EEngineStatus.FINISHED ||
				mEngineStatus == EEngineStatus.CANNELED);

		// Posts the status so the listener receives a STATUS finish event on the handler's thread.
		mEngineWatchHandler.sendEmptyMessage(mEngineStatus.ordinal());
	}

	public EEngineStatus getVirusEngineStatue() {
		return mEngineStatus;
	}

	@SuppressWarnings("unchecked")
	private void initStorageEntry(@SuppressWarnings("rawtypes") StorageManager mgr)
			throws Exception {

		if (mVirusOptionsEntry == null) {
			mVirusOptionsEntry = new VirusOptionsEntry(mgr);
			mStorageMgr.addStorage(mVirusOptionsEntry);
		}

		if (mVirusScanLogEntry == null) {
			mVirusScanLogEntry = new VirusScanLogEntry(
					"VirusScanLogTable", mgr);
			mStorageMgr.addStorage(mVirusScanLogEntry);
		}

		if (mVirusScanDetailEntry == null) {
			mVirusScanDetailEntry = new VirusScanDetailEntry(
					"VirusScanDetailsLogTable", mgr);
			mStorageMgr.addStorage(mVirusScanDetailEntry);
		}

		if (mQuarantineEntry == null) {
			mQuarantineEntry = new QuarantineEntry(
					"QuarantineTable", mgr);
			mStorageMgr.addStorage(mQuarantineEntry);
		}

		mScanLogEngine = getScanLogEngine();

	}

	@Override
	public void initializeStorage(@SuppressWarnings("rawtypes") StorageManager stroage) {
		try {
			mVirusOptionsEntry = new VirusOptionsEntry(stroage);
			stroage.addStorage(mVirusOptionsEntry);
			mVirusScanLogEntry = new VirusScanLogEntry(
					"VirusScanLogTable", stroage);
			stroage.addStorage(mVirusScanLogEntry);
			mVirusScanDetailEntry = new VirusScanDetailEntry(
					"VirusScanDetailsLogTable", stroage);
			stroage.addStorage(mVirusScanDetailEntry);
			mQuarantineEntry = new QuarantineEntry(
					"QuarantineTable", stroage);
			stroage.addStorage(mQuarantineEntry);
		} catch (Exception e) {
		}
	}

	@Override
	public void initializeService(BaseService service) {

	}

	/**
	 * initPreScan reads the stored options first, so the scan scope and deal type follow the saved
	 * settings. The counters and the pool are cleared before the task starts.
	 */
	public BaseAsyncTask startAsync() { // 异步扫描

		initPreScan();

		mVirusDatas.clear();
		mCurrentCount = 0;
		mVirusCount = 0;
		mRiskCount = 0;

		mEngineStatus = EEngineStatus.SCANNING;

		mScanTask = new ScanTask(mScanType, mScanFileDeep);
		mScanTask.setScanEventListener(this);
		// Resets any cloud state left over from an earlier scan, which would otherwise hold back
		// the finish in onResultEvent.
		mCloudScanStatus = CloudFilterEngine.ECloudEvent.FINISHED;
		mScanTask.execute(mApplicationScanEngine, mFileScanEngine);
		return mScanTask;
	}

	/**
	 * Scans running apps only, at depth 10. Unlike startAsync, it keeps the current mEDealType and
	 * ignores the stored scope option.
	 */
	public BaseAsyncTask startQuick() { // 快速扫描
		mScanType = RUNNING_APPLICATION;
		mScanFileDeep = 10;

		mVirusDatas.clear();
		mCurrentCount = 0;
		mVirusCount = 0;
		mRiskCount = 0;
		mCloudScanStatus = CloudFilterEngine.ECloudEvent.FINISHED;

		mEngineStatus = EEngineStatus.SCANNING;

		mScanTask = new ScanTask(mScanType, mScanFileDeep);
		mScanTask.setScanEventListener(this);

		mScanTask.execute(mApplicationScanEngine, mFileScanEngine);

		return mScanTask;
	}

	private void initPreScan() {
		// A stored value of false selects a full-disk scan plus all apps (10); true selects apps
		// only (2).
		final boolean type = getScanVirusType();
		if (!type) {
			mScanType = ALL_FILE + ALL_APPLICATION;
		} else {
			mScanType = ALL_APPLICATION;
		}
		mScanFileDeep = DEFAULT_SCAN_DEEP;
		mEDealType = getVirusDealType() ? EDealType.Auto : EDealType.Manually;
	}

	public void stopAsync() { // 停止扫描

		// A task is cancelled only while it is RUNNING. Cloud lookups are cancelled only when
		// auto-cloud is enabled.
		if (mScanTask != null && mScanTask.getStatus() == AsyncTask.Status.RUNNING) {
			mScanTask.cancel();
		}
		if (mAutoCloudy && mCloudFilterEngine != null) {
			mCloudFilterEngine.cancleClouding();
		}
	}

	/**
	 * initPreScan runs in onPreExecute before the background count, so it also overwrites
	 * mScanType, mScanFileDeep and mEDealType. Engines whose init fails add 0 to the count. The
	 * total reaches the listener as a COUNT event in onPostExecute.
	 */
	public void getScanCount(final IVirusScanListener lis) {
		AsyncTask<BaseScanEngine, Integer, Integer> task = new AsyncTask<BaseScanEngine, Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				initPreScan();
			}

			@Override
			protected Integer doInBackground(BaseScanEngine... params) {
				int count = 0;
				for (BaseScanEngine engine : params) {
					if (engine.init(mScanType, mScanFileDeep)) {
						count += engine.getScanCount();
					}
				}
				return count;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (lis != null) {
					lis.onVirusScanEvent(IVirusScanListener.Event.COUNT, IVirusScanListener.Type.NORMAL, result);
				}
			}

		};

		task.execute(mApplicationScanEngine, mFileScanEngine);
	}

	private void initContructScanState() throws Exception {
		// The default library is rsvd.dat in the app's files directory. A File passed to construct
		// overrides it.
		String library = mContext.getFilesDir().getAbsolutePath()
				+ File.separator + "rsvd.dat";
		if (mVirusFilterLibrary != null) {
			library = mVirusFilterLibrary.getPath();
		}
		if (mWromFilterEngine == null) {
			mWromFilterEngine = new WormFilterEngine(library, mContext
					.getCacheDir().getAbsolutePath());
			// A nonzero init return exits before the cloud engine is created, so
			// mCloudFilterEngine stays null and isVirus skips cloud submission. The worm engine
			// object is kept either way.
			if (mWromFilterEngine.init() != 0) {
				return;
			}
		}
		// 初始化云查杀
		if (mCloudFilterEngine == null) {
			mCloudFilterEngine = new CloudFilterEngine(mContext);
			mCloudFilterEngine.setCloudScanListener(this);
			if (mCloudFilterEngine.init() != 0) {
			}
		}
	}

	/**
	 * isDirectory is false for a missing path, so the folder must already exist. construct must
	 * have run first so that mQuarantineEngine is set.
	 */
	public void setVirusQuarantine(final File quarantine) throws Exception {
		if (!quarantine.isDirectory()) {
			throw new Exception("quarantine must be a folder");
		}
		mQuarantineEngine.setQuarantineFolder(quarantine);
	}

	/**
	 * Runs on the caller's thread using the current mScanType and depth, without reading options.
	 * Engines whose init fails are skipped, and the first scan that returns false stops the
	 * remaining engines.
	 */
	public void scanSync(IScanEntryListener listener, // 同步扫描
			BaseScanEngine... engines) {
		mVirusDatas.clear();
		mCurrentCount = 0;
		mVirusCount = 0;
		mRiskCount = 0;
		for (BaseScanEngine engine : engines) {
			if (engine.init(mScanType, mScanFileDeep)) {
				engine.setScanEntrylistener(listener);
				final boolean state = engine.scan();
				if (!state) {
					return;
				}
			}
		}
	}

	/**
	 * Only the worm engine is released. Until construct recreates it, isVirus finds nothing.
	 */
	public void release() {
		if (mWromFilterEngine != null) {
			mWromFilterEngine.release();
		}
		mWromFilterEngine = null;
	}

	@Override
	public boolean onResultEvent(ScanType AppOrFile, Object data,
			android.os.Message result) {
		mDiskScanStatus = AppOrFile; // 记录磁盘扫描状态
		switch (AppOrFile) {
		case APPLIATON:
		case EXTERN_FILE:
			if (result != null) {
				final IVirusScanListener.Type scanType = IVirusScanListener.Type.values()[result.what];
				if (mListener != null) {
					mListener.onVirusScanEvent(IVirusScanListener.Event.SCANNING, scanType,
							mCurrentCount, data, result.obj);
				}
			}
			break;
		case FINISHED:
		case CANCEL:
			if (mAutoCloudy && CloudFilterEngine.ECloudEvent.SCANING == mCloudScanStatus) {
				mCloudFilterEngine.finishClouding(); // 等待云查杀完成
				if (mListener != null) {
					mListener.onVirusScanEvent(IVirusScanListener.Event.CLOUDING, IVirusScanListener.Type.NORMAL, 0,
							0, null);
				}
				break;
			}

			mEngineStatus = EEngineStatus.FINISHED;
			if (mListener != null) {
				if (mEnginePrepared) {
					// The outcome type is DANGER when any non-adware finding exists, RISK when
					// only adware was found, and NORMAL otherwise. For example, 0 viruses and 2
					// adware findings give RISK.
					mListener.onVirusScanEvent(IVirusScanListener.Event.FINISHED,
							mVirusCount > 0 ? IVirusScanListener.Type.DANGER
									: mRiskCount > 0 ? IVirusScanListener.Type.RISK
									: IVirusScanListener.Type.NORMAL, mCurrentCount, mVirusCount,
							mVirusDatas);
				} else {
					// The first finish after an unprepared construct reports only the engine
					// status.
					mEnginePrepared = true;
					mListener.onVirusScanEvent(IVirusScanListener.Event.FINISHED, IVirusScanListener.Type.STATUS,
							mEngineStatus);
				}
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onScanEvent(ScanType AppOrFile, Object data, Message result) {
		String virus = null;
		switch (AppOrFile) {
		case APPLIATON:
			if (data instanceof PackageInfo) {
				virus = filterApplication((PackageInfo) data, mAutoCloudy);
			}
			break;
		case EXTERN_FILE:
			if (data instanceof File) {
				virus = filterFile((File) data, mAutoCloudy);
			}
			break;
		case FINISHED:
			return true;
		}

		if (virus != null) {
			// Source kind is 1 for an app and 2 for a file; virusHasInPool compares this value.
			ScanVirusInfo info = new ScanVirusInfo(
					AppOrFile == ScanType.APPLIATON ? 1
							: 2, virus, data);
			EVirusState state = dealVirus(data, virus);
			info.setVirusState(state);
			final VIRUS_TYPE type = getVirusType(virus);
			info.setVirusType(type.getValue());
			final List<ScanVirusInfo> datas = mVirusDatas.get(type);
			if (datas == null) {
				List<ScanVirusInfo> infos = new ArrayList<ScanVirusInfo>();
				infos.add(info);
				mVirusDatas.put(type, infos);
			} else {
				datas.add(info);
			}

			// Only ADWARE counts as risk. Every other type, UNKNOW included, counts as danger.
			switch (type) {
			case ADWARE: // 风险
				mRiskCount++;
				result.what = IVirusScanListener.Type.RISK.ordinal();
				break;
			default: // 危险
				mVirusCount++;
				result.what = IVirusScanListener.Type.DANGER.ordinal();
				break;
			}
			result.arg1 = mCurrentCount;
			result.arg2 = mVirusCount;
			result.obj = info;
		} else {
			result.what = IVirusScanListener.Type.NORMAL.ordinal();
			result.arg1 = mCurrentCount;
			result.arg2 = mVirusCount;
		}
		return true;
	}

	/**
	 * Handles hits reported by the cloud. A hit is added only if no entry for the same app or file
	 * is already in its category, and the category is returned for counting.
	 */
	private VIRUS_TYPE addVirusToPool(ScanVirusInfo info) {
		EVirusState state = dealVirus(info);
		info.setVirusState(state);
		final VIRUS_TYPE type = getVirusType(info.getVirusName());
		info.setVirusType(type.getValue());
		final List<ScanVirusInfo> datas = mVirusDatas.get(type);
		if (datas == null) {
			List<ScanVirusInfo> infos = new ArrayList<ScanVirusInfo>();
			infos.add(info);
			mVirusDatas.put(type, infos);
		} else {
			if (!virusHasInPool(info, datas)) {
				datas.add(info);
			}
		}
		return type;
	}

	// 路径相同的，只显示一次
	private boolean virusHasInPool(ScanVirusInfo info,
			List<ScanVirusInfo> list) {
		// Entries are checked in order, and the first entry with the same getType() and the same
		// source class decides the result. Paths and package names are compared ignoring case.
		for (ScanVirusInfo child : list) {
			if (child.getType() != info.getType()) {
				continue;
			}
			if (child.getVirusSource() instanceof File
					&& info.getVirusSource() instanceof File) {
				return ((File) child.getVirusSource()).getPath()
						.equalsIgnoreCase(
								((File) info.getVirusSource()).getPath());
			} else {
				if (child.getVirusSource() instanceof PackageInfo
						&& info.getVirusSource() instanceof PackageInfo) {

					return ((PackageInfo) child.getVirusSource()).packageName
							.equalsIgnoreCase(((PackageInfo) info
									.getVirusSource()).packageName);
				}
			}
		}
		return false;
	}

	// 病毒名称按 . 分为四段时，取第二段判断类别
	private VIRUS_TYPE getVirusType(String virus) {
		// Only a four-segment name is classified. "A.Trojan.B.C" gives REMOTE, while "A.B.C" gives
		// UNKNOW.
		String[] names = virus.split("\\.");
		return names.length != 4 ? VIRUS_TYPE.UNKNOW : VIRUS_TYPE
				.fromVirusName(names[1]);
	}

	private EVirusState dealVirus(Object source, String virus) {
		// Apps are never handled automatically. Files are quarantined only when the deal type is
		// Auto.
		if (source instanceof PackageInfo) { // 暂不处理
			return EVirusState.NONE;
		} else if (source instanceof File) {

			return quarantVirus(virus, (File) source) ? EVirusState.QUARANTINED
					: EVirusState.NONE;

		} else {
			return EVirusState.NONE;
		}

	}

	private EVirusState dealVirus(ScanVirusInfo info) {
		if (info.getVirusSource() instanceof PackageInfo) { // 暂不处理
			return EVirusState.NONE;
		} else if (info.getVirusSource() instanceof File) {

			File sourceFile = (File) info.getVirusSource();
			if (sourceFile.exists()) {
				return quarantVirus(info.getVirusName(),
						(File) info.getVirusSource()) ? EVirusState.QUARANTINED
						: EVirusState.NONE;
			} else {
				// A file that no longer exists is reported as QUARANTINED without any further
				// action.
				return EVirusState.QUARANTINED;
			}

		} else {
			return EVirusState.NONE;
		}

	}

	/**
	 * Returns true only under the Auto deal type, when the file was moved and its record was saved
	 * with a positive result. The record keeps the original path, the quarantine location, a
	 * timestamp and the virus name.
	 */
	private boolean quarantVirus(String virus, File source) {
		final String file = source.getPath();
		if (!TextUtils.isEmpty(file)) {
			if (EDealType.Auto == mEDealType) {
				String quarantineString = mQuarantineEngine
						.insulateQuantine(file);
				if (quarantineString != null) {
					QuarantineModel modelDatas = new QuarantineModel();
					modelDatas.date = System.currentTimeMillis();
					modelDatas.name = file; // 保留原路径
					modelDatas.quarantine = quarantineString;
					modelDatas.virus = virus;
					if (mQuarantineEngine.saveQuarantine(modelDatas) > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private String filterApplication(PackageInfo pkgInfo, boolean useCloud) {
		// Counted before the check, so progress includes clean items and items waiting on the
		// cloud.
		mCurrentCount++;
		final String virus = isVirus(pkgInfo, useCloud); // 本地扫描，未确认的交由云查杀
		return virus;
	}

	private String filterFile(File file, boolean useCloud) {
		mCurrentCount++;
		final String virus = isVirus(file, useCloud); // 本地扫描，未确认的交由云查杀
		return virus;
	}

	private Map<Integer, List<VirusScanDetailModel>> saveScanLog(int scanCount,
			int virusCount, EnumMap<VIRUS_TYPE, List<ScanVirusInfo>> virus) {
		// Returns null when no log engine exists; otherwise all categories are saved under one log
		// record.
		if (mScanLogEngine == null) {
			return null;
		}
		Collection<List<ScanVirusInfo>> all = virus.values();
		VirusScanLogModel logModel = new VirusScanLogModel(scanCount,
				virusCount);
		return mScanLogEngine.saveLog(logModel, all);
	}

	public List<VirusScanDetailModel> getScanDetailLogs(int logid) {
		return mScanLogEngine != null ? mScanLogEngine
				.getVirusDetailDatasByParentId(logid) : null;
	}

	public Map<Integer, List<VirusScanDetailModel>> saveScanLog() {
		// The stored virus count is the sum of danger and risk findings.
		return saveScanLog(mCurrentCount, mVirusCount + mRiskCount, mVirusDatas);
	}

	public void updataLogState(VirusScanDetailModel model) {
		if (mScanLogEngine != null) {
			mScanLogEngine.updateVirusDetail(model);
		}
	}

	public void setScanVirusType(boolean state) {
		if (mVirusOptionsEntry != null) {
			mVirusOptionsEntry.setScanVirusType(state);
		}
	}

	public boolean getScanVirusType() {
		// When no options entry exists, the getters return false, 0 or null and the setters do
		// nothing.
		return mVirusOptionsEntry != null ? mVirusOptionsEntry
				.getScanVirusType() : false;
	}

	public void setScanvirusDeal(boolean state) {
		if (mVirusOptionsEntry != null) {
			mVirusOptionsEntry.setScanvirusDeal(state);
		}
	}

	public boolean getVirusDealType() {
		return mVirusOptionsEntry != null ? mVirusOptionsEntry
				.getScanVirusDeal() : false;

	}

	public void setVirusUpdateType(int type) {// 更新病毒库方式
		if (mVirusOptionsEntry != null) {
			mVirusOptionsEntry.setVirusUpdateType(type);
		}
	}

	public int getVirusUpdateType() {// 更新病毒库方式
		return mVirusOptionsEntry != null ? mVirusOptionsEntry
				.getVirusUpdateType() : 0;

	}

	/**
	 * 设置是否只扫描APK文件
	 * 
	 * @param onlyScanAPK
	 */
	public void setOnlyScanAPK(final boolean onlyScanAPK) {
		// The cast relies on construct having created a FileScanEngine.
		FileScanEngine engine = (FileScanEngine) mFileScanEngine;
		engine.setOnlyScanAPK(onlyScanAPK);
	}

	public boolean isAutoCloudy() {
		return mAutoCloudy;
	}

	public void setAutoCloudy(boolean autoCloudy) {
		this.mAutoCloudy = autoCloudy;
	}

	public EScanType getEScanType() {
		return mEScanType;
	}

	public String getVirusDbVersion() {
		return mVirusOptionsEntry != null ? mVirusOptionsEntry
				.getVirusDbVersion() : null;
	}

	public void setVirusDbVersion(final String version) {
		if (mVirusOptionsEntry != null) {
			mVirusOptionsEntry.setVirusDbVersion(version);
		}
	}

	/**
	 * SCAN_APP_FILES gives 6 and SCAN_ALL gives 10, and both reset the depth to 10. startAsync,
	 * startQuick and getScanCount all reassign mScanType, so within this class the value set here
	 * is used by scanSync.
	 */
	public void setScanType(EScanType mEScanType) {
		this.mEScanType = mEScanType;
		switch (mEScanType) {
		case SCAN_RUNNING_APP:
			mScanType = RUNNING_APPLICATION;
			break;
		case SCAN_INSTALL_APP:
			mScanType = ALL_APPLICATION;
			break;
		case SCAN_APP_FILES:
			mScanType = APK_FILE + ALL_APPLICATION;
			setScanFileDeep(DEFAULT_SCAN_DEEP);
			break;
		case SCAN_ALL:
			mScanType = ALL_FILE + ALL_APPLICATION;
			setScanFileDeep(DEFAULT_SCAN_DEEP);
			break;
		}

	}

	public int getScanFileDeep() {
		return mScanFileDeep;
	}

	public void setScanFileDeep(int scanFileDeep) {
		this.mScanFileDeep = scanFileDeep;
	}

	public void setDealType(EDealType mEDealType) {
		this.mEDealType = mEDealType;
	}

	public ScanLogEngine getScanLogEngine() {
		// Built lazily and then kept. If this runs before the storage entries exist, the engine
		// holds null entries.
		if (mScanLogEngine == null) {
			mScanLogEngine = new ScanLogEngine(mContext.getPackageManager(),
					mVirusScanLogEntry, mVirusScanDetailEntry);
		}
		return mScanLogEngine;
	}

	public QuarantineEngine getQuarantineEngine() {
		// Built lazily and kept, like the log engine; mQuarantineEntry must exist first.
		if (mQuarantineEngine == null) {
			mQuarantineEngine = new QuarantineEngine(mContext, mQuarantineEntry);
		}
		return mQuarantineEngine;
	}

	public String getVirusScanTime() {
		return mVirusOptionsEntry != null ? mVirusOptionsEntry
				.getVirusScanTime() : null;
	}

	private void setVirusScanTime(String sysTime) {
		if (mVirusOptionsEntry != null) {
			mVirusOptionsEntry.setVirusScanTime(sysTime);
		}
	}

	public String getHomeVirusScanTime() {
		return mVirusOptionsEntry != null ? mVirusOptionsEntry
				.getHomeVirusScanTime() : null;
	}

	public void setHomeVirusScanTime(String sysTime) {
		if (mVirusOptionsEntry != null) {
			mVirusOptionsEntry.setHomeVirusScanTime(sysTime);
		}
	}

	public enum EEngineStatus {
		PREPARE, // 准备完成
		COMPLETE, // 加载完成
		SCANNING, // 扫描进行中
		FINISHED, // 扫描完成
		CANNELING, // 取消中
		CANNELED, // 取消完成
	}

	public enum EScanType {
		SCAN_RUNNING_APP, // 快速扫描，扫描正在运行的应用
		SCAN_INSTALL_APP, // 扫描安装应用
		SCAN_APP_FILES, // 扫描应用文件
		SCAN_ALL,
	}

	public enum EDealType {
		Manually, // 手动
		Auto, // 自动
	}

	/**
	 * Ordinals are stored in VirusScanDetailModel.virusState, so reordering these values changes
	 * the meaning of saved records.
	 */
	public enum EVirusState {
		NONE, // 未处理
		QUARANTINED, // 已经隔离
		DELETED, // 已经删除
		UNINSTALLED, // 已经卸载
		IGNORE; // 已经忽略
	}

	/**
	 * 病毒类别
	 */
	public enum VIRUS_TYPE {
		UNKNOW("unknow"), // 未知
		PAYMENT("payment"), // 支付类
		PRIVACY("privacy"), // 隐私窃取
		REMOTE("remote"), // 远程控制
		SPREAD("spread"), // 病毒传播
		EXPENSE("expense"), // 费用消耗
		SYSTEM("system"), // 系统不稳
		FRAUD("fraud"), // 虚假欺骗
		ROGUE("rogue"), // 流氓行为
		ADWARE("adware"); // 恶意推广

		private String mValue;

		private VIRUS_TYPE(String value) {
			mValue = value;
		}

		/**
		 * Matches against the lowercase values, ignoring case. fromVirusName instead looks up the
		 * name-segment keys in VIRUS_TYPE_DESC.
		 */
		public static VIRUS_TYPE fromString(String value) {
			for (VIRUS_TYPE v : VIRUS_TYPE.values()) {
				if (v.getValue().equalsIgnoreCase(value)) {
					return v;
				}
			}
			return UNKNOW;
		}

		public static VIRUS_TYPE fromVirusName(String value) {
			if (value == null) {
				return UNKNOW;
			}
			final VIRUS_TYPE result = VIRUS_TYPE_DESC.get(value);
			return result == null ? UNKNOW : result;
		}

		private String getValue() {
			return mValue;
		}
	}

	@Override
	public void onCloudScanEvent(CloudFilterEngine.ECloudEvent event, Object source, Object result) {

		// The status is stored first so that onResultEvent sees that the cloud side has ended.
		mCloudScanStatus = event;

		switch (event) {
		case SCANING:
			if (result != null && result instanceof ScanVirusInfo) {
				ScanVirusInfo virus = (ScanVirusInfo) result;
				if (addVirusToPool(virus) == VIRUS_TYPE.ADWARE) mRiskCount++; else mVirusCount++;
			}
			break;
		case FINISHED:
		case CANCLED:
			// If the disk scan is still running, nothing is reported here. onResultEvent finishes
			// later, because the status is no longer SCANING.
			if (IScanEntryListener.ScanType.FINISHED == mDiskScanStatus) {
				mEngineStatus = EEngineStatus.FINISHED;
				if (mListener != null) {
					if (mEnginePrepared) {
						mListener.onVirusScanEvent(IVirusScanListener.Event.FINISHED,
								mVirusCount > 0 ? IVirusScanListener.Type.DANGER
										: mRiskCount > 0 ? IVirusScanListener.Type.RISK
										: IVirusScanListener.Type.NORMAL, mCurrentCount, mVirusCount, mVirusDatas);
					} else {
						mEnginePrepared = true;
						mListener.onVirusScanEvent(IVirusScanListener.Event.FINISHED,
								IVirusScanListener.Type.STATUS, mEngineStatus);
					}
				}
			}
			break;
		}
	}

	public EEngineStatus getEngineStatus() {
		return this.mEngineStatus;
	}

	/**
	 * A local-only check. A running scan is paused so the worm engine is not used by both at once,
	 * then resumed.
	 */
	public String judgInstallVirus(PackageInfo pkg) throws Exception {
		String virusInfo;
		if (mScanTask != null && mScanTask.isRunning()) {
			mScanTask.pause();
			virusInfo = this.isVirus(pkg);
			mScanTask.continues();
		} else {
			virusInfo = this.isVirus(pkg);
		}
		return virusInfo;
	}

	// 规范病毒名称
	public static String modifyVirusName(String name) {
		int index01 = name.indexOf("#");
		int index02 = name.indexOf("!");
		if (index01 > 0 && index02 > 0 && index02 > index01) {
			name = name.replaceFirst("#", ".");
			return name.substring(0, index02);
		} else {
			int index03 = name.indexOf("/");
			int index04 = name.lastIndexOf(".");
			if (index03 > 0 && index04 > 0 && index03 > index04) {
				return name.subSequence(0, index04) + "."
						+ name.substring(index02 + 1);
			}
		}
		return name;
	}

	/**
	 * Handles a record taken from a saved log. It returns true only when the move, the quarantine
	 * record and the detail update all succeed. virusState is set on the model before the update,
	 * even if the update then fails.
	 */
	public boolean quarantine(VirusScanDetailModel virus) {
		boolean result = false;
		if (mQuarantineEngine != null) {
			String quarantineData = mQuarantineEngine
					.insulateQuantine(virus.filePath);
			if (quarantineData != null) {
				QuarantineModel model = new QuarantineModel();
				model.date = System.currentTimeMillis();
				model.name = virus.filePath;
				model.quarantine = quarantineData;
				model.virus = virus.virus;
				if (mQuarantineEngine.saveQuarantine(model) > 0) {
					virus.virusState = EVirusState.QUARANTINED.ordinal();
					if (mScanLogEngine.updateVirusDetail(virus) != 0) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	public boolean delete(VirusScanDetailModel virus) {
		boolean result = false;
		// As in quarantine, the state change is persisted through the log engine, which must
		// already exist.
		if (FileEngine.deleteFile(virus.filePath)) {
			virus.virusState = EVirusState.DELETED.ordinal();
			if (mScanLogEngine.updateVirusDetail(virus) != 0) {
				result = true;
			}
		}
		return result;
	}

}
