package com.garrorel.sandbox.sdk.app;

import java.util.List;

/**
 * 该类内包含沙箱应用的管理操作，以及沙箱的全局数据管理。
 * 
 * 
 */
public abstract class AppManager {

    /**
     * Only subclasses can construct it, and Sandbox.getAppManager returns the instance. The lists
     * are raw: getAppList holds App objects per its Javadoc, while the activity queries leave the
     * element type unstated. removeAllAppData clears private directories only, and removeAllData
     * also removes the apps.
     */
    protected AppManager() {
    }

    /**
     * 获取指定包名的应用实例。
     * 
     * @param packageName
     *            应用的包名。
     * @return 应用实例
     */
    public abstract App getApp(String packageName);

    /**
     * 获取沙箱内的应用列表。
     * 
     * @return {@link App} 列表
     */
    public abstract List getAppList();

    /**
     * 获取与指定包名的应用绑定的沙箱文件名。
     * 
     * @param packageName
     *            应用的包名。
     * @return 沙箱文件名
     */
    public abstract String getCoralFileName(String packageName);

    /**
     * 沙箱内指定包名的应用的版本号。
     * @param packageName
     *            应用包名
     * @return 版本号
     */
    public abstract int getPackageVersionCode(String packageName);

    /**
     * 沙箱内指定包名的应用的版本名。
     * @param packageName
     *            应用包名
     * @return 版本名
     */
    public abstract String getPackageVersionName(String packageName);

    /**
     * 沙箱内指定包名的应用的封装版本。
     * @param packageName
     *            应用包名
     * @return 封装版本
     */
    public abstract String getPackageWrappingVersion(String packageName);

    /**
     * 当前沙箱内正在运行的应用个数。
     * 
     * @return 沙箱内正在运行应用的个数
     */
    public abstract int getRunningAppCount();

    /**
     * 获取沙箱界面 <code>Activity</code> 列表。
     * 
     * @return 沙箱界面列表
     */
    public abstract List querySandboxActivities();

    /**
     * 获取 IUAP 沙箱界面列表。
     * 
     * @return 沙箱界面列表
     */
    public abstract List querySandboxActivitiesForIUAP();

    /**
     * 清空沙箱内应用的私有目录。
     * 
     * @return 错误码
     */
    public abstract int removeAllAppData();

    /**
     * 删除所有的沙箱应用和沙箱数据。
     * 
     * @return 错误码
     */
    public abstract int removeAllData();
}
