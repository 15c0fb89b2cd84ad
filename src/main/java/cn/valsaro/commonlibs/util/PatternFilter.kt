package cn.valsaro.commonlibs.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 输入内容过滤：编辑后的整段文字不符合 [regex] 时，本次输入不被接受。
 */
class PatternFilter(regex: String) : InputFilter {

    private val pattern = Regex(regex)

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        // null keeps the input as typed; "" drops it.
        return if (pattern.matches(result)) null else ""
    }
}
