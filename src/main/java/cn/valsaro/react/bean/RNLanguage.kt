/*
 * Wraps a language string and maps it to a LanguageManager Language.
 */
package cn.valsaro.react.bean

import cn.valsaro.commonlibs.base.LanguageManager

data class RNLanguage(val language: String) {
    /**
     * Looks up the string through the shared LanguageManager instance.
     */
    fun toNativeLanguage(): LanguageManager.Language {
        return LanguageManager.getInstance().getLanguageByString(language)
    }
}
