/*
 * Options for picking album media: type, item count, whether photo or video capture is allowed,
 * and a maximum duration.
 */
package cn.valsaro.react.bean

data class SelectAlbumParameter(
    val type: String,
    val count: Int,//选择照片数量
    val canTakePhoto: Boolean,//是否同时拍照
    val canRecord: Boolean,//是否同时录制视频
    val maxDuration: Int,//最大时长
)
