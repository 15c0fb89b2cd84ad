/*
 * Does the same lookup as getAnimData but passes the background image and video as File objects.
 * The callback runs only when loadAnimResource returns a resource.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.dynamic.detail.AnimResourceManager

import java.io.File

// 获取可视化音频文件
suspend fun getAnimFile(url: String, callback: (background: File?, video: File?) -> Unit) {
    val context = AppManager.getValidActivityOrContext() ?: DeviceApplication.context
    // Scaling is turned off for this load.
    AnimResourceManager.loadAnimResource(
        context = context,
        url = url,
        scaleEnable = false
    )?.let { result ->
        callback(
            AnimResourceManager.getBackgroundImage(context, result),
            AnimResourceManager.getVideo(context, result)
        )
    }
}
