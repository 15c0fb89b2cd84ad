/*
 * Suspends while the manager's getRssiLevel runs; nothing else happens here.
 */
package cn.valsaro.device.motor.beacon.hidbr

suspend fun HidBrManager.setRssiLevelCoroutine() {
    getRssiLevel()
}
