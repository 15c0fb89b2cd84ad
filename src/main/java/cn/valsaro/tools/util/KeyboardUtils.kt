@file:JvmMultifileClass
@file:JvmName("KeyboardUtilsKt")

package cn.valsaro.tools.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * A touch on [view] outside the focused EditText clears its focus and hides the soft keyboard.
 */
@SuppressLint("ClickableViewAccessibility")
fun setTouchEtOutsideView(activity: Activity, view: View) {
    view.setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focused = activity.currentFocus
            if (focused is EditText) {
                val rect = Rect()
                focused.getGlobalVisibleRect(rect)
                if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    focused.clearFocus()
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(focused.windowToken, 0)
                }
            }
        }
        false
    }
}

@JvmName("setTouchEtOutsideViewOf")
fun Activity.setTouchEtOutsideView(view: View) = setTouchEtOutsideView(this, view)
