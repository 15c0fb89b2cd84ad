/*
 * Stores the third-party apps the user allowed opening as one space-separated, lowercased string
 * in the default preferences; WebActivity checks and adds entries by package name.
 */
package cn.valsaro.support.web

import cn.valsaro.tools.manager.SPManager

/**
 * @description: h5第三方scheme记录
 */
object WebThirdSchemeHelper {
    const val SP_KEY_WEB_THIRD_APP_SCHEMES = "web_third_app_schemes"

    fun hasThirdAppAgreeScheme(scheme: String): Boolean {
        val thirdApp = SPManager.getDefPreferenceCommon().get(SP_KEY_WEB_THIRD_APP_SCHEMES, "")
        // Compares whole entries after lowercasing, so letter case does not matter.
        return thirdApp.split(" ").contains(scheme.lowercase(java.util.Locale.ROOT))
    }

    fun addThirdAppAgreeScheme(scheme: String) {
        val thirdApp = SPManager.getDefPreferenceCommon().get(SP_KEY_WEB_THIRD_APP_SCHEMES, "")
        val thirdAppScheme = scheme.lowercase(java.util.Locale.ROOT)

        // Duplicates are skipped; e.g. stored a.b plus C.D saves a.b c.d.
        if (thirdApp.split(" ").contains(thirdAppScheme)) return

        val save = if (thirdApp.isEmpty()) {
            thirdAppScheme
        } else {
            "$thirdApp $thirdAppScheme"
        }

        SPManager.getDefPreferenceCommon().put(SP_KEY_WEB_THIRD_APP_SCHEMES, save)
    }

    fun clearThirdAgreeScheme() {
        SPManager.getDefPreferenceCommon().put(SP_KEY_WEB_THIRD_APP_SCHEMES, "")
    }
}
