/*
 * Embeds a WebView in a fragment with the same JS bridge and user agent suffix as WebActivity, but
 * it does not open links itself: each link is handed to the web provider to open a new page. Its
 * bridge callback handles only actions 1 and 2.
 */
package cn.valsaro.support.web

import android.view.ViewGroup
import android.webkit.WebView

import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.support.AndroidBug5497Workaround

import com.valsaro.web.base.BaseWebFragment

open class WebFragment : BaseWebFragment(), JsInterfaceCallback {
    override val layoutId: Int
        get() = 0

    override fun initView() {
        super.initView()
        // Keyboard handling is set up before the bridge and user agent.
        adjustKeyboard()
        // Without an attached context the bridge is not added.
        context?.let {
            // 添加JS注入对象
            mWebView.addJavascriptInterface(JsInterfaceImpl(it, this), JSInterfaceString)
        }
        val ua = mWebView.settings.userAgentString
        mWebView.settings.userAgentString = "$ua;${getWebUserAgent()}"
    }

    /**
     * WEB 调用 JS 回调
     * @param action 1 调用JS方法 2 刷新页面
     */
    override fun onJsMethodCallback(action: Int, functionString: String?) {
        // Action 3, which WebActivity uses for its loading overlay, is ignored here.
        when (action) {
            1 -> functionString?.let {
                callJavascriptFunction(it)
            }
            2 -> {
                mWebView.reload()
            }
        }
    }

    /**
     * Every URL is passed to the web provider's toWebActivity, and true is returned for all of
     * them.
     */
    override fun shouldLoadUrl(view: WebView?, url: String): Boolean {
        (ProviderManager.getProvider<WebProvider>("/web/provider")).toWebActivity(url)
        return true
    }

    override fun processAppScheme(url: String) {
        context?.let { ctx ->
            NBRouterManager.parse(url)?.let {
                it.navigate(ctx, null)
            }
        }
    }

    /**监听键盘高度变化, 调整WebView底部边距 */
    private fun adjustKeyboard() {
        activity?.let {
            // Bottom margin equals the keyboard height while shown and 0 otherwise, with
            // canChangeLayoutHeight turned off.
            AndroidBug5497Workaround(it) { isShow, height ->
                val params = mWebView.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = if (isShow) height else 0
                mWebView.layoutParams = params
            }.canChangeLayoutHeight = false
        }
    }

    private fun callJavascriptFunction(functionString: String) {
        mWebView.evaluateJavascript("$functionString;", null)
    }

}
