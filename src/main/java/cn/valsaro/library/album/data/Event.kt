package cn.valsaro.library.album.data

/**
 * bus 事件基类
 */
open class Event
