package com.module.base.phoneinfo;

public interface IPackageCacheSize {
	/**
	 * Reports one package's cache size. succeeded tells whether the size query worked.
	 */
	void onGetPackageCacheSize(String pkgName, long cacheSize, boolean succeeded) ;
}
