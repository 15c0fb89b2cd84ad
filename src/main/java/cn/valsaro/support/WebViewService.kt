/*
 * Lets VApp callers open a web page in two ways: openWebView reads "url" from a Bundle and answers
 * through a callback, and jumpWebView returns a VAppResult directly. Both pass the string to
 * NbH5UrlHelper.toWeb and return an error code instead when it is empty.
 */
package cn.valsaro.support

import android.os.Bundle
import android.util.Log

import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppResult
import cn.valsaro.nbvapp.api.core.data.emptySuccess
import cn.valsaro.nbvapp.api.core.data.failure
import cn.valsaro.nbvapp.api.core.data.successBundle
import cn.valsaro.nbvapp.api.service.IWebViewService
import cn.valsaro.nbvapp.api.service.NBCommonWebViewService

private const val TAG = "WebViewService"

@VAppService
class WebViewService : IVAppInitializer(), NBCommonWebViewService, IWebViewService {

    override fun openWebView(params: Bundle, callback: IVAppCallback) {
        Log.d(TAG, "openWebView: params = $params")
        val url: String? = params.getString("url")
        // A null or empty url reports error 10001 and returns before any navigation.
        if (url.isNullOrEmpty()) {
            callback.invoke(VAppFailure(ErrorInfo("10001", "url 不能为空")))
            return
        }
        // parameters 读取后暂未使用
        params.getBundle("parameters")
        NbH5UrlHelper.toWeb(url)
        // Success is reported as soon as toWeb returns, not after the page loads.
        callback.invoke(emptySuccess)
    }

    override fun jumpWebView(linkKey: String): VAppResult {
        // Only an empty string is rejected; a blank one still reaches toWeb.
        if (linkKey.isEmpty()) {
            return failure("400", "missing linkkey")
        }

        NbH5UrlHelper.toWeb(linkKey)

        // The result echoes the link under "url" with "result" set to true.
        return successBundle {
            putBoolean("result", true)
            putString("url", linkKey)
        }
    }
}
