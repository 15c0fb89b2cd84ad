/*
 * Process-wide holder for one IBarrierStatusHelper; getBarrierStatus returns null until
 * setBarrierStatus has been called.
 */
package cn.valsaro.device.motor.beacon;

import com.valsaro.device.keepalive.IBarrierStatusHelper;

public class BeaconBarrierManager {

    private IBarrierStatusHelper mBarrierStatus;

    public static BeaconBarrierManager getInstance(){
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder{
        private static BeaconBarrierManager sInstance = new BeaconBarrierManager();
    }

    public void setBarrierStatus(IBarrierStatusHelper barrierStatusHelper){
        mBarrierStatus = barrierStatusHelper;
    }

    public IBarrierStatusHelper getBarrierStatus(){
        return mBarrierStatus;
    }
}
