/*
 * Root listener contract: its one method hands an implementer a BluetoothEvent to bind to.
 */
package cn.valsaro.valsaro.business.device.control;

import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.valsaro.common.base.Marker2;

public interface BaseDeviceListener extends Marker2 {

    void bindDevice(BluetoothEvent o);
}
