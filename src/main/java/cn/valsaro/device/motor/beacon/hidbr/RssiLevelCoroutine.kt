/*
 * Suspends until the RSSI_GET reply reaches RssiLevelCallback, then returns the level or -1.
 */
package cn.valsaro.device.motor.beacon.hidbr

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun queryRssiLevel(manager: HidBrManager) = suspendCancellableCoroutine<Int> {
    manager.writeResponseCommon(HidBrIndex.RSSI_GET,
        callback = RssiLevelCallback(manager, it))
}
