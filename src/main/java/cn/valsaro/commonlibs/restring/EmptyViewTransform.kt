/*
 * Reword transformer for EmptyView. The loading, error and empty text attributes each carry a
 * string resource id. updateTexts resolves that id and assigns the result to loadingText,
 * errorText or emptyText.
 */
package cn.valsaro.commonlibs.restring

import cn.valsaro.commonres.widget.EmptyView

import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.reword.util.updateTexts

object EmptyViewTransform : ViewTransformer<EmptyView> {

    private const val ATTRIBUTE_LOADING_TEXT = "ev_loading_text"
    private const val ATTRIBUTE_ERROR_TEXT = "ev_error_text"
    private const val ATTRIBUTE_EMPTY_TEXT = "ev_empty_text"

    override val viewType = EmptyView::class.java

    override val supportedAttributes = setOf(
        ATTRIBUTE_LOADING_TEXT,
        ATTRIBUTE_ERROR_TEXT,
        ATTRIBUTE_EMPTY_TEXT
    )

    override fun EmptyView.transform(attrs: Map<String, Int>) {
        // Only attributes present in attrs are applied. A view that declares just ev_empty_text
        // keeps its loading and error texts unchanged.
        attrs.forEach { (attr, resource) ->
            when (attr) {
                ATTRIBUTE_LOADING_TEXT -> updateTexts(resource) {
                    loadingText = it.toString()
                }
                ATTRIBUTE_ERROR_TEXT -> updateTexts(resource) {
                    errorText = it.toString()
                }
                ATTRIBUTE_EMPTY_TEXT -> updateTexts(resource) {
                    emptyText = it.toString()
                }
            }
        }
    }
}
