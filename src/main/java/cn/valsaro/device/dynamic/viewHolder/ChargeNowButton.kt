/*
 * A text view that runs an optional callback as soon as a finger presses it, then passes the event
 * on to normal text-view touch handling.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

class ChargeNowButton @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    lateinit var onTouchDown: () -> Unit

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The initialization check lets the view work with no callback assigned. Only ACTION_DOWN
        // fires it, so moves and releases never repeat the call.
        if (::onTouchDown.isInitialized && event?.action == MotionEvent.ACTION_DOWN) {
            onTouchDown()
        }
        return super.onTouchEvent(event)
    }
}
