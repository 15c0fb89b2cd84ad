/*
 * Connection types: Bluetooth, LTE_V or Wi-Fi.
 */
package com.oplus.ocs.carlink.model;

/**
 * 连接类型
 */
public enum ConnectType {
    /**
     * 蓝牙连接
     */
    BLUETOOTH,

    LTE_V,

    /**
     * WIFI连接
     */
    WIFI
}
