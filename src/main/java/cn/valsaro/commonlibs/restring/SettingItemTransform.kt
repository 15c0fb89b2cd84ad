/*
 * Lets the reword library re-apply string resources to SettingItem views. supportedAttributes
 * lists the three attribute names handled, and viewType binds the transformer to SettingItem.
 * transform walks the map from attribute name to resource id and sends each id through updateTexts
 * to the title, content or explain setter.
 */
package cn.valsaro.commonlibs.restring

import cn.valsaro.commonres.widget.SettingItem
import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.reword.util.updateTexts

object SettingItemTransform : ViewTransformer<SettingItem> {

    private const val ATTRIBUTE_TITLE = "setting_title"
    private const val ATTRIBUTE_CONTENT = "setting_content"
    private const val ATTRIBUTE_EXPLAIN = "setting_explain"


    override val supportedAttributes: Set<String> =
        setOf(
            ATTRIBUTE_TITLE,
            ATTRIBUTE_CONTENT,
            ATTRIBUTE_EXPLAIN
        )

    override fun SettingItem.transform(attrs: Map<String, Int>) {
        // Names that match no when branch are skipped, so an empty map leaves the view unchanged.
        attrs.forEach { (attribute, stringResourceId) ->
            when (attribute) {
                ATTRIBUTE_TITLE -> updateTexts(stringResourceId, this::setTitle)
                ATTRIBUTE_CONTENT -> updateTexts(stringResourceId, this::setContent)
                ATTRIBUTE_EXPLAIN -> updateTexts(stringResourceId, this::setExplain)
            }
        }
    }

    override val viewType: Class<in SettingItem> = SettingItem::class.java
}
