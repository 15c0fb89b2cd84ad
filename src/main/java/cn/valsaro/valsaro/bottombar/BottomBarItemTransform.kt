/*
 * Lets the reword library refresh localized text on bottom bar items. The bb_lottie_title
 * attribute's resource value is passed through updateTexts into setTitle.
 */
package cn.valsaro.valsaro.bottombar

import dev.b3nedikt.reword.transformer.ViewTransformer
import dev.b3nedikt.reword.util.updateTexts

object BottomBarItemTransform : ViewTransformer<BottomBarItem> {

    override val viewType = BottomBarItem::class.java

    private const val BB_LOTTIE_TITLE = "bb_lottie_title"

    override val supportedAttributes = setOf(
        BB_LOTTIE_TITLE
    )

    override fun BottomBarItem.transform(attrs: Map<String, Int>) {
        // Keys other than bb_lottie_title are ignored.
        attrs.forEach { (key, value) ->
            when (key) {
                BB_LOTTIE_TITLE -> updateTexts(value) { setTitle(it) }
            }
        }
    }

}
