/*
 * Works like SettingItemTransform, but for SubSettingItem, and adds a fourth attribute for the
 * button label. transform routes each string resource id through updateTexts to the matching
 * setter.
 */
package cn.valsaro.commonlibs.restring

import cn.valsaro.commonres.widget.SubSettingItem
import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.reword.util.updateTexts

object SubSettingItemTransform : ViewTransformer<SubSettingItem> {

    /**
     * The first three names equal those in SettingItemTransform, so the same layout attribute keys
     * serve both widgets.
     */
    private const val ATTRIBUTE_TITLE = "setting_title"
    private const val ATTRIBUTE_CONTENT = "setting_content"
    private const val ATTRIBUTE_EXPLAIN = "setting_explain"
    private const val ATTRIBUTE_BUTTON_TEXT = "setting_button_text"


    override val supportedAttributes: Set<String> =
        setOf(
            ATTRIBUTE_TITLE,
            ATTRIBUTE_CONTENT,
            ATTRIBUTE_EXPLAIN,
            ATTRIBUTE_BUTTON_TEXT
        )

    override fun SubSettingItem.transform(attrs: Map<String, Int>) {
        attrs.forEach { (attribute, stringResourceId) ->
            when (attribute) {
                ATTRIBUTE_TITLE -> updateTexts(stringResourceId, this::setTitle)
                ATTRIBUTE_CONTENT -> updateTexts(stringResourceId, this::setContent)
                ATTRIBUTE_EXPLAIN -> updateTexts(stringResourceId, this::setExplain)
                // Unlike the other entries, which hand updateTexts a setter reference directly,
                // the button text goes through toString before setButtonText.
                ATTRIBUTE_BUTTON_TEXT -> updateTexts(stringResourceId) {
                    setButtonText(it.toString())
                }
            }
        }
    }

    override val viewType: Class<in SubSettingItem> = SubSettingItem::class.java
}
