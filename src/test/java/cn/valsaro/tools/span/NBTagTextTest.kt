package cn.valsaro.tools.span

import android.graphics.Color
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NBTagTextTest {

    @Test
    fun taggedWordsBecomeClickableSpansOfTheirTag() {
        var clicked = ""
        val agreement = NBTag().apply {
            attribute = Pair("link", "agreement")
            onClick = { clicked = "agreement" }
        }
        val privacy = NBTag().apply {
            attribute = Pair("link", "privacy")
            onClick = { clicked = "privacy" }
        }
        val text = NBTagText(
            "Read <nb link=\"privacy\">Privacy</nb> and <nb link=\"agreement\">Terms</nb>",
            listOf(agreement, privacy)
        ).toSpanned()

        assertEquals("Read Privacy and Terms", text.toString())
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        val first = spans.minByOrNull { text.getSpanStart(it) }!!
        assertEquals("Privacy", text.subSequence(text.getSpanStart(first), text.getSpanEnd(first)).toString())
        first.onClick(View(RuntimeEnvironment.getApplication()))
        assertEquals("privacy", clicked)
    }

    @Test
    fun wordsBeyondTheTagsListStayPlainWhenClicked() {
        var clicks = 0
        val tag = NBTag().apply { onClick = { clicks++ } }
        val text = NBTagText("Read <nb>one</nb> and <nb>two</nb>", listOf(tag)).toSpanned()

        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        spans.forEach { it.onClick(View(RuntimeEnvironment.getApplication())) }
        assertEquals(1, clicks)
    }

    @Test
    fun setNbTextGivesUncoloredTagsTheDefaultLinkColor() {
        val tag = NBTag()
        val view = TextView(RuntimeEnvironment.getApplication())
        view.setNbText("see <nb>more</nb>", listOf(tag))
        assertTrue(tag.color != 0)
        assertEquals("see more", view.text.toString())
        assertTrue(view.text is android.text.Spanned)
        assertEquals(Color.TRANSPARENT, view.highlightColor)
    }
}
