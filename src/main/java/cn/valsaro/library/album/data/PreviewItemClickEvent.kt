package cn.valsaro.library.album.data

/**
 * 预览界面的 事件调度
 */
object PreviewItemClickEvent : Event() {}
