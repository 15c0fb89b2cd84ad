package cn.valsaro.device.search.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Searching the device settings by pinyin: full pinyin, initials and a mix find a Chinese setting name. */
class PinyinMatcherTest {

    @Test
    fun settingNamesAreFoundByPinyin() {
        assertTrue(PinyinMatcher.isPinyinMatch("蓝牙设置", "lanya"))
        assertTrue(PinyinMatcher.isPinyinMatch("蓝牙设置", "ly"))
        assertTrue(PinyinMatcher.isPinyinMatch("蓝牙设置", "lany"))
        assertFalse(PinyinMatcher.isPinyinMatch("蓝牙设置", "deng"))
        // The matched characters are highlighted: "sz" covers the last two characters.
        assertEquals(MatchRange(2, 2), PinyinMatcher.calculatePinyinMatchedRange("蓝牙设置", "sz"))
    }

    @Test
    fun keywordsWithOtherThanLettersNeverMatch() {
        assertFalse(PinyinMatcher.isPinyinMatch("蓝牙设置", "la1"))
        assertFalse(PinyinMatcher.isPinyinMatch("蓝牙设置", "  "))
    }
}
