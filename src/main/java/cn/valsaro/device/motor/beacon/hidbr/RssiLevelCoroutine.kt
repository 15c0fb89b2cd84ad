package cn.valsaro.device.motor.beacon.hidbr

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until RssiLevelCallback resumes with the level byte, or -1.
 */
suspend fun HidBrManager.getRssiLevel() = suspendCancellableCoroutine<Int> {
    writeResponseCommon(HidBrIndex.RSSI_GET,
        response = RssiLevelCallback(this, it))
}
