/*
 * Shared constants for animated resources: light and dark video and background file names, the
 * ready event, a minimum height for new resources, and data keys.
 */
package cn.valsaro.device.dynamic.detail

private const val TAG = "AnimResourceManager"
// 浅色模式动图视频资源名
private const val LIGHT_VIDEO_NAME = "anim.mp4"
// 深色模式动图视频资源名
private const val DARK_VIDEO_NAME = "anim_dark.mp4"
// 浅色模式图片资源名
private const val LIGHT_BG_IMAGE_NAME = "bg.png"
// 深色模式图片资源名
private const val DARK_BG_IMAGE_NAME = "bg_dark.png"

// 动图准备完成事件
const val EVENT_ANIM_READY = "anim_ready"
// 新动图资源最小高度
const val NEW_RESOURCE_MIN_HEIGHT = 900

// 视频、背景图数据的 key
private const val KEY_VIDEO_DATA = "video_data"

private const val KEY_BG_IMAGE_DATA = "bg_image_data"
