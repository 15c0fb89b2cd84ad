/*
 * Accumulates text in one SpannableStringBuilder over successive addText calls. Each call first
 * runs its block, which registers tags through buildTagString into tagArray and spanBuilderImpl.
 * It then parses the text for those tag names, appends the plain result, and styles every found
 * tag, shifting its offsets by lastLength. Settings for each found tag come from tagArray by
 * position, or from spanBuilderImpl by tag name when the positions cannot be matched.
 */
package cn.valsaro.tools.span

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.View

@Suppress("PropertyName")
class DslSpannableStringBuilderImpl : DslSpannableStringBuilder {
    private val builder: SpannableStringBuilder = SpannableStringBuilder()

    /**
     * Settings per registered occurrence, keyed by registration order across all calls.
     */
    val tagArray = SparseArray<DslSpanBuilderImpl>()
    /**
     * First settings registered for each lowercase tag name. Its keys are the tag names the parser
     * looks for.
     */
    val spanBuilderImpl = hashMapOf<String, DslSpanBuilderImpl>()
    /**
     * tagArray size after the previous call. Found tag i in this call maps to key lastArraySize +
     * i.
     */
    var lastArraySize = 0
    /**
     * Parser offsets are relative to this call's text, so they are shifted by the length already
     * in the builder.
     */
    var lastLength = 0
    var index = 0
    /**
     * Set once any click span has been added.
     */
    var isClickable = false

    override fun addText(text: String, method: (DslSpannableStringBuilderImpl.() -> Unit)?) {
        // The block runs before parsing so that tags it registers are recognised in this same
        // text.
        method?.invoke(this)

        val tagMap = spanBuilderImpl.keys
        val info = CustomTagHandler.htmlFrom(text, tagMap)
        builder.append(info.text)

        for (i in 0 until info.tagArray.size()) {
            var key = lastArraySize + i
            // Example: after "hello" (lastLength 5), a tag found at 0..3 gets span 5..8.
            val startSpanIndex = info.tagArray[i]?.startIndex!! + lastLength
            val endSpanIndex = info.tagArray[i]?.endIndex!! + lastLength
            var tagBuilderImpl: DslSpanBuilderImpl? = null

            /*
             * 不能正确获取原始点击参数的条件
             */
            if (tagArray.size() - lastArraySize != info.tagArray.size() && (builder.toString() == info.text || key >= tagArray.size())) {
                tagBuilderImpl = spanBuilderImpl[info.tagArray[i]?.tag]
            } else {
                tagBuilderImpl = tagArray[key]

                /*
                 * 顺序不完全一致
                 * */
                if (info.tagArray[i]?.tag != tagBuilderImpl.mTag) {
                    for (j in key + 1 until tagArray.size()) {
                        if (tagArray[j].mTag == tagBuilderImpl!!.mTag) {
                            tagArray.put(key, tagArray[j])
                            tagArray.put(j, tagBuilderImpl)
                            tagBuilderImpl = tagArray[key]
                            break
                        }
                    }

                    tagBuilderImpl = spanBuilderImpl[info.tagArray[i]?.tag]
                }
            }

            tagBuilderImpl?.run {
                // Inside run, this@run is the stored callback, not the builder.
                _onClick?.run {
                    builder.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            this@run.invoke(widget)
                        }
                    }, startSpanIndex, endSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    isClickable = true
                }

                _onClickAttr?.run {
                    builder.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Each span captures its own occurrence, so a click receives that
                            // tag's attributes.
                            this@run.invoke(widget, info.tagArray[i]?.attributes!!)
                        }
                    }, startSpanIndex, endSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    isClickable = true
                }

                if (!useUnderLine) {
                    builder.setSpan(
                        NoUnderlineSpan(),
                        startSpanIndex,
                        endSpanIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                _color?.let {
                    builder.setSpan(
                        ForegroundColorSpan(it),
                        startSpanIndex,
                        endSpanIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // When both flags are set, this span is added along with the separate BOLD and
                // ITALIC spans below.
                if (_bold && _italic) {
                    builder.setSpan(
                        StyleSpan(Typeface.BOLD_ITALIC),
                        startSpanIndex,
                        endSpanIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                if (_bold) {
                    builder.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startSpanIndex,
                        endSpanIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                if (_italic) {
                    builder.setSpan(
                        StyleSpan(Typeface.ITALIC),
                        startSpanIndex,
                        endSpanIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        // tagArray size here includes the entries registered by this call's block.
        lastArraySize = tagArray.size()
        lastLength = builder.toString().length
    }

    /**
     * Returns the same instance, so later addText calls keep changing it.
     */
    fun build(): SpannableStringBuilder {
        return builder
    }
}
