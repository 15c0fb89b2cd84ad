/*
 * Detects the soft keyboard by watching global layout changes of the activity's content child, and
 * can shrink that child's height to the visible area. The constructor registers a layout listener.
 * On each change, the listener compares the visible frame's bottom with the last value and treats
 * the keyboard as shown when more than a quarter of the root height is hidden. It then rewrites
 * the child's layout height, requests layout and reports the state and keyboard height to the
 * optional callback. Setting canChangeLayoutHeight to false keeps the reporting but skips the
 * resizing.
 */
package cn.valsaro.support

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

import cn.valsaro.tools.util.DisplayUtils

class AndroidBug5497Workaround(val activity: Activity, val keyboardCallback: ((Boolean, Int) -> Unit)? = null) {

    //To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private var mChildOfContent: View? = null
    private var usableHeightPrevious = 0
    private var frameLayoutParams: FrameLayout.LayoutParams? = null
    var canChangeLayoutHeight = false
    private var mKeyboardHeight = 0

    init {
        canChangeLayoutHeight = true
        // The content frame must be a FrameLayout and must already have a child, or the cast fails
        // or no listener is registered.
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        mChildOfContent = content.getChildAt(0)
        mChildOfContent?.let {
            // The listener captures this instance, which keeps it reachable even though nothing
            // else stores it.
            it.viewTreeObserver.addOnGlobalLayoutListener {
                possiblyResizeChildOfContent()
            }
            frameLayoutParams = it.layoutParams as FrameLayout.LayoutParams
        }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow: Int = computeUsableHeight()
        // usableHeightPrevious starts at 0, so the first layout pass always takes one of the
        // branches.
        if (usableHeightNow != usableHeightPrevious) {
            val rootView = mChildOfContent?.rootView
            val usableHeightSansKeyboard = rootView?.height ?: return
            val heightDifference: Int = usableHeightSansKeyboard - usableHeightNow
            // For example, with root 2000 and visible bottom 1200 the difference is 800, which
            // exceeds 500, so the keyboard counts as shown; with bottom 1900 the difference is
            // 100, so it counts as hidden.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (canChangeLayoutHeight) {
                    frameLayoutParams?.height = usableHeightSansKeyboard - heightDifference
                }
                // The reported height comes from screen height minus status bar minus visible
                // bottom, not from heightDifference.
                mKeyboardHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(activity) - usableHeightNow
                keyboardCallback?.invoke(true, mKeyboardHeight)
            } else {
                // keyboard probably just became hidden
                if (canChangeLayoutHeight) {
                    frameLayoutParams?.height = usableHeightSansKeyboard
                }
                mKeyboardHeight = 0
                keyboardCallback?.invoke(false, mKeyboardHeight)
            }
            mChildOfContent?.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent?.getWindowVisibleDisplayFrame(r)
        // Only the bottom edge is used, so the height counts from the window top and includes any
        // top inset.
        return r.bottom
    }

    companion object {
        fun assistActivity(activity: Activity, keyboardCallback: ((Boolean, Int) -> Unit)? = null) {
            AndroidBug5497Workaround(activity, keyboardCallback)
        }
    }
}
