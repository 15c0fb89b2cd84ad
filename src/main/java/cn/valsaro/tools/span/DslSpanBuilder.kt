/*
 * Options a caller can set for one custom tag.
 */
package cn.valsaro.tools.span

import android.view.View

interface DslSpanBuilder {
    fun setColor(color: Int)

    fun onClick(onClick: (View) -> Unit)

    fun onClickWithAttr(onClick: (View, Map<String, Any>) -> Unit)

    /**
     * Calling this with no argument passes false, which turns underlining off.
     */
    fun setUnderLine(useUnderLine: Boolean = false)

    fun setBold(bold: Boolean = false)

    fun setItalic(italic: Boolean = false)
}
