/*
 * Base device listener with a Context getter, two variadic int-keyed event methods, a
 * FirmwareVersion binder, an enabled switch, an int pair setter and a two-string setter.
 */
package cn.valsaro.valsaro.business.device.control;

import android.content.Context;
import cn.valsaro.valsaro.business.device.firmware.FirmwareVersion;

public interface DeviceContextListener extends BaseDeviceListener {

    Context getContext();

    void dispatchEvent(int deleturl, Object... obj);

    void bindController(FirmwareVersion controller);

    void setEnabled(boolean status);

    void setPair(int index, int width);

    void setTexts(String text1, String text2);

    void notifyEvent(int deleturl, Object... obj);
}
