/*
 * Pairs a type name with the app records grouped under it.
 */
package com.galnovex.emm.hgclient.appstore.database;

import java.util.List;

public class AppDataList {
	
	public String typename;
	
	public List<AppDataInfo> groupList;
}
