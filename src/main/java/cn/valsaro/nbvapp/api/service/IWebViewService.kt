/*
 * Opens a web view with the result sent to a callback, or jumps by key and returns a VAppResult
 * directly.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService
import cn.valsaro.nbvapp.api.core.data.VAppResult

/**
 * WebView的服务接口
 */
interface IWebViewService : IVAppService {

    fun openWebView(params: Bundle, callback: IVAppCallback)

    fun jumpWebView(key: String): VAppResult
}
