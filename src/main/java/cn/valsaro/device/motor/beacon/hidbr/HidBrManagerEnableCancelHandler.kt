/*
 * Logs a cancellation and runs the given unregister action whatever the cause.
 */
package cn.valsaro.device.motor.beacon.hidbr

internal class HidBrManagerEnableCancelHandler(
    private val manager: HidBrManager,
    private val listenerUnregister: () -> Unit
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        manager.log("open：取消")
        listenerUnregister()
    }
}
