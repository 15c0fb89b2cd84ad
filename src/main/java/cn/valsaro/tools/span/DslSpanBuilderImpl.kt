/*
 * Holds the style and click settings for one lowercase tag name. Each setter stores its value and
 * sets isInit. buildTagString reads isInit to choose between this instance and the first one
 * registered for the same name.
 */
package cn.valsaro.tools.span

import android.view.View

@Suppress("PropertyName")
class DslSpanBuilderImpl(
    var mTag: String,
) : DslSpanBuilder {
    var _onClick: ((View) -> Unit)? = null
    var _onClickAttr: ((View, Map<String, Any>) -> Unit)? = null
    var _color: Int? = null
    var _bold: Boolean = false
    var _italic: Boolean = false
    /**
     * Underline stays on by default, because the span builder adds NoUnderlineSpan only when this
     * is false.
     */
    var useUnderLine: Boolean = true
    /**
     * Stays false if the DSL block called no setter.
     */
    var isInit = false

    override fun setColor(color: Int) {
        _color = color
        isInit = true
    }

    override fun onClick(onClick: (View) -> Unit) {
        this._onClick = onClick
        isInit = true
    }

    override fun onClickWithAttr(onClick: (View, Map<String, Any>) -> Unit) {
        this._onClickAttr = onClick
        isInit = true
    }

    override fun setUnderLine(useUnderLine: Boolean) {
        this.useUnderLine = useUnderLine
        isInit = true
    }

    override fun setBold(bold: Boolean) {
        this._bold = bold
        isInit = true
    }

    override fun setItalic(italic: Boolean) {
        this._italic = italic
        isInit = true
    }
}
