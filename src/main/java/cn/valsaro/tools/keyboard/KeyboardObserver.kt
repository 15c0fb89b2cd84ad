/*
 * Detects the soft keyboard showing and hiding for one activity and reports it to a
 * KeyboardListener. As a lifecycle observer, it attaches a global layout listener to the
 * activity's content view in onCreate and removes it in onDestroy. On each layout pass the
 * listener measures how far the visible window frame falls short of the decor view's bottom. A
 * positive gap is reported as the keyboard height, and a return to zero fires one hide event. The
 * activity is held only weakly.
 */
package cn.valsaro.tools.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class KeyboardObserver(activity: Activity, val keyboardListener: KeyboardListener): DefaultLifecycleObserver {

    private val weakActivity = WeakReference(activity)
    private var isKeyboardVisible = false
    private var mContentView: View?=null
    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            if (weakActivity.get() == null){
                return@OnGlobalLayoutListener
            }
                val decorView = weakActivity.get()!!.window.decorView
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                // For example, a decor view 2400 px tall with a visible frame ending at 1500 gives
                // 900, which is passed to onVisible; onVisible repeats on every layout pass while
                // the gap stays positive.
                val keyboardHeight = decorView.height - rect.bottom
                if (keyboardHeight > 0){
                    isKeyboardVisible = true
                    keyboardListener.onVisible(keyboardHeight)
                }else if (isKeyboardVisible){
                    keyboardListener.onHide()
                    isKeyboardVisible = false
                }
        }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        weakActivity.get()?.let {
            val contentView: View = it.findViewById(android.R.id.content)
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener)
            mContentView = contentView
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mContentView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }
}
