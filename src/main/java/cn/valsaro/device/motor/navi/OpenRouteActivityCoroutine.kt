/*
 * Coroutine body that records the given location in the navigation history through
 * DashNaviHistoryManager.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.map.location.NBLocation

import kotlinx.coroutines.CoroutineScope

internal class OpenRouteActivityCoroutine(private val location: NBLocation) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(p0: CoroutineScope) {
        DashNaviHistoryManager.addHistory(location)
    }
}
