package com.valsaro.web.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.restring.RestringManager
import cn.valsaro.commonlibs.util.ToastUtils

import com.bytedance.applog.tracker.Tracker
import com.valsaro.logger.NBlog
import com.valsaro.web.R
import com.valsaro.web.WebApplication
import com.valsaro.web.applyWebSetting
import com.valsaro.web.WebLog
import com.valsaro.web.view.CustomWebView

abstract class BaseWebActivity : AppCompatActivity() {

    /**
     * Zero selects R.layout.activity_web. Any layout used must contain a CustomWebView with id
     * R.id.webView.
     */
    abstract val layoutId: Int
    abstract val appScheme: String

    private val TAG = "BaseWebActivity"

    /**
     * Explicit reference to the enclosing activity, used from inside the anonymous
     * downloadListener.
     */
    private val activity: BaseWebActivity = this

    /**
     * Computed once in onCreate and not refreshed later by this class.
     */
    protected var isDarkMode = false

    /**
     * Stays unassigned if onCreate throws before this assignment, which is why every later use
     * checks isWebViewInitialized first.
     */
    lateinit var mWebView: CustomWebView

    private var mWebViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            NBlog.i("WebActivity", "shouldOverrideUrlLoading: url = $url")
            // The first registered client that returns true consumes the URL. Later clients and
            // the routing below are then skipped.
            for (item in WebApplication.webClientList) {
                if (item.shouldOverrideUrlLoading(view, url)) return true
            }
            try {

                if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // If no app can take the intent, the exception is caught below and true is
                    // still returned.
                    startActivity(intent)
                    return true
                } else if (url.startsWith(appScheme)) {
                    processAppScheme(url)
                    return true
                } else if (url.startsWith("intent://")) {
                    // The intent URI is only parsed, never launched. When it carries an http(s)
                    // browser_fallback_url, that page is loaded in this WebView through Tracker.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME) ?: return true
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
                        Tracker.loadUrl(mWebView, fallbackUrl)
                        return true
                    }
                    return true
                } else if (url.startsWith("http")) {
                    return false
                } else {
                    handleCustomSchemeUrl(url)
                    return true
                }
            } catch (e: Exception) {
                // Any failure while routing ends in true, so the URL is neither loaded nor handed
                // off.
                e.printStackTrace()
            }
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            NBlog.i("WebActivity", "onReceivedSslError: error = $error")
            processSslError(view, handler, error)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            logd("onPageStarted: url: $url")
            NBlog.i("WebActivity", "onPageStarted: url = $url")
            // All registered clients are notified here, unlike URL overriding where the first true
            // stops the loop.
            for (item in WebApplication.webClientList) {
                item.onPageStarted(view, url, favicon)
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            NBlog.i("WebActivity", "onPageFinished: url = $url")
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            NBlog.i(
                "WebActivity",
                "onReceivedError: request.isForMainFrame = ${request.isForMainFrame} error = ${error.errorCode},  ${error.description}"
            )
            // Failures of subresources and subframes are only logged and never reach processError.
            if (request.isForMainFrame) {
                processError(view, error.errorCode)
            }
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            // Only a missing favicon in a non-main-frame request is ignored. Other subresource
            // HTTP errors still reach processHttpError.
            if (!request.isForMainFrame && (request.url.path?.endsWith("/favicon.ico") == true)) {
                return
            }
            NBlog.i("WebActivity", "onReceivedHttpError: error = ${errorResponse.statusCode}")
            processHttpError(errorResponse)
        }

        override fun onRenderProcessGone(
            view: WebView?,
            detail: RenderProcessGoneDetail?
        ): Boolean {
            // A null detail is reported as didCrash=false and rendererPriorityAtExit "-1".
            AnalyticsClient.track(
                "webview_render_process_gone",
                mapOf(
                    "didCrash" to (detail?.didCrash() ?: false),
                    "rendererPriorityAtExit" to (detail?.rendererPriorityAtExit() ?: -1).toString(),
                    "url" to (view?.url ?: "")
                )
            )
            // Returning true tells WebView the app handled the lost renderer, so the app process
            // is not killed; this WebView instance cannot be reused afterwards, so it is detached
            // and the screen is closed.
            (view?.parent as? ViewGroup)?.removeView(view)
            finish()
            return true
        }
    }

    abstract fun processAppScheme(url: String)

    abstract fun processError(view: WebView?, errorCode: Int)

    abstract fun processHttpError(errorResponse: WebResourceResponse?)

    /**
     * Every resource lookup on this activity, including strings for layouts and toasts, passes
     * through RestringManager.
     */
    override fun getResources(): Resources {
        return RestringManager.safeRestringResources(this, super.getResources())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait, so rotation does not recreate the activity or reload the
        // page.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        try {
            setContentView(if (layoutId == 0) R.layout.activity_web else layoutId)

            // Resolved through the Context.isDarkMode extension defined at the bottom of this
            // file.
            isDarkMode = this.isDarkMode()
            mWebView = findViewById(R.id.webView)

            // initWebView runs before initView, so subclass setup in initView sees a fully
            // configured WebView.
            initWebView()
            initView()
        } catch (e: Exception) {
            NBlog.e(TAG, "onCreate error: ${e.message}")
            // On failure the activity stays open with only a toast, and mWebView may be
            // uninitialized.
            ToastUtils.showToast(this, R.string.load_error)
        }
    }

    protected open fun initView() {

    }

    private fun initWebView() {
        applyWebSetting(mWebView)
        mWebView.webViewClient = mWebViewClient
        mWebView.webChromeClient = createChromeClient()
        mWebView.setDownloadListener(downloadListener)
    }

    /**
     * The default delegates to getCustomChromeClient, so a subclass can replace either the whole
     * client or just the inner one.
     */
    open fun createChromeClient(): WebChromeClient {
        return getCustomChromeClient()
    }

    protected open fun getCustomChromeClient(): WebChromeClient {
        return WebChromeClient()
    }

    /**
     * Called for schemes that none of the earlier branches claimed. If no app handles the URI, the
     * exception is swallowed and nothing happens.
     */
    protected open fun handleCustomSchemeUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // super is never called, so back always goes through WebView history first.
        backWebView()
    }

    fun backWebView() {
        if (!isWebViewInitialized()) {
            finish()
            return
        }

        // Walks WebView history one page at a time and closes the activity only when no history is
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    private fun logd(log: String) {
        WebLog.d(TAG, log)
    }

    /**
     * Downloads are not saved by the app. The URL is handed to whatever app handles ACTION_VIEW
     * for it.
     */
    private var downloadListener: DownloadListener = object : DownloadListener {
        override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * By default the load is refused for any certificate error. An override must itself call
     * proceed or cancel.
     */
    open fun processSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (isWebViewInitialized()) {
            // Resumes the WebView's timers and rendering together with the activity.
            mWebView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isWebViewInitialized()) {
            mWebView.onPause()
        }
    }

    override fun onDestroy() {
        // Teardown order: stop loading, detach from the parent, drop the chrome client, remove
        // children, then destroy, all before super.onDestroy.
        if (isWebViewInitialized()) {
            mWebView.stopLoading()
            (mWebView.parent as? ViewGroup)?.removeView(mWebView)
            mWebView.webChromeClient = null
            mWebView.removeAllViews()
            mWebView.destroy()
        }

        super.onDestroy()
    }

    /**
     * Checks the lateinit backing field, so callers never hit
     * UninitializedPropertyAccessException.
     */
    protected fun isWebViewInitialized() = ::mWebView.isInitialized


}

// An explicit app night mode wins; otherwise follow the system configuration.
fun Context.isDarkMode(): Boolean {
    // MODE_NIGHT_FOLLOW_SYSTEM and every other mode fall to the else branch, which masks uiMode
    // with UI_MODE_NIGHT_MASK and compares the result with UI_MODE_NIGHT_YES.
    return when (AppCompatDelegate.getDefaultNightMode()) {
        AppCompatDelegate.MODE_NIGHT_YES -> true
        AppCompatDelegate.MODE_NIGHT_NO -> false
        else -> (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
