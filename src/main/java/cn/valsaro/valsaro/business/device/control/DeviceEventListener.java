/*
 * Base device listener with an enabled switch, variadic int-keyed event dispatch and a Context
 * getter.
 */
package cn.valsaro.valsaro.business.device.control;

import android.content.Context;

public interface DeviceEventListener extends BaseDeviceListener {

    void setEnabled(boolean enabled);

    void dispatchEvent(int deleturl, Object... obj);

    Context getContext();
}
