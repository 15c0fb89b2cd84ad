/*
 * Turns text with <nb>…</nb> regions into a Spanned whose regions are clickable. The tag handler
 * records where an nb tag opened and its first attribute, then on the closing tag lays a span over
 * that range with a running index. Each span picks its NBTag lazily, by an equal attribute pair or
 * else by index, and uses it for color and clicks.
 */
package cn.valsaro.tools.span

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import org.xml.sax.Attributes
import org.xml.sax.XMLReader

/**
 * 局部文字可响应的文本，局部文字响应的添加方式可参考NBTag
 *
 * @see NBTag
 */
class NBTagText(
    val text: String,
    val tags: List<NBTag>
) {

    /**
     * 转化为可富文本 SpannedString
     */
    fun toSpanned(): Spanned {
        return Html.fromHtml(text, 0, null, NBTagHandler())
    }

    /**
     * 解析nb标签，并为标签内的文字添加NBTagSpan
     */
    private inner class NBTagHandler : Html.TagHandler {

        private var attrPair: Pair<String, Any>? = null
        /**
         * Offset where the open nb tag began, -1 when none; it is one slot, so nested nb tags get
         * a span only for the innermost pair.
         */
        private var tagStartIndex = -1
        /**
         * Counts spans made so far; e.g. "<nb>A</nb> and <nb>B</nb>" gives indexes 0 and 1,
         * mapping to tags[0] and tags[1] when no attribute matches.
         */
        private var tagIndex = 0

        override fun handleTag(
            opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?
        ) {
            Log.d("nb", "opening $opening, tag $tag, output $output")

            if (tags.isEmpty() || tag.equals(NBTag.TAG, ignoreCase = true).not()) {
                return
            }
            val end = output?.length ?: 0
            if (opening) {
                // 开始
                tagStartIndex = end
                xmlReader?.let {
                    val attrs = getAttributes(xmlReader)
                    attrs?.let {
                        // Only the first attribute is kept; a tag like <nb link="privacy"> yields
                        // ("link", "privacy"), which equals the pair in NBTag.tagPrivacy.
                        val attr = Pair(it.getQName(0), it.getValue(0))
                        Log.d("nb", "attribute $attr")
                        attrPair = attr
                    }
                }
            } else {
                // 找到成对的
                if (tagStartIndex != -1) {
                    output?.setSpan(NBTagSpan(attrPair, tagIndex++), tagStartIndex, end, 33)
                    tagStartIndex = -1
                    attrPair = null
                }
            }
        }

        /**
         * Reads attributes by reflection on the parser fields theNewElement and theAtts; any
         * failure is printed and gives null, leaving the span to fall back to its index.
         */
        private fun getAttributes(xmlReader: XMLReader): Attributes? {
            var attr: Attributes? = null
            try {
                val elementField = xmlReader.javaClass.getDeclaredField("theNewElement")
                elementField.setAccessible(true)
                val element = elementField.get(xmlReader)
                val attField =
                    element?.javaClass?.getDeclaredField("theAtts")
                attField?.setAccessible(true)
                element?.let {
                    val attrs = attField?.get(it)
                    if (attrs is Attributes) {
                        attr = attrs
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return attr
        }

        /**
         * 和nb标签匹配的文字部分，可通过attributePair匹配tags中属性相同的NBTag，
         * 没有则按标签顺序取tags中索引为index的NBTag
         */
        private inner class NBTagSpan(
            val attributePair: Pair<String, Any>?,
            index: Int = 0
        ) : ClickableSpan() {

            /**
             * Resolved on first draw or click; with no equal attribute pair and no tags[index] it
             * stays null, so the text keeps the default link color and clicks do nothing.
             */
            private val mTag: NBTag? by lazy {
                if (attributePair?.first == null) {
                    return@lazy tags.getOrNull(index)
                }

                // 控制点击回调行为
                var target: NBTag? = null
                for (tag in tags) {
                    if (tag.attribute?.first == attributePair.first && tag.attribute?.second == attributePair.second) {
                        target = tag
                        break
                    }
                }

                return@lazy target ?: tags.getOrNull(index)
            }

            override fun onClick(widget: View) {
                mTag?.onClick?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // 控制颜色
                mTag?.let { ds.color = it.color }
                // 去下划线
                ds.isUnderlineText = false
            }
        }

    }

}
