package com.module.base.phoneinfo;

public interface IPackageSizeListener {
	/**
	 * info is the one object its PkgSizeObserver reuses for every callback. Copy the fields to
	 * keep them.
	 */
	void onGetPackageSizeInfo(PkgSizeObserver.PackageSizeInfo info, boolean succeeded);
}
