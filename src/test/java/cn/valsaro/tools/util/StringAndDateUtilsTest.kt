package cn.valsaro.tools.util

import android.widget.TextView
import cn.valsaro.tools.util.DateUtils.toFormatDateString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class StringAndDateUtilsTest {

    @Test
    fun phoneNumbersAndEmailsAreFormattedAndMasked() {
        assertEquals("+86 138 1234 5678", "13812345678".formatPhoneNum("86"))
        assertEquals("+86 123456", "123456".formatPhoneNum("86"))
        assertEquals("138****5678", maskPhoneNum("13812345678"))
        assertEquals("12****7", maskPhoneNum("1234567"))
        assertEquals("ab****@mail.com", maskEmail("abcdef@mail.com"))
        assertEquals("a*@mail.com", maskEmail("ab@mail.com"))
        assertEquals("", maskEmail(null))
    }

    @Test
    fun naturalDaysCountAcrossYearsAndSecondsFormat() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val lastDayOf2023 = Calendar.getInstance().apply { set(2023, Calendar.DECEMBER, 31, 23, 0, 0) }
        val firstDayOf2025 = Calendar.getInstance().apply { set(2025, Calendar.JANUARY, 1, 1, 0, 0) }
        assertEquals(367L, DateUtils.differentNaturalDays(lastDayOf2023.timeInMillis / 1000, firstDayOf2025.timeInMillis / 1000))
        assertEquals("2023.12.31 23:00", (lastDayOf2023.timeInMillis / 1000).toFormatDateString(DateUtils.PATTERN_DEFAULT))
        assertEquals("", "not a number".toFormatDateString(DateUtils.PATTERN_DEFAULT))
    }

    @Test
    fun anEmptyCountIsLeftAsItIs() {
        assertEquals("", "".numIncrease())
        assertEquals("", "".numDecrease())
    }

    @Test
    fun noHtmlShowsAnEmptyText() {
        val view = TextView(RuntimeEnvironment.getApplication())
        setTextViewHTML(view, null, 0, null)
        assertEquals("", view.text.toString())
    }
}
