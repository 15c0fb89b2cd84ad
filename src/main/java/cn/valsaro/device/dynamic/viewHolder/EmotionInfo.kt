/*
 * Holds an emotion resource's id, image URL and date, all nullable.
 */
package cn.valsaro.device.dynamic.viewHolder

data class EmotionInfo(val resourceId: String?, val imgUrl: String?, val resourceDate: String?)
