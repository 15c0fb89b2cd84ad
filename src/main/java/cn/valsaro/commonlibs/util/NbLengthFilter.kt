package cn.valsaro.commonlibs.util

import android.text.InputFilter

/**
 * 输入长度限制：超出 [max] 个字符的部分不接受。
 */
class NbLengthFilter(max: Int) : InputFilter.LengthFilter(max)
