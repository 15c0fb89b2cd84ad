package cn.valsaro.library.album.data

/**
 * 切换到照相机tab的事件
 */
object SwitchCameraEvent: Event()
