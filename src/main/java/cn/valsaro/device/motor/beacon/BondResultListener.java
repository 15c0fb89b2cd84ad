/*
 * Callback reporting whether a bond attempt succeeded, with its bond type.
 */
package cn.valsaro.device.motor.beacon;

public interface BondResultListener {
    void bondDone(boolean isSuccess, int bondType);
}
