/*
 * Turns one route calculation into a suspended result. Each callback first unregisters this
 * listener, then resumes the continuation. On success it resumes with the paths; on failure it
 * shows the calculate-route error dialog and resumes with a CommonException carrying the code and
 * message.
 */
package cn.valsaro.device.motor.navi

import android.content.Context
import android.util.Log
import cn.valsaro.library.map.navi.NBNaviPath
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.SimpleNaviListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class NaviRouteListener(
    private val client: IValsaroNavi,
    private val cor: CancellableContinuation<List<NBNaviPath>>,
    private val context: Context,
    private val errorDialogPositiveListener: () -> Unit
) : SimpleNaviListener() {
    override fun onCalculateRouteSuccess(paths: List<NBNaviPath>) {
        // Removing the listener first keeps later route callbacks from resuming the same
        // continuation again.
        client.removeNaviListener(this)
        Log.d("NaviHelper", "onCalculateRouteSuccess: ${Thread.currentThread()}")
        cor.resume(paths)
    }

    override fun onCalculateRouteFailure(errorCode: Int?, msg: String?) {
        client.removeNaviListener(this)
        showCalculateRouteError(context, client, errorCode, errorDialogPositiveListener)
        cor.resumeWithException(CommonException(errorCode, msg))
    }
}
