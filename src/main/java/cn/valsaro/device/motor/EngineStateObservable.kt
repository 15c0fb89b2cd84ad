/*
 * Property delegate that, after each assignment, tells the listeners in
 * device.engineStateChangeListeners the new Boolean value; when the new value equals the old one,
 * no listener is called.
 */
package cn.valsaro.device.motor

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

private class EngineStateObservable(initialValue: Boolean, private val device: MotorDevice) :
    ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        device.engineStateChangeListeners.forEach {
            if (oldValue != newValue) {
                it.onStateChanged(newValue)
            }
        }
    }
}
