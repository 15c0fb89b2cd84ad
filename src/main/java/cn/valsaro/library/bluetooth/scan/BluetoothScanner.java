/*
 * Contract for a scanner that takes a rule config and a listener, starts and cancels scans,
 * reports whether it is scanning, and releases itself.
 */
package cn.valsaro.library.bluetooth.scan;

public interface BluetoothScanner {

    void setScanRuleConfig(ScanRuleConfig config);

    void setScanListener(OnBluetoothScanListener listener);

    boolean startScan();

    void cancelScan();

    boolean isDiscovering();

    /**
     * 释放资源
     */
    void release();
}
