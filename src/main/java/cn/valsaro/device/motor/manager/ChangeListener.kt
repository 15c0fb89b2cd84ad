/*
 * Contract for callbacks that report a named boolean state changing.
 */
package cn.valsaro.device.motor.manager

interface ChangeListener {
    fun onValueChanged(name: String, newValue: Boolean)
}
