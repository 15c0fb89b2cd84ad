/*
 * Fetches the background animation bean for a device. A public key is needed first. The request
 * sends 0 for shared devices and 1 otherwise, and it blocks until the call returns. A missing key
 * or any exception yields null, and exceptions are logged.
 */
package cn.valsaro.device.dynamic.detail

import android.util.Log

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.network.DeviceJava1ApiSource

import com.valsaro.logger.NBlog

/**
 * 请求获取动图资源
 */
suspend fun AnimResourceManager.requestAnimResourceBlock(
    sn: String,
    device: DeviceBean,
): AnimResourceBean? {
    return runCatching {
        val publicKey = getPublicKey() ?: return null
        DeviceJava1ApiSource.getDeviceAnimResource(
            sn, if (device.isShareDevice) 0 else 1, publicKey, device.color
        ).blockingSingle().data?.bgAnimation
    }.onFailure {
        NBlog.i("AnimResourceManager", "requestAnimResource: error = ${Log.getStackTraceString(it)}")
    }.getOrNull()
}
