/*
 * Extends the base device listener with an Android Context getter and an index setter.
 */
package cn.valsaro.valsaro.business.device.control;

import android.content.Context;

public interface ContextIndexListener extends BaseDeviceListener {

    Context getContext();

    void setIndex(int index);
}
