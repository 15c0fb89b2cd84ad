package cn.valsaro.tools.span

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Touch listener for a TextView with ClickableSpans: a tap on a span runs the span's onClick and
 * consumes the touch; a touch anywhere else is not consumed, so the TextView's parent still gets
 * its own click (unlike LinkMovementMethod, which takes every touch of the TextView).
 */
class LinkMovementMethodOverride : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val widget = v as? TextView ?: return false
        val text = widget.text as? Spanned ?: return false
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false
        val layout = widget.layout ?: return false
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return false
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        val link = text.getSpans(offset, offset, ClickableSpan::class.java)
        if (link.isEmpty()) return false
        if (action == MotionEvent.ACTION_UP) {
            link[0].onClick(widget)
        }
        return true
    }
}
