/*
 * Chooses a Q&A thumbnail: the first video's cover image, or else the first image passed through
 * getThumbnail with 600, or else an empty string.
 */
package cn.valsaro.moment.myspace.creation

import cn.valsaro.tools.util.getThumbnail


internal fun getThumbnail(images: List<QAImage>, videos: List<QAVideo>): String {
    return when {
        videos.isNotEmpty() -> videos.first().video_img
        images.isNotEmpty() -> getThumbnail(images.first().img, 600)
        else -> ""
    }
}
