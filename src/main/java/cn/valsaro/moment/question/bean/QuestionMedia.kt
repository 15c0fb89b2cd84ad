package cn.valsaro.moment.question.bean

/**
 * 环信里面的图片视频用到的bean
 * type:1-图片，2-视频，3-h5
 */
data class QuestionMedia(val path: String, val type: Int, val frame: String? = null)
