/*
 * Reword transformer for CustomEmptyView. It maps custom_empty_text to message and
 * custom_empty_btn to buttonText, turning each resolved string resource into a String.
 */
package cn.valsaro.commonlibs.restring

import cn.valsaro.commonres.widget.CustomEmptyView

import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.reword.util.updateTexts

object CustomEmptyViewTransform : ViewTransformer<CustomEmptyView> {

    private const val ATTRIBUTE_EMPTY_TEXT = "custom_empty_text"
    private const val ATTRIBUTE_EMPTY_BTN = "custom_empty_btn"

    override val viewType = CustomEmptyView::class.java

    override val supportedAttributes = setOf(ATTRIBUTE_EMPTY_TEXT, ATTRIBUTE_EMPTY_BTN)

    override fun CustomEmptyView.transform(attrs: Map<String, Int>) {
        // Each attribute present in attrs is handled on its own, and unknown keys fall through the
        // when.
        attrs.forEach { (attr, resource) ->
            when (attr) {
                ATTRIBUTE_EMPTY_TEXT -> updateTexts(resource) {
                    message = it.toString()
                }
                ATTRIBUTE_EMPTY_BTN -> updateTexts(resource) {
                    buttonText = it.toString()
                }
            }
        }
    }
}
