package cn.valsaro.library.screencast

/**
 * 自定义 socket 异常
 */
class RtpSocketException(cause: Throwable): SenderPrepareException(cause)
