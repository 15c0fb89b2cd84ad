/*
 * Controls a power-saving lock overlay. Tapping lockView shows lockLayout and drops the screen
 * brightness to zero; finishing a slide on unlockView restores the saved brightness and fades the
 * overlay out. On the first tap a dialog explains the feature, and only confirming it sets the
 * preference that skips the dialog and dims. The original brightness is captured once, on the
 * first dim, and reused for every restore. The view context must be an Activity, because
 * brightness is set on its window.
 */
package cn.valsaro.device.motor.navi

import android.app.Activity
import android.view.View
import androidx.core.view.isVisible
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.widget.SlidingButton
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.fadeIn
import cn.valsaro.tools.util.fadeOut

class LockViewController(lockView: View, val lockLayout: View, unlockView: SlidingButton) {

    var lockViewClickListener: View.OnClickListener? = null
    var onSlideFinish: (() -> Unit)? = null

    /**
     * 原屏幕亮度，退出锁屏界面时恢复为这个值
     * */
    private var preScreenBrightness: Float? = null

    /**
     * 屏幕调至0亮度
     * */
    private val dimScreenRunnable = Runnable {
        // The cast fails if lockLayout was not inflated with an Activity context.
        val context = lockLayout.context as Activity
        DisplayUtils.adjustBrightness(context, 0f)
    }

    init {
        lockView.setOnClickListener {
            lockView.trackButtonClick("省电锁屏")
            // Cancelling the dialog leaves the flag false and the screen undimmed, so the next tap
            // shows the dialog again.
            if (DeviceManager.sp.get<Boolean>(KEY_LOCK_DIALOG_SHOWN, false)) {
                dimScreen(it)
            } else {
                EventTrackDialogBuilder(it.context)
                    .setTrackTitle("通过调低屏幕亮度省电")
                    .setMessage(R.string.lock_for_energy_saved_tip)
                    .setPositiveButton(R.string.window_know) { _, _ ->
                        DeviceManager.sp.put(KEY_LOCK_DIALOG_SHOWN, true)
                        dimScreen(it)
                    }
                    .setCancelable(true)
                    .create()
                    .show()
            }
            // lock view click listener
            lockViewClickListener?.onClick(lockView)
        }
        unlockView.enable = true
        unlockView.slidingListener = (object : SlidingButton.SlidingListener {
            override fun onSlideProgress(progress: Float) {
            }

            override fun onSlideCancel() {
            }

            override fun onSlideFinish(on: Boolean) {
                // Drops a dim still pending on lockView's queue so it cannot darken the screen
                // after unlocking.
                lockView.removeCallbacks(dimScreenRunnable)
                exitLock()
                onSlideFinish?.invoke()
            }
        })
        // The empty listener consumes taps so they don't reach views under the overlay.
        lockLayout.setOnClickListener { }
    }

    private fun dimScreen(view: View) {
        lockLayout.visibility = View.VISIBLE
        lockLayout.fadeIn(200)
        AnalyticsClient.trackPageShow("dev_navi_dest_dpg_sl")
        // Captured only once, so a later dim does not save the zero brightness it set itself.
        if (preScreenBrightness == null) {
            val context = lockLayout.context as Activity
            preScreenBrightness = context.window.attributes.screenBrightness
        }
        // Posting with zero delay runs the dim after the current click handling returns.
        view.postDelayed(dimScreenRunnable, 0)
    }


    fun exitLock() {
        if (lockLayout.isVisible) {
            val activity = lockLayout.context as Activity
            // Falls back to full brightness (1f) if no value was ever captured.
            DisplayUtils.adjustBrightness(activity, preScreenBrightness ?: let { 1f })
            lockLayout.fadeOut(200, visibilityAnimEnd = View.GONE)
        }
    }

    /**
     * 2s后屏幕重新黑屏
     * */
    fun increaseBrightnessIfNeeded() {
        if (lockLayout.isVisible) {
            val activity = lockLayout.context as Activity
            DisplayUtils.adjustBrightness(activity, preScreenBrightness ?: let { 1f })
            lockLayout.postDelayed(dimScreenRunnable, 2000)
        }
    }
}

/**
 * Preference flag set once the user confirms the lock explanation dialog.
 */
private const val KEY_LOCK_DIALOG_SHOWN = "lock_dialog_shown"
