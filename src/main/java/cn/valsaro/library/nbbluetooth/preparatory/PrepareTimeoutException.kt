package cn.valsaro.library.nbbluetooth.preparatory

/**
 * 准备过程超时时抛出的异常
 * @param [step] 当前步骤
 */
class PrepareTimeoutException(val step: Int) : Throwable()
