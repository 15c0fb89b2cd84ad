/*
 * Base device listener with start and stop callbacks and variadic int-keyed event dispatch.
 */
package cn.valsaro.valsaro.business.device.control;

public interface StateController extends BaseDeviceListener {

    void onStop();

    void onStart();

    void dispatchEvent(int deleturl, Object... obj);
}
