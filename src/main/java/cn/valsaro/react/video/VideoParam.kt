/*
 * Source and repeat flag that setVideoParams passes to VideoWidget.bind.
 */
package cn.valsaro.react.video

data class VideoParam(val source: String, val repeat: Boolean)
