/*
 * Hosts an H5 page in a WebView, with an empty view that replaces it when the network is down or a
 * load fails. initView reads the URL from the arguments, adds language, system language, app
 * version and dark-mode query parameters that the URL does not already carry, and loads it.
 * onResume and onPause report the page's visibility to it through a JavaScript viewChange call.
 * Retry on the empty view uploads today's log and reloads, and any FragmentLifecycleEvent on
 * EventFlow reloads the WebView. Load errors record the failing URL in beforeErrorUrl, which makes
 * later successful loads hide the empty view after a delay instead of at once.
 */
package cn.valsaro.moment.flow

import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.commonres.widget.CustomEmptyView
import cn.valsaro.moment.R
import cn.valsaro.moment.lcp.MomentLcpTracker
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.FragmentLifecycleEvent
import cn.valsaro.support.log.NBLogUploader
import cn.valsaro.support.web.WebFragment
import cn.valsaro.support.web.appendParams
import cn.valsaro.support.web.isParamExist
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.isNetworkAvailable
import com.bytedance.applog.tracker.Tracker
import com.valsaro.logger.NBlog
import com.valsaro.web.view.CustomWebView
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * ================================================
 * 首页 h5 的 fragment
 * ================================================
 */
class MomentWebFragment : WebFragment() {

    /**
     * Set in initView; with isLoaded it lets loadData run on the first onResume after setup and
     * never again.
     */
    private var isInitialized = false
    private var isLoaded = false
    private lateinit var url: String
    /**
     * Reused on every viewChange call, and only "msg" is overwritten, so the page receives for
     * example {"msg":"onPause"}.
     */
    val resObj = JSONObject()
    /**
     * Set only by processError and never cleared here, so once an error has occurred, every later
     * load hides the empty view after the 400 ms delay.
     */
    var beforeErrorUrl: String? = null
    private lateinit var emptyView: CustomEmptyView

    companion object {

        private const val KEY_MOMENT_TAB_URL = "key_moment_tab_url"
        private const val TAG = "MomentWebFragment"

        /**
         * The URL is kept in the arguments so it survives fragment recreation. A null URL leaves
         * url uninitialised, so nothing is loaded and retry does nothing.
         */
        fun newInstance(url: String?): MomentWebFragment {
            val fragment = MomentWebFragment()
            val bundle = Bundle()
            bundle.putString(KEY_MOMENT_TAB_URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        super.initView()
        this.isInitialized = true

        mWebView = mRootView.findViewById<CustomWebView>(R.id.webView)
        emptyView = mRootView.findViewById(R.id.emptyView)
        emptyView.buttonClickListener = View.OnClickListener {
            Tracker.onClick(it)
            // 如果错误页面重试按钮点击，需要上传日志
            emptyView.getLifecycleScope().launch {
                NBLogUploader.uploadTodayLog()
            }
            // Retry works only when the arguments supplied a URL.
            if (this::url.isInitialized) loadUrl(addParam(url))
        }

        this.arguments?.getString(KEY_MOMENT_TAB_URL)?.let {
            this.url = it
            loadUrl(addParam(it))
        }

        handleFragmentLifecycleEvent()
    }

    override fun onPause() {
        super.onPause()
        viewChange("onPause")
    }

    override fun onResume() {
        super.onResume()
        if (this.isInitialized && !this.isLoaded) {
            loadData()
            isLoaded = true
        }
        viewChange("onResume")
    }

    override val layoutId get() = R.layout.fragment_webview

    private fun loadData() {
        val tempUrl = if (this::url.isInitialized) url else ""
        if (tempUrl.isNotEmpty()) {
            loadUrl(addParam(url))
        }
    }

    private fun loadUrl(url: String) {
        // When offline, only the empty view is shown. trackDataComplete below still runs in every
        // case.
        if (!isNetworkAvailable(context)) {
            showNoInternet()
        } else {
            if (url.isNotEmpty()) {
                Tracker.loadUrl(mWebView, url)
                if (mWebView.visibility != View.VISIBLE) {
                    mWebView.visibility = View.VISIBLE
                }
                if (emptyView.visibility != View.GONE) {
                    if (beforeErrorUrl.isNullOrEmpty()) {
                        emptyView.visibility = View.GONE
                    } else {
                        // 延迟 400ms 隐藏错误页面
                        emptyView.postDelayed({
                            runCatching {
                                emptyView.visibility = View.GONE
                            }
                        }, 400)
                    }
                }
            }
        }
        MomentLcpTracker.trackDataComplete("h5")
    }

    /**
     * For example, "h?language=en" keeps its language value and gains sys_language, app_version
     * and is_dark. With no context, app_version becomes the text "null".
     */
    private fun addParam(url: String): String {
        val appVersion = context?.let { AppUtils.getVersionCode(it) }
        val isDark = context?.let { it.isDarkMode() } ?: false
        return addParamsIfNotExist(
            url, mapOf(
                "language" to LanguageManager.getInstance().getAppLanguage(),
                "sys_language" to LanguageManager.getInstance().systemLanguage,
                "app_version" to "$appVersion",
                "is_dark" to if (isDark) "1" else "0"))
    }

    private fun addParamsIfNotExist(url: String, params: Map<String, String>?): String {
        val filteredParams = params?.filter { !isParamExist(url, it.key) }?.toMutableMap()
            ?: emptyMap<String, String>().toMutableMap()

        return appendParams(url, filteredParams)
    }

    private fun showNoInternet() {
        // Logs the stack of a fresh Throwable to record which caller showed the empty view,
        // without throwing anything.
        NBlog.i(TAG, "showNoInternet: ${Log.getStackTraceString(Throwable())}")
        emptyView.visibility = View.VISIBLE
        mWebView.visibility = View.GONE
    }

    private fun handleFragmentLifecycleEvent() {
        lifecycleScope.launch {
            // Collection lasts as long as the fragment's lifecycleScope, and each
            // FragmentLifecycleEvent reloads the current page rather than the original URL.
            EventFlow.collect {
                if (it is FragmentLifecycleEvent) {
                    // 收到 FragmentLifecycleEvent 时重新加载一次页面
                    mWebView.reload()
                }
            }
        }
    }

    private fun viewChange(status: String) {
        resObj.put("msg", status)
        // The page must define a global viewChange function. The result callback is null, so any
        // return value is ignored.
        mWebView.evaluateJavascript("viewChange($resObj);", null)
    }

    override fun processSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        super.processSslError(view, handler, error)
        NBlog.i(TAG, "processSslError: url = ${if (this::url.isInitialized) url else "url not init"}, sslError = $error, primaryError: ${error.primaryError}, url: ${error.url}")
    }

    override fun processError(view: WebView, errorCode: Int) {
        super.processError(view, errorCode)
        // ERROR_UNKNOWN is ignored. For any other code, the current WebView URL is kept and the
        // empty view replaces the page.
        if (errorCode != WebViewClient.ERROR_UNKNOWN) {
            if (mWebView.url != null) {
                beforeErrorUrl = mWebView.url!!
            }
            showNoInternet()
        }
    }

    override fun processHttpError(errorResponse: WebResourceResponse) {
        // HTTP error statuses are only logged and do not switch to the empty view.
        NBlog.i(TAG, "processHttpError: \"${TAG}(${errorResponse.statusCode}), url = ${if (this::url.isInitialized) url else "url not init"}， beforeErrorUrl = ${beforeErrorUrl}, webview.url = ${mWebView.url}\"")
    }
}
