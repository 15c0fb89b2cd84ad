/*
 * Holds connection-attempt and success counters under a tag; the fields are public and updated
 * without synchronization.
 */
package cn.valsaro.device.motor.beacon.ble;

public class BeaconStatistics {
    public String mTag;

    public int mConnectCount;

    public int mConnectSuccessCount;

    public int mConnectFailedCount;

    public void countConnect(){
        mConnectCount++;
    }

    public void countConnectSuccess(){
        mConnectSuccessCount ++;
    }
}
