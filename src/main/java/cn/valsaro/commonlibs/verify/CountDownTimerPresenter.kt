/*
 * Wraps Android's CountDownTimer so the view gets whole seconds remaining on each tick and zero on
 * finish; only one timer is held at a time.
 */
package cn.valsaro.commonlibs.verify

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

class CountDownTimerPresenter(val view: CountDownTimerView) {
    private var countDownTimer: CountDownTimer? = null


    fun startCountDown(millisInFuture: Long, countDownInterval: Long) {
        // Stops any earlier timer so it can't keep ticking into the same view.
        cancelCountDown()
        countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onFinish() {
                view.onTimerTick(0)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Truncates toward zero, so 5999 ms reports as 5.
                val secondUntilFinished = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                view.onTimerTick(secondUntilFinished.toInt())
            }
        }
        countDownTimer!!.start()
    }

    fun cancelCountDown() {
        countDownTimer?.cancel()
    }


}
