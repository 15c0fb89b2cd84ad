/*
 * Pushes an animation resource's background image and video onto the V3 card view.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager

internal suspend fun DynamicMotorDetailHeadV3CardViewHolder.setAnimResourceBody(resource: AnimResource) {
    AnimResourceManager.getBackgroundImageData(resource)?.also {
        cardView.setBgImageData(it)
    }
    val videoData = AnimResourceManager.getVideoData(resource)
    // Unlike the image, the video result is passed on without a null check.
    cardView.setVideoData(videoData)
}
