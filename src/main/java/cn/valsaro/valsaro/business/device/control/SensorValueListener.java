/*
 * Adds one float value setter on top of every DeviceDataListener method.
 */
package cn.valsaro.valsaro.business.device.control;

public interface SensorValueListener extends DeviceDataListener {

    void setValue(float percent);
}
