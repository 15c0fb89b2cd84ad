package cn.valsaro.library.album.data

/**
 * 点击相机的按钮
 */
object CaptureEvent : Event()
