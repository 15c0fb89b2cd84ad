package cn.valsaro.library.screencast

/**
 * Sender 准备工作异常，如 RTP 准护异常等
 */
open class SenderPrepareException(cause: Throwable) : Exception(cause)
