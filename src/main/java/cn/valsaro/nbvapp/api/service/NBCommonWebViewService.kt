/*
 * Opens a web view from Bundle parameters and reports through the callback, with no key-based
 * jump.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * BSCApp的webView
 */
interface NBCommonWebViewService: IVAppService {
    fun openWebView(params: Bundle, callback: IVAppCallback)
}
