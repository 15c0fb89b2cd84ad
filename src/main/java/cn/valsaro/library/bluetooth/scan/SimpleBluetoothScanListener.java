package cn.valsaro.library.bluetooth.scan;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

import java.util.List;

/**
 * A scan listener whose callbacks do nothing, so a caller overrides only the events it needs.
 */
public class SimpleBluetoothScanListener implements OnBluetoothScanListener<BluetoothDeviceWrapper> {

    @Override
    public void onBluetoothScanStarted() {
    }

    @Override
    public void onBluetoothFound(BluetoothDeviceWrapper device) {
    }

    @Override
    public void onBluetoothScanFinished(List<BluetoothDeviceWrapper> devices) {
    }

    @Override
    public void onBluetoothScanCancel() {
    }

    @Override
    public void onBluetoothScanFailed() {
    }
}
