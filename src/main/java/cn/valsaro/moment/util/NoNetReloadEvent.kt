package cn.valsaro.moment.util

/**
 * 无网络重新加载
 */
class NoNetReloadEvent(override var handled: Boolean = false) : IMomentEvent
