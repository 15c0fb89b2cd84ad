/*
 * Applies a nine-patch image file as a container's background, first resolving the file path on
 * the IO dispatcher.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.ViewGroup

import cn.valsaro.library.bluetooth.dynamic.utils.setNinePatchBgFromFile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 给container设置NinePatch背景
 * 路径在IO线程获取
 */
internal suspend fun DynamicMotorDetailHeadV2CardViewHolder.applyNinePatchBackground(container: ViewGroup) {
    val path = withContext(Dispatchers.IO) {
        loadNinePatchBackgroundPath()
    } ?: return
    // Reached only when a non-blank path came back; a null path returns early and leaves the
    // container's background as it was.
    setNinePatchBgFromFile(container, path)
}
