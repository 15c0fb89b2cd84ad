/*
 * Base device listener with two variadic int-keyed event calls, a range callback carrying two
 * longs, and untagged variadic values.
 */
package cn.valsaro.valsaro.business.device.control;

public interface EventDispatcher extends BaseDeviceListener {

    void dispatchEvent(int deleturl, Object... obj);

    void onRange(int deleturl, long space, long total);

    void notifyEvent(int deleturl, Object... obj);

    void onValues(Object... obj);
}
