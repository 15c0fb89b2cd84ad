/*
 * Colors the span with the paint's link color and turns underline off.
 */
package cn.valsaro.tools.span

import android.text.TextPaint
import android.text.style.UnderlineSpan

class NoUnderlineSpan : UnderlineSpan() {
  override fun updateDrawState(ds: TextPaint) {
    ds.color = ds.linkColor
    ds.isUnderlineText = false
  }
}
