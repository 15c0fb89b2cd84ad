/*
 * Hosts a WebView inside a data-bound widget: construction applies settings, clients, keyboard
 * margin handling and a JavaScript bridge, and uri/bind supply the page address and retry
 * behaviour. Every page load goes through addParam, which adds language, version and dark-mode
 * query parameters that are not already present, then through loadUrl, which shows the page or,
 * when offline, the empty view. Links with the app scheme are routed inside the app, and other
 * links go to shouldLoadUrl, which by default opens a separate web screen. Main-frame errors
 * switch to the empty view, whose retry button loads the stored url again. Window visibility
 * changes are reported to the page through viewChange.
 */
package cn.valsaro.moment.widget

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.commonlibs.webview.IWebviewWidget
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.databinding.WidgetWebviewBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.FragmentLifecycleEvent
import cn.valsaro.support.AndroidBug5497Workaround
import cn.valsaro.support.log.NBLogUploader
import cn.valsaro.support.web.JsInterfaceCallback
import cn.valsaro.support.web.JsInterfaceImpl
import cn.valsaro.support.web.appendParams
import cn.valsaro.support.web.isParamExist
import cn.valsaro.support.web.getWebUserAgent
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.isNetworkAvailable

import com.bytedance.applog.tracker.Tracker
import com.valsaro.logger.NBlog
import com.valsaro.web.applyWebSetting
import com.valsaro.web.chrome.AlertChrome
import com.valsaro.web.chrome.VideoFullScreenChrome

import kotlinx.coroutines.launch

import org.json.JSONObject

