/*
 * Parses each advertisement with ScanRecord and builds a DeviceType from its bleType and a name,
 * preferring the system device name and falling back to the advertised one. The chain is then
 * continued, and the returned wrapper is rewrapped as a ScanRecordDevice that carries the parsed
 * record and type. A record that fails to parse stops the chain and yields null.
 */
package cn.valsaro.library.nbbluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;
import cn.valsaro.library.bluetooth.DeviceType;
import cn.valsaro.library.bluetooth.scan.ScanInterceptor;
import cn.valsaro.library.nbdebug.INbDebugScanTracker;
import cn.valsaro.library.nbdebug.NbDebug;

public class ScanRecordParserInterceptor implements ScanInterceptor {
    INbDebugScanTracker scanTracker = NbDebug.INSTANCE.getScanTracker();

    @Override
    public BluetoothDeviceWrapper intercept(Chain chain) {
        BluetoothDevice device = chain.device();
        byte[] scanRecord = chain.scanRecord();
        String name = device.getName();
        DeviceType type = new DeviceType();

        ScanRecord scanData = ScanRecord.parse(scanRecord);
        if (scanData == null) {
            // Returns before proceeding, so later interceptors never see an advertisement that
            // ScanRecord could not parse.
            return null;
        } else {
            type.setBleType(scanData.getBleType());
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the advertised
            // name.
            if (TextUtils.isEmpty(name)) {
                type.setDeviceName(scanData.getDeviceName());
            } else {
                type.setDeviceName(name);
            }
        }
        BluetoothDeviceWrapper wrapper = chain.proceed(device,chain.rssi(),chain.scanRecord());

        //添加解析记录
        ScanRecordDevice scanRecordDevice = new ScanRecordDevice(wrapper,scanData);
        scanRecordDevice.setDeviceType(type);

        return scanRecordDevice;
    }

    public static class ScanRecordDevice extends BluetoothDeviceWrapper {
        private ScanRecord mScanRecord;
        public ScanRecordDevice(BluetoothDeviceWrapper deviceWrapper, ScanRecord scanRecord) {
            super(deviceWrapper.getDevice(), deviceWrapper.getRssi(),deviceWrapper.getScanRecord());
            mScanRecord = scanRecord;
        }

        public ScanRecord scanRecord(){
            return mScanRecord;
        }


    }
}
