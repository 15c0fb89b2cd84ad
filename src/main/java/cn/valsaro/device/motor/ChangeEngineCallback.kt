/*
 * Zero-argument function that passes the fixed code 102 to an optional callback.
 */
package cn.valsaro.device.motor

internal class ChangeEngineCallback(private val callback: ((Int) -> Unit)?) : () -> Unit {

    override fun invoke() {
        callback?.invoke(102)
    }
}
