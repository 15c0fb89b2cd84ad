/*
 * Pushes an animation resource's background image and video onto the card view, looking up each
 * one from the resource manager.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager

internal suspend fun DynamicMotorDetailHeadV2CardViewHolder.applyAnimResourceNewWay(resource: AnimResource) {
    val imageData = AnimResourceManager.getBackgroundImageData(resource)
    // Each setter is skipped when its lookup yields null, so the card keeps whatever data it
    // already had.
    if (imageData != null) {
        cardView.setBgImageData(imageData)
    }
    val videoData = AnimResourceManager.getVideoData(resource)
    if (videoData != null) {
        cardView.setVideoData(videoData)
    }
}
