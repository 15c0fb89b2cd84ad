package cn.valsaro.device.motor.navi

/**
 * 带错误码的异常，用来判断是哪里出了问题
 */
class CommonException(val code: Int?, msg: String?) : Throwable(msg)
