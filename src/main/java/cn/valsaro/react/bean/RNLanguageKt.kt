/*
 * Adds a property giving each Language's string form through LanguageManager.
 */
@file:JvmName("RNLanguageKt")

package cn.valsaro.react.bean

import cn.valsaro.commonlibs.base.LanguageManager

val LanguageManager.Language.rnLanguage: String
    get() = LanguageManager.getInstance().stringOfLanguage(this)
