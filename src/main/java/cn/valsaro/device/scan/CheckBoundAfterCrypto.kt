/*
 * Runs three activity checks in order: it stops when checkSupReplaceInitSn or skipCheckBound
 * returns true, and otherwise calls checkIfBound.
 */
package cn.valsaro.device.scan

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

/**
 * 设备绑定检测
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
internal suspend fun BaseConnectActivity<*>.checkBoundAfterCrypto(device: NbBluetoothDevice) {
    // 这里检测是否需要替换设备的初始SN
    if (checkSupReplaceInitSn(device)) return

    // 绑定是否进行检测
    if (skipCheckBound(device)) return

    checkIfBound(device)

}