open class WebViewWidget(context: Context, attributeSet: AttributeSet?) :
    BaseWidget<WidgetWebviewBinding, String>(context, attributeSet), JsInterfaceCallback,
    IWebviewWidget {
    private val TAG = "WebViewWidget"
    /**
     * Reused on every viewChange call; only the "msg" key is rewritten, so the page always
     * receives the latest status.
     */
    val resObj = JSONObject()
    /**
     * Assigned by uri; loadData and the empty-view retry read it, so uri must run before either of
     * them.
     */
    private lateinit var url: String
    /**
     * Together with isInitialized, this lets loadData run only on the first visible window after
     * bind, not on every return to visible.
     */
    private var isLoaded = false
    private var isInitialized = false

    /**
     * Runs at construction, so settings, clients and the bridge are in place before uri or bind
     * can start a load.
     */
    init {
        initWebView()
        adjustKeyboard()
        addJsInterface()
    }

    override fun bind(data: String) {
        Log.d(TAG, "bind: ${data}")
        isInitialized = true
        with(mBinding) {
            // The retry button uploads today's log in the background and reloads the stored url
            // with the parameters added again.
            mBinding.emptyView.buttonClickListener = View.OnClickListener {
                emptyView.lifecycleScope.launch {
                    NBLogUploader.uploadTodayLog()
                }
                loadUrl(addParam(url))
            }
        }
        // Called from bind, so the lifecycle event subscription starts only after data is bound.
        handleFragmentLifecycleEvent()
    }

    private fun initWebView() {
        with(mBinding.webView) {
            applyWebSetting(this)
            webViewClient = createWebViewClient()
            webChromeClient = createChromeClient()
            settings.apply {
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                // Appends the app's own agent token to the WebView default, so the original user
                // agent string is kept.
                userAgentString = "$userAgentString;${getWebUserAgent()}"
            }
            setDownloadListener(WebViewDownLoadListener())
        }

    }

    private fun adjustKeyboard() {
        Log.d(TAG, "adjustKeyboard: ")
        // Moves the WebView's bottom margin instead of resizing the layout; for example isChange
        // true with height 600 gives bottomMargin 600, and isChange false resets it to 0. No
        // handling is set up when the context has no Activity behind it.
        getActivity()?.let { AndroidBug5497Workaround(it) { isChange, height ->
            with(mBinding.webView) {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = if (!isChange) 0 else height
                layoutParams = params
            }
        }.canChangeLayoutHeight = false }
    }

    private fun addJsInterface() {
        Log.d(TAG, "addJsInterface: ")
        // Exposes the bridge to page scripts as the global object AndroidAndJs, whose calls come
        // back through onJsMethodCallback.
        mBinding.webView.addJavascriptInterface(
            JsInterfaceImpl(context, this),
            "AndroidAndJs"
        )
    }

    override fun onJsMethodCallback(action: Int, functionString: String?) {
        Log.d(TAG, "onJsMethodCallback: $action, functionString: $functionString")
        // Action 1 runs the given script string, action 2 reloads the page, and any other action
        // is ignored.
        when (action) {
            1 -> {
                functionString?.let { callJavascriptFunction(it) }
            }
            2 -> {
                mBinding.webView.reload()
            }
        }
    }

    private fun callJavascriptFunction(functionString: String) {
        Log.d(TAG, "callJavascriptFunction: $functionString")
        mBinding.webView.evaluateJavascript("$functionString;", null)
    }

    private fun createChromeClient(): WebChromeClient {
        // The clients are nested: AlertChrome wraps the fullscreen video client, which wraps a
        // plain WebChromeClient.
        val defaultChrome = WebChromeClient()
        val videoChrome = VideoFullScreenChrome(defaultChrome, getActivity())
        return AlertChrome(videoChrome, getActivity())
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                NBlog.i(TAG, "shouldOverrideUrlLoading: url = ${request?.url}")
                if (request == null) {
                    return false
                }
                val url = request.url.toString()
                // Links with the "valsaro:" scheme go to the router and return true, so the
                // WebView never tries to load them itself.
                if (url.startsWith("valsaro:")) {
                    processAppScheme(url)
                    return true
                }
                // An empty url is left to the WebView by returning false.
                if(url.isEmpty()){
                    return false
                }
                // Any other http-style link goes to the overridable hook, whose default result
                // true keeps this WebView from navigating.
                return shouldLoadUrl(view, url)
            }

            @SuppressWarnings("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                NBlog.i(TAG, "shouldOverrideUrlLoading: url = $url")
                if (!url.isNullOrEmpty()) {
                    val appSchemeUrl = url.takeIf { it.startsWith("valsaro:") }

                    if (!appSchemeUrl.isNullOrEmpty()) {
                        processAppScheme(appSchemeUrl)
                        return true
                    }
                }
                // A null url falls back to the base class; non-null urls that are not app-scheme
                // take the same path as the request-based overload.
                return url?.let { shouldLoadUrl(view, it) } ?: super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                NBlog.i(TAG, "onReceivedSslError: error = $error")
                processSslError(view, handler, error)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                NBlog.i(TAG, "onPageStarted: url = $url")
            }

            override fun onPageFinished(view: WebView, url: String) {
                NBlog.i(TAG, "onPageFinished: url = $url")
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                NBlog.i(
                    TAG,
                    "onReceivedError: request.isForMainFrame = ${request.isForMainFrame} error = ${error.errorCode},  ${error.description}"
                )
                // Only main-frame failures switch to the empty view, so a failed image or script
                // leaves the page visible.
                if (request.isForMainFrame) {
                    processError(view, error.errorCode)
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                // Sub-resource favicon failures are dropped before logging; all other HTTP errors,
                // including main-frame ones, reach processHttpError.
                if (!request.isForMainFrame) {
                    val url: Uri = request.url
                    if (url != null) {
                        val urlPath: String? = url.path
                        if (urlPath != null && urlPath.endsWith("/favicon.ico")) {
                            return
                        }
                    }
                }

                NBlog.i(
                    TAG,
                    "onReceivedHttpError: error = ${errorResponse.statusCode}"
                )
                processHttpError(errorResponse)
            }
        }
    }

    protected open fun processHttpError(errorResponse: WebResourceResponse) {

    }

    /**
     * By default the load is cancelled on any SSL error; subclasses may override this.
     */
    protected open fun processSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    /**
     * Set when a main-frame error replaces the page; from then on, loadUrl hides the empty view
     * after a 400 ms delay instead of at once.
     */
    var beforeErrorUrl:String? = null
    protected open fun processError(view: WebView, errorCode: Int) {
        Log.d(TAG, "processError: $errorCode")
        // ERROR_UNKNOWN codes are ignored; any other code stores the current page url and shows
        // the empty view.
        if (errorCode != WebViewClient.ERROR_UNKNOWN) {
            mBinding.webView.url?.let {
                beforeErrorUrl = it
            }
            showNoInternet()
        }
    }

    protected open fun shouldLoadUrl(view: WebView?, url: String): Boolean {
        (ProviderManager.getProvider("/web/provider") as WebProvider).toWebActivity(url)
        return true
    }

    protected open fun processAppScheme(url: String) {
        NBRouterManager.parse(url)?.navigate(context, null)
    }


    private fun getActivity() = getActivity(context)

    /**
     * Walks down the ContextWrapper chain until an Activity is found; returns null if the chain
     * ends without one.
     */
    private fun getActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = (ctx as ContextWrapper).baseContext
        }
        return null
    }


    override fun uri(url: String) {
        Log.d(TAG, "uri: $url")
        this.url = url
        loadUrl(addParam(url))
    }

    override fun reload(isreload: Boolean) {
        Log.d(TAG, "reload: ")
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        Log.d(TAG, "onWindowVisibilityChanged: $visibility")
        // A value of 0 is View.VISIBLE; any other visibility sends "onPause" to the page.
        if (visibility == 0) {
            if (isInitialized && !isLoaded) {
                loadData()
                isLoaded = true
            }
            viewChange("onResume")
        } else {
            viewChange("onPause")
        }
    }

    private fun loadData() {
        Log.d(TAG, "loadData: ")
        if (url.isNotEmpty()) {
            loadUrl(addParam(url))
        }
    }

    private fun loadUrl(url: String) {
        Log.d(TAG, "loadUrl: $url")
        // With no network, the empty view is shown and no load starts; with network, an empty url
        // does nothing.
        if (isNetworkAvailable(context)) {
            if (url.isNotEmpty()) {
                Tracker.loadUrl(mBinding.webView, url)
                if (mBinding.webView.visibility != VISIBLE) {
                    mBinding.webView.visibility = VISIBLE
                }
                if (mBinding.emptyView.visibility != GONE) {
                    if (beforeErrorUrl.isNullOrEmpty()) {
                        mBinding.emptyView.visibility = GONE
                    } else {
                        mBinding.emptyView.postDelayed({
                            // runCatching guards the delayed hide in case the view state has
                            // changed within the 400 ms.
                            runCatching {
                                mBinding.emptyView.visibility =GONE
                            }
                        },400L)
                    }
                }
            }

        } else {
            showNoInternet()
        }
    }
    private fun addParam(url: String):String{
        Log.d(TAG,"addParam: ")
        val verCode = context?.let { AppUtils.getVersionCode(it) }
        val isDarkMode = context?.isDarkMode() ?: false
        val urlResources = url.addParamsIfNotExist(mapOf(
            "language" to LanguageManager.getInstance().appLanguage,
            "sys_language" to LanguageManager.getInstance().systemLanguage,
            "app_version" to verCode.toString(),
            "is_dark" to if (isDarkMode) "1" else "0"
        ))
        return urlResources
    }

    private fun String.addParamsIfNotExist(params: Map<String, String>?): String {
        val paramsArray = mutableMapOf<String, String>()
        params?.run {
            this.forEach {
                // Keys for which isParamExist reports true are skipped, so values already in the
                // url are never overwritten.
                if(!isParamExist(this@addParamsIfNotExist,it.key)){
                    paramsArray[it.key] = it.value
                }
            }
        }
        return appendParams(this,paramsArray)
    }

    private fun showNoInternet() {
        // Logs a stack trace of the caller so each switch to the empty view can be traced to its
        // source.
        NBlog.i(TAG, "showNoInternet: ${Log.getStackTraceString(Throwable())}")
        mBinding.emptyView.visibility = VISIBLE
        mBinding.webView.visibility = GONE
    }

    private fun handleFragmentLifecycleEvent() {
        lifecycleScope.launch {
            EventFlow.collect {
                when (it) {
                    is FragmentLifecycleEvent -> mBinding.webView.reload()
                }
            }
        }
    }

    private fun viewChange(status: String) {
        resObj.put("msg", status)
        // Calls the page's global viewChange function with a JSON argument, e.g.
        // viewChange({"msg":"onResume"}).
        mBinding.webView.evaluateJavascript("viewChange($resObj);", null)
    }

    private inner class WebViewDownLoadListener : DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            // Downloads are not handled in the widget; the url goes to any app that can view it,
            // and if none exists the request is only logged.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                NBlog.i(TAG, "onDownloadStart: no activity to view url = $url")
            }
        }
    }

}
