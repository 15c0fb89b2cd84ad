package cn.valsaro.library.album.data

/**
 * 刷新数据源
 */
object RefreshEvent : Event()
