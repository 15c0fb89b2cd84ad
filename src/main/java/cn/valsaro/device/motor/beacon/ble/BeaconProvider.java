/*
 * Source of RSSI updates, delivered to the listener given in setListener.
 */
package cn.valsaro.device.motor.beacon.ble;

public interface BeaconProvider {

    void setListener(BeaconListener listener);
}
