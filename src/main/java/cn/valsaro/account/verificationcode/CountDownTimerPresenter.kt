/*
 * Wraps a single CountDownTimer and reports the remaining whole seconds to its view, ending with
 * 0.
 */
package cn.valsaro.account.verificationcode

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

class CountDownTimerPresenter(val view: CountDownTimerView) {
    private var countDownTimer: CountDownTimer?=null
    fun startCountDown(millisInFuture: Long, countDownInterval: Long) {
        // Cancelling first keeps a restart from leaving two timers ticking.
        cancelCountDown()
        countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Truncates: 59500 ms reports 59.
                view.onTimerTick(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt())
            }

            override fun onFinish() {
                view.onTimerTick(0)
            }
        }
        countDownTimer?.start()
    }

    fun cancelCountDown() {
        countDownTimer?.cancel()
    }
}
