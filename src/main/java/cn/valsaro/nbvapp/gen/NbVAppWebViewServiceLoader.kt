/*
 * Builds the ServiceInfo for WebViewServiceWrapper from its SERVICE_NAME, the wrapper, the string
 * "cn.valsaro.support" and two method names, "openWebView" and "jumpWebView".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppWebViewServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(WebViewServiceWrapper.SERVICE_NAME, WebViewServiceWrapper, "cn.valsaro.support", listOf("openWebView", "jumpWebView"))
    }
}
