/*
 * Re-checks the MPEG-2 controller's output when the screen turns on, turns off or is unlocked;
 * nothing happens while CaptureClient holds no such controller.
 */
package cn.valsaro.capture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LockScreenReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws here.
        when(intent!!.action) {
            Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON -> {
                CaptureClient.mpeg2CaptureController?.checkOutput()
            }
            Intent.ACTION_SCREEN_OFF -> {
                CaptureClient.mpeg2CaptureController?.checkOutput()
            }
        }
    }
}
