/*
 * Stores scan logs and their virus detail rows through two storage entries, and reads or deletes
 * them again. saveLog first saves the log. It then turns each ScanVirusInfo into a
 * VirusScanDetailModel linked to the log by parentId and saves each batch. The other methods pass
 * straight through to the entries and return null, 0 or -1 when an entry is absent. Detail rows
 * take their fields from the finding's source, which may be an installed package or a file.
 */
package com.module.function.virusscan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.module.function.virusscan.storage.VirusScanDetailEntry;
import com.module.function.virusscan.storage.VirusScanLogEntry;
import com.module.function.virusscan.storage.model.VirusScanDetailModel;
import com.module.function.virusscan.storage.model.VirusScanLogModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanLogEngine {
	private PackageManager mPackageManager;
	private VirusScanDetailEntry mVirusScanDetailEntry;
	private VirusScanLogEntry mVirusScanLogEntry;

	public ScanLogEngine(PackageManager pm
    		, VirusScanLogEntry virusScanLogEntry
    		, VirusScanDetailEntry virusScanDetailEntry) {
        mVirusScanLogEntry = virusScanLogEntry;
        mVirusScanDetailEntry = virusScanDetailEntry;
		mPackageManager = pm;
	}

	/*
	 * 获取所有日志信息
	 */
	public List<VirusScanLogModel> getAllVirusLogs() {
		return mVirusScanLogEntry != null ? mVirusScanLogEntry
				.getVirusLogDatas() : null;
	}
	
	/**
	 * 扫描日志持久化操作
	 * @param logModel
	 * 			扫描日志
	 * @param virusList
	 * 			扫描结果
	 * @return 
	 * 			日志ID对应日志详情
	 */
    public Map<Integer, List<VirusScanDetailModel>> saveLog(
    		VirusScanLogModel logModel, Collection<List<ScanVirusInfo>> virusList) {
        // save Log table save
		if (logModel == null || (int) saveVirusScanLogEntry(logModel) >= 0) {
		    List<VirusScanDetailModel> details = new ArrayList<VirusScanDetailModel>();
		    // virusList must not be null. Each inner list becomes one array that is saved in one
		    // call.
		    for (List<ScanVirusInfo> data : virusList) {
		        int size = data.size();
		        VirusScanDetailModel[] arrDatas = new VirusScanDetailModel[size];
		        for (int i = 0; i < size; i++) {
		            arrDatas[i] = scanVirusInfo2DetailModel(data.get(i));
		            if (arrDatas != null && arrDatas[i] != null && logModel != null) {
		                // The parent link uses the log id as read after the save above, narrowed
		                // from long to int.
		                arrDatas[i].parentId = (int) logModel.id; // 将扫描的结果加入日志当中
		            }
		        }
		        // Only batches the store reports as saved, with a result above 0, reach the
		        // returned list. With no detail entry the result is 0, so nothing is added.
		        if (saveVirusScanDetailEntry(arrDatas) > 0) {
		            details.addAll(Arrays.asList(arrDatas)); // 将已经存入数据库的病毒详情存到列表中，便于后续的计数
		        }
		    }
		    Map<Integer, List<VirusScanDetailModel>> result = new HashMap<Integer, List<VirusScanDetailModel>>();
			// The map holds a single entry, keyed by the log id, or by null when no log was given,
			// which HashMap allows.
			result.put(logModel != null ? Integer.valueOf((int) logModel.id) : null, details);
		    return result;
		}
		return null;
	}
	
	/*
	 * 删除特定的log信息
	 */
	public int deleteVirusLog(long... id) {
		return mVirusScanLogEntry != null ? mVirusScanLogEntry
				.deleteVirusLog(id) : -1;
	}
	
	private long saveVirusScanLogEntry(VirusScanLogModel data) {
		return mVirusScanLogEntry != null ? mVirusScanLogEntry
				.saveVirusLog(data) : 0;
	}

	/*
	 * 获取所有的详细列表。
	 */
	public List<VirusScanDetailModel> getAllVirusDetail() {
		return mVirusScanDetailEntry != null ? mVirusScanDetailEntry
				.getVirusDetailDatas() : null;
	}

	/*
	 * 获取特定Log日志的详细信息
	 */
	public List<VirusScanDetailModel> getVirusDetailDatasByParentId(int id) {
		return mVirusScanDetailEntry != null ? mVirusScanDetailEntry
				.getVirusDetailDatasByParentId(id) : null;
	}

	private long saveVirusScanDetailEntry(VirusScanDetailModel data) {
		return mVirusScanDetailEntry != null ? mVirusScanDetailEntry
				.saveVirusDetail(data) : 0;
	}

	private long saveVirusScanDetailEntry(VirusScanDetailModel[] datas) {
		return mVirusScanDetailEntry != null ? mVirusScanDetailEntry
				.saveVirusDetail(datas) : 0;
	}
	
	/*
	 * 删除特定的Detail详细信息
	 */
	public int deleteVirusDetail(long... id) {
		return mVirusScanDetailEntry != null ? mVirusScanDetailEntry
				.deleteVirusDetail(id) : -1;
	}

	/*
	 * 删除与ParentId相关的所有detail list
	 */
	public int deleteVirusDetailByParentId(int id) {
		return mVirusScanDetailEntry != null ? mVirusScanDetailEntry
				.deleteVirusDetailByParentId(id) : -1;
	}
	
	/*
	 * 修改删除标记
	 */
	public int updateVirusDetail(VirusScanDetailModel detailModels) {
		return mVirusScanDetailEntry != null ? mVirusScanDetailEntry
				.updateVirusDetail(detailModels) : -1;
	}

	/**
	 * Only PackageInfo and File sources fill the model; any other or null source gives an empty
	 * model. For both handled sources, getVirusState() must be set because its ordinal is read.
	 */
	private VirusScanDetailModel scanVirusInfo2DetailModel(ScanVirusInfo scanInfo) {
		VirusScanDetailModel virusDetails = new VirusScanDetailModel();
		if (scanInfo.getVirusSource() != null) {
			// 病毒来自于APK
			if (scanInfo.getVirusSource() instanceof PackageInfo) {

				PackageInfo pinfo = (PackageInfo) scanInfo.getVirusSource();
				// apk package name
				virusDetails.filePath = pinfo.packageName;
				// apk label
				virusDetails.mAPKLabel = pinfo.applicationInfo.loadLabel(
						mPackageManager).toString();
				// apk library of virus name
				virusDetails.virus = scanInfo.getVirusName();
				// apk library of virus type
				virusDetails.virusType = scanInfo.getType();
				// virus state
				virusDetails.virusState = scanInfo.getVirusState().ordinal();
			} else if (scanInfo.getVirusSource() instanceof File) {
				File pinfo = (File) scanInfo.getVirusSource();
				virusDetails.filePath = pinfo.getPath();
				virusDetails.virus = scanInfo.getVirusName();
				virusDetails.virusType = scanInfo.getType();
				virusDetails.virusState = scanInfo.getVirusState().ordinal();
			}
		}
		return virusDetails;
	}
}
