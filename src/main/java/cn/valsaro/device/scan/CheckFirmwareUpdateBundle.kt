/*
 * Wraps the callback-based firmware update check for a serial number in a suspend call. The call
 * starts in the activity's lifecycleScope and resumes with the bundle the callback hands back.
 */
package cn.valsaro.device.scan

import androidx.lifecycle.lifecycleScope
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.fwupdate.FirmwareBundle
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 检测固件更新。
 * [DeviceManager.checkFirmwareUpdate] 的 suspend 包装：回调返回 bundle 时恢复协程，回调中的错误被忽略。
 */
suspend fun BaseConnectActivity<*>.checkFirmwareUpdate(sn: String): FirmwareBundle? =
    suspendCoroutine { c ->
        lifecycleScope.launch {
            // The caller stays suspended until this callback runs, and the callback's second
            // argument is dropped.
            DeviceManager.checkFirmwareUpdate(sn, 2, false, true, true) { bundle, _ ->
                c.resume(bundle)
            }
        }
    }
