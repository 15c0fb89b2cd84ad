package cn.valsaro.library.album.data

/**
 * 选择完成事件
 */
object SelectCompleteEvent : Event()
