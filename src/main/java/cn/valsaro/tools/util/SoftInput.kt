@file:JvmMultifileClass
@file:JvmName("KeyboardUtilsKt")

package cn.valsaro.tools.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard from view, or, without a view, from the focused view of the activity
 * this context is (nothing happens for a context that is no activity and no view).
 */
fun Context.hideSoftInput(view: View? = null) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    val target = view ?: (this as? Activity)?.let { it.currentFocus ?: it.window?.decorView } ?: return
    imm.hideSoftInputFromWindow(target.windowToken, 0)
}

fun hideSoftInput(context: Context) = context.hideSoftInput()

/**
 * Focuses view and shows the soft keyboard for it.
 */
fun Context.showSoftInput(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    view.requestFocus()
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

@JvmName("showSoftInputOf")
fun showSoftInput(context: Context, view: View) = context.showSoftInput(view)
