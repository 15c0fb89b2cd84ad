/*
 * Loads the animation resource for the url and passes its background image and video bytes to the
 * callback. The resource is loaded with the current activity when available, else the application
 * context.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager

// 获取可视音频文件 byte array
suspend fun getAnimData(url: String, callback: (background: ByteArray?, video: ByteArray?) -> Unit) {
    val context = AppManager.getValidActivityOrContext() ?: DeviceApplication.context
    // If loading gives null, the function returns without ever calling the callback.
    val animFiles: AnimResource = AnimResourceManager.loadAnimResource(
        context = context,
        url = url,
        scaleEnable = false
    ) ?: return
    val backgroundByteArray = AnimResourceManager
        .getBackgroundImageData(animFiles)
    val videoByteArray = AnimResourceManager
        .getVideoData(animFiles)
    // Either array may be null and is passed on as is.
    callback(backgroundByteArray, videoByteArray)
}
