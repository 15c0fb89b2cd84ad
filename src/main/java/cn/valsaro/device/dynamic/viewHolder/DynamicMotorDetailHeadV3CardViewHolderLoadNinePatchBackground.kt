/*
 * Applies a nine-patch image file as the V3 card container's background, with the path looked up
 * on the IO dispatcher.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.ViewGroup

import cn.valsaro.library.bluetooth.dynamic.utils.setNinePatchBgFromFile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 给container设置NinePatch背景，路径在IO线程获取
 */
internal suspend fun DynamicMotorDetailHeadV3CardViewHolder.loadNinePatchBackgroundBody(container: ViewGroup) {
    val path = withContext(Dispatchers.IO) {
        loadNinePatchBackgroundPath()
    } ?: return
    // Reached only for a non-blank path; otherwise the background is left unchanged.
    setNinePatchBgFromFile(container, path)
}
