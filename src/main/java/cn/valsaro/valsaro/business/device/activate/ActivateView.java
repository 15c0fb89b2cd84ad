/*
 * The presenter casts its view to this type to report errors, CPU status reads and activation
 * results.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.content.Context;

import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;

public interface ActivateView extends BaseDeviceListener {

	void showError(int failed_communication, Object... args);

	Context getContext();

	void onStatusUpdated();

	void onActivateSuccess();

	void onActivateFailed();


}
