/*
 * Re-applies string resources to SubTextView's two text slots. Through updateTexts, transform maps
 * the resource id of main_text to setText and the id of sub_text to setSubText. viewType binds the
 * transformer to SubTextView.
 */
package cn.valsaro.commonlibs.restring

import cn.valsaro.commonres.widget.SubTextView
import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.reword.util.updateTexts

object SubTextViewTransform : ViewTransformer<SubTextView> {

    private const val ATTRIBUTE_MAIN_TEXT = "main_text"
    private const val ATTRIBUTE_SUB_TEXT = "sub_text"

    override val supportedAttributes: Set<String> =
        setOf(
            ATTRIBUTE_MAIN_TEXT,
            ATTRIBUTE_SUB_TEXT
        )

    override fun SubTextView.transform(attrs: Map<String, Int>) {
        // Attribute names that match no branch are ignored.
        attrs.forEach { (attribute, stringResourceId) ->
            when (attribute) {
                ATTRIBUTE_MAIN_TEXT -> updateTexts(stringResourceId, this::setText)
                ATTRIBUTE_SUB_TEXT -> updateTexts(stringResourceId, this::setSubText)
            }
        }
    }

    override val viewType: Class<in SubTextView> = SubTextView::class.java
}
