/*
 * Appends text, optionally running a block that registers tag settings first.
 */
package cn.valsaro.tools.span

interface DslSpannableStringBuilder {
    fun addText(text: String, method: (DslSpannableStringBuilderImpl.() -> Unit)? = null)
}
