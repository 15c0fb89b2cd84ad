/*
 * Turns HTML-like text into plain text and records where each custom tag's content lies in that
 * text, with the tag's attributes. htmlFrom converts newlines, wraps the source, and runs
 * Html.fromHtml with a fresh handler. It returns the text together with that handler's collected
 * TagInfo entries. handleTag starts a TagInfo at the current output length when a listed tag opens
 * and finishes it when the tag closes. Only one tag is tracked at a time. Attributes are read by
 * reflection on the XML reader.
 */
package cn.valsaro.tools.span

import android.text.Editable
import android.text.Html
import android.util.Log
import android.util.SparseArray
import org.xml.sax.Attributes
import org.xml.sax.XMLReader

internal class CustomTagHandler private constructor(
    private val mTag: Set<String>
) : Html.TagHandler {
    /**
     * Finished tags, keyed 0, 1, 2… in the order their closing tags arrive.
     */
    private val mTagInfoArray = SparseArray<TagInfo>()
    private var mCurrentTagInfo: TagInfo? = null
    private var mIndex = 0

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader?,
    ) {
        if (opening) {
            // Tag names are compared in lowercase, so the set should hold lowercase names, as
            // buildTagString provides.
            if (tag.lowercase() in mTag) {
                // A second opening tag replaces the open one, so the outer tag is dropped. Its
                // later closing tag then finds nothing open and is ignored.
                if (mCurrentTagInfo != null) {
                    Log.w(TAG, "ignore nested tag, tag: ${mCurrentTagInfo?.tag}, index: ${mCurrentTagInfo?.startIndex}")
                }
                // Offsets are in the plain output: for "ab<nb>cd</nb>", start is 2 and end is 4.
                mCurrentTagInfo = TagInfo(output.length).apply {
                    this.tag = tag.lowercase()
                    xmlReader?.let { xml ->
                        getAttributes(xml)?.let {
                            for (i in 0 until it.length) {
                                val qName = it.getQName(i)
                                if (qName != null) {
                                    val value = it.getValue(i)
                                    if (value != null) {
                                        this.attributes[qName] = value
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (tag.lowercase() in mTag) {
                // A closing tag with nothing open does nothing.
                mCurrentTagInfo?.apply {
                    endIndex = output.length
                    mTagInfoArray.put(mIndex, mCurrentTagInfo!!)
                    mCurrentTagInfo = null
                    mIndex++
                }
            }
        }
    }

    class TagContentInfo {
        internal lateinit var text: String
        internal lateinit var tagArray: SparseArray<TagInfo>
    }

    class TagInfo(
        var startIndex: Int,
    ) {
        internal var endIndex: Int = 0
        internal lateinit var tag: String
        internal var attributes: HashMap<String, Any> = HashMap<String, Any>()
    }

    companion object {
        const val TAG_NB = "nb"
        const val TAG_NB1 = "nb1"

        private const val TAG = "CustomTagHandler"

        fun htmlFrom(source: String, tag: Set<String>): TagContentInfo {
            val info = TagContentInfo()
            val handler = CustomTagHandler(tag)
            // Raw newlines would collapse to spaces during HTML parsing, so they become <br> tags
            // first.
            val text = source.replace("\r\n", "<br>").replace("\n", "<br>")
            info.text = Html.fromHtml(
                if (source.startsWith("<html>")) {
                    text
                } else {
                    "<html>$text</html>"
                },
                Html.FROM_HTML_MODE_LEGACY,
                null,
                handler,
            ).toString()
            info.tagArray = handler.mTagInfoArray
            return info
        }

        /**
         * Reads the private fields "theNewElement" and "theAtts" through reflection. Any failure
         * returns null, and the tag is then kept without attributes.
         */
        private fun getAttributes(xmlReader: XMLReader): Attributes? {
            return try {
                val element = xmlReader::class.java.getDeclaredField("theNewElement").apply {
                    isAccessible = true
                }.get(xmlReader)
                val attr = element?.javaClass?.getDeclaredField("theAtts")?.apply {
                    isAccessible = true
                }
                return attr?.get(element) as? Attributes
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
