/*
 * Broad settings sink that extends Marker2 directly rather than BaseDeviceListener, so it receives
 * its BluetoothEvent through setDevice instead of bindDevice. The rest are typed setters: twelve
 * single floats and a float triple, ten single booleans plus a boolean pair and a four-boolean
 * call, three shorts, one int and two int pairs, and two boolean-with-int calls, closed by the
 * no-argument reset and clearState.
 */
package cn.valsaro.valsaro.business.device.control;

import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.valsaro.common.base.Marker2;

public interface DeviceSettingsListener extends Marker2 {

    void setDevice(BluetoothEvent flags);

    void setBoolE(boolean status);

    void setBoolIntValue(boolean status, int status2);

    void setIntValue(int index);

    void setShortB(short flags);

    void setBoolIntB(boolean status, int status2);

    /**
     * Four independent booleans are delivered in a single call rather than through four setters.
     */
    void setFlags(boolean status, boolean flags, boolean flags2, boolean flags3);

    void setFloatD(float flags);

    void setFloatH(float percent);

    void setFloatK(float percent);

    void setIntPair(int index, int width);

    void setFloatValue(float index);

    void setBoolValue(boolean index);

    void setBoolPair(boolean index, boolean width);

    void setBoolK(boolean index);

    void setBoolD(boolean index);

    void setShortValue(short value);

    void setFloatG(float percent);

    void setFloatL(float percent);

    void setFloatB(float index);

    void setBoolF(boolean status);

    void setBoolC(boolean status);

    void setBoolB(boolean status);

    void setShortC(short flags);

    void setFloatI(float percent);

    void setFloatTriple(float index, float width, float index2);

    void setFloatE(float percent);

    void setFloatF(float percent);

    void setFloatC(float index);

    void setIntPairB(int index, int width);

    void setFloatJ(float percent);

    void setBoolL(boolean status);

    void setBoolH(boolean status);

    void setBoolG(boolean status);

    void reset();

    void clearState();
}
