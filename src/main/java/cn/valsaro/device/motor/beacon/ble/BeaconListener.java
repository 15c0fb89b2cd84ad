/*
 * Callback receiving an RSSI reading together with a threshold and difference.
 */
package cn.valsaro.device.motor.beacon.ble;

public interface BeaconListener {
    void onRSSIUpdate(int r, double threshold, float diff);
}
