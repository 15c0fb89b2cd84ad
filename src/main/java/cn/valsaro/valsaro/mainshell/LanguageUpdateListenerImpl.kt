package cn.valsaro.valsaro.mainshell

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import com.valsaro.logger.NBlog

/**
 * Keeps the language parameter of the HTTP client in step with the app language, as
 * initHttpClient sets it at start.
 */
class LanguageUpdateListenerImpl : LanguageManager.LanguageUpdateListener {
    override fun onLanguageUpdateSuccess(language: LanguageManager.Language?) {
        NbHttpClient.getInstance().setLanguage(LanguageManager.getInstance().currentLanguageString)
    }

    override fun onLanguageChangedError() {
        NBlog.w("NBApplication", "language update failed")
    }
}
