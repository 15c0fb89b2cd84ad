/*
 * Plain Activity whose only behaviour is passing each touch event to the app-log Tracker before
 * normal dispatch. Its companion open(Context) has an empty body.
 */
package cn.valsaro.device.sps.page

import android.app.Activity
import android.content.Context
import android.view.MotionEvent

import com.bytedance.applog.tracker.Tracker

class SpsMapActivity : Activity() {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Tracker.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        fun open(context: Context) {
        }
    }
}
