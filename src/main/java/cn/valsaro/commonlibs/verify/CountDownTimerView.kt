/*
 * Receives the whole seconds left in a countdown; zero means it has finished.
 */
package cn.valsaro.commonlibs.verify

interface CountDownTimerView {
    fun onTimerTick(secondUntilFinished: Int)
}
