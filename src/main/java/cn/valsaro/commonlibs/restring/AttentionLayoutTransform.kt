/*
 * Lets the reword library re-apply the attention_info string resource to AttentionLayout views.
 * Each time texts are updated, info is set from the resolved text.
 */
package cn.valsaro.commonlibs.restring

import cn.valsaro.commonres.widget.AttentionLayout

import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.reword.util.updateTexts

object AttentionLayoutTransform : ViewTransformer<AttentionLayout> {

    private const val ATTRIBUTE_INFO = "attention_info"

    override val viewType = AttentionLayout::class.java

    override val supportedAttributes = setOf(ATTRIBUTE_INFO)

    override fun AttentionLayout.transform(attrs: Map<String, Int>) {
        // Any attribute other than attention_info is ignored.
        attrs.forEach { (attr, resource) ->
            when (attr) {
                ATTRIBUTE_INFO -> updateTexts(resource) {
                    info = it.toString()
                }
            }
        }
    }
}
