/*
 * View helpers: a dimension lookup in whole pixels, and a touch handler that separates double taps
 * from single taps.
 */
package cn.valsaro.react.video

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.annotation.DimenRes
import androidx.core.view.GestureDetectorCompat

fun View.pixelOf(@DimenRes dimenResId: Int): Int = resources.getDimensionPixelOffset(dimenResId)

inline fun <T : View> T.doubleClick(crossinline block: (T) -> Unit) {
    val detector =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // 双击动作
                block(this@doubleClick)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // 单击动作
                performClick()
                return true
            }
        })
    // This replaces any earlier touch listener and consumes every event, so the view's normal
    // click handling never runs. A single tap reaches the click listener only through
    // performClick, once the double-tap timeout has passed.
    setOnTouchListener { _, event ->
        detector.onTouchEvent(event)
        true
    }
}
