package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandbox.util.NetworkStat;
import com.garrorel.sandboxImpl.policy.NetworkDimension;

import java.io.Serializable;
import java.util.List;

/**
 * 网络函数，运行条件限制。
 * 
 * 
 */
public abstract class SBPDimensionNetwork implements SBPolicyDimension, Serializable {
    /**
     * Fixed at 1 for Java serialization. Change it only when the serialized form changes
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;

    protected SBPDimensionNetwork() {
    }

    /**
     * 新建网络维度实例。
     * @return 网络维度实例
     */
    public static SBPDimensionNetwork newInstance() {
        // Use the result with SandboxPolicy.addDimension, since it also implements
        // SBPolicyDimension.
        return new NetworkDimension();
    }

    /**
     * 添加被允许运行Wifi的 MAC地址列表。
     * 
     * @param macAddress
     *            指定运行wifi的mac地址列表
     * @return 错误码
     */
    public abstract int addAllWifiMac(List macAddress);

    /**
     * 添加被允许运行的 Wifi SSID 列表。
     * 
     * @param wifiSSID
     *            SSID 列表
     * @return 错误码
     */
    public abstract int addAllWifiSSID(List wifiSSID);

    /**
     * 添加被允许运行 Wifi 的 MAC 地址。
     * 
     * @param macAddress
     *            指定运行 wifi 的 mac 地址
     * @return 错误码
     */
    public abstract int addWifiMac(String macAddress);

    /**
     * 添加被允许运行的 Wifi SSID。
     * 
     * @param wifiSSID
     *            被允许运行 Wifi SSID
     * @return 错误码
     */
    public abstract int addWifiSSID(String wifiSSID);

    /**
     * 设置运行网络限制类型。
     * 
     * @param statNetworkType
     *            网络配置
     * @return 错误码
     */
    public abstract int setNetworkType(NetworkStat statNetworkType);

    /**
     * Redeclared abstract so each implementation must supply its own text instead of the Object
     * default.
     */
    @Override
    public abstract String toString();
}
