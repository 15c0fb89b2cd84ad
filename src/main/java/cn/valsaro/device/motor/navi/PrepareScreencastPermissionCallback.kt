/*
 * Continues screencast preparation once the wifi p2p permission check answers. On permission it
 * passes the same continuation and settings on; on denial it cancels the continuation.
 */
package cn.valsaro.device.motor.navi

import android.content.Context
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.device.appWidget.log
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import kotlinx.coroutines.CancellableContinuation

internal class PrepareScreencastPermissionCallback(
    private val cor: CancellableContinuation<Unit>,
    private val activity: BaseActivity<*>,
    private val device: NbBluetoothDevice,
    private val applicationContext: Context,
    private val refresh: Boolean,
    private val wifiTimeout: Long
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        log("prepareScreencast: has permission $p1")
        if (p1) {
            // The continuation is passed on and is not resumed here.
            DashNaviDataMessenger.prepareScreencastPrepare(cor, activity, device, applicationContext, refresh, wifiTimeout)
        } else {
            // The waiting coroutine resumes with a failure that carries this message.
            cor.cancel(Throwable("Please check wifi p2p permission"))
        }
    }
}
