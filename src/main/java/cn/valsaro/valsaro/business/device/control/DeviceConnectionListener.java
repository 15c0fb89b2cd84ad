/*
 * Callbacks that track a connection: device changes, a chosen connect target, one batch of found
 * addresses, and disconnection. The nested ConnectTarget pairs an address string with an optional
 * device object.
 */
package cn.valsaro.valsaro.business.device.control;

import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.valsaro.common.base.Marker2;

public interface DeviceConnectionListener extends Marker2 {

    class ConnectTarget {
        private String address;
        private NbBluetoothDevice device;

        /**
         * Address-only target; getDevice returns null for targets built this way.
         */
        public ConnectTarget(String deviceFull) {
            this.address = deviceFull;
        }

        public ConnectTarget(String deviceFull, NbBluetoothDevice device) {
            this.address = deviceFull;
            this.device = device;
        }

        public String getAddress() {
            return address;
        }

        public NbBluetoothDevice getDevice() {
            return device;
        }
    }

    void onDeviceChanged(BluetoothEvent flags);

    void onTargetChanged(ConnectTarget flag);

    /**
     * All found addresses arrive together as one array rather than one call per address.
     */
    void onAddressesFound(String[] width);

    void onDisconnected();
}
