/*
 * Mutable holder of one BLE registration: carUUID keys it, the rest configure scan filtering,
 * signal threshold and type.
 */
package com.vivo.car.networking.sdk.nearby.api.ble;

import android.bluetooth.le.ScanFilter;

/**
 * BLE配置数据类，可用于扫描过滤条件，同时也是注册/反注册的标识
 */
public final class BleConfig {
    public String carUUID;//唯一标识

    public ScanFilter scanFilter;//ScanFilter对象，可以填写MAC地址和UUID

    public int min_rssi;//最小RSSI(信号强度)

    public String custom;//定制化字段

    public String carTypeCode;
}
