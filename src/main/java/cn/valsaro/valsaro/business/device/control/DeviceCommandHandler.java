/*
 * Adds int-keyed command dispatch with variadic arguments and a reset callback to the connection
 * listener contract.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DeviceCommandHandler extends DeviceConnectionListener {

    void dispatchEvent(int command, Object... obj);

    void onReset();
}
