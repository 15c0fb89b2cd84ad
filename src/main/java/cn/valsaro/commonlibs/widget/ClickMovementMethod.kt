/*
 * Touch listener that makes ClickableSpans in a TextView respond to taps. It maps the touch point
 * to a character offset, finds the spans at that offset, and runs the first one's onClick on
 * ACTION_UP. It returns false for every other touch, so the view handles the event as usual.
 */
package cn.valsaro.commonlibs.widget

import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class ClickMovementMethod : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val widget = v as TextView
        val text = widget.text
        val stext = Spannable.Factory.getInstance().newSpannable(text)
        var action = event.action

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // Convert view coordinates into the text layout's coordinates. Padding is subtracted,
            // and scroll is added, so that scrolled text still maps to the right character.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())

            val links =
                    stext.getSpans(offset, offset, ClickableSpan::class.java)

            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                }
                // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP
                // reaches this listener. Without that, onClick would never run.
                return true
            }
        }
        return false
    }
}
