/*
 * True when the current language string begins with "zh".
 */
package cn.valsaro.commonlibs.util

import cn.valsaro.commonlibs.base.LanguageManager

/**
 * 判断当前语言是否是中文
 */
fun LanguageManager.isZh(): Boolean {
    return currentLanguageString.startsWith("zh")
}
