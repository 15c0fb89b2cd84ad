/*
 * Cancellation callback for a route calculation: it unregisters the given listener from the navi
 * client so that listener gets no further results, ignoring the cause.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.NaviListener

internal class NaviRouteCancelHandler(
    private val client: IValsaroNavi,
    private val naviListener: NaviListener
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        client.removeNaviListener(naviListener)
    }

}
