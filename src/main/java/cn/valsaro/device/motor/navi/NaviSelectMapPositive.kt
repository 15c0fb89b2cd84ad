/*
 * Runs an optional suspend listener; a null receiver does nothing.
 */
package cn.valsaro.device.motor.navi

internal suspend fun (suspend () -> Unit)?.runPositiveListener() {
    this?.invoke()
}
