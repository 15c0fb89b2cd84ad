/*
 * Receives the remaining whole seconds. A value of 0 means the countdown has ended.
 */
package cn.valsaro.account.verificationcode

interface CountDownTimerView {
    fun onTimerTick(secondUntilFinished: Int)
}
