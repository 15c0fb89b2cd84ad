/*
 * Hosts a CustomWebView inside a Fragment whose view is created in onCreateView and torn down in
 * onDestroyView. Both shouldOverrideUrlLoading overloads send "valsaro:" URLs to processAppScheme
 * and pass every other non-null URL to shouldLoadUrl. The chrome client is a chain: AlertChrome
 * wraps VideoFullScreenChrome, which wraps getCustomChromeClient(). Downloads open in an external
 * viewer. Visibility and lifecycle changes are forwarded to Tracker before the Fragment's own
 * handling.
 */
package com.valsaro.web.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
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

import androidx.fragment.app.Fragment

import com.bytedance.applog.tracker.Tracker
import com.valsaro.logger.NBlog
import com.valsaro.web.R
import com.valsaro.web.applyWebSetting
import com.valsaro.web.chrome.AlertChrome
import com.valsaro.web.chrome.VideoFullScreenChrome
import com.valsaro.web.view.CustomWebView

/**
 * Fragment counterpart of BaseWebActivity. The in-app scheme is fixed to "valsaro:" and the error
 * hooks are no-ops by default.
 */
abstract class BaseWebFragment : Fragment() {

    /**
     * Zero selects R.layout.activity_web. The inflated layout must contain a CustomWebView with id
     * R.id.webView.
     */
    abstract val layoutId: Int

    /**
     * Reassigned on every onCreateView, so it always refers to the WebView of the current view.
     */
    lateinit var mWebView: CustomWebView
    protected lateinit var mRootView: View

    private var mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            NBlog.i("WebFragment", "shouldOverrideUrlLoading: url = ${request?.url}")
            // A null request is not intercepted, and the WebView loads the navigation itself.
            if (request == null) return false
            val url = request.url.toString()
            if (url.startsWith("valsaro:")) {
                processAppScheme(url)
                return true
            } else if (url.isEmpty()) {
                return false
            }
            // shouldLoadUrl returns false by default, so every non-"valsaro:" URL loads inside the
            // WebView whatever its scheme.
            return shouldLoadUrl(view, url)
        }

        // Legacy overload with the same routing. A null url falls back to the default
        // WebViewClient behaviour.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            NBlog.i("WebFragment", "shouldOverrideUrlLoading: url = $url")
            url?.let {
                if (url.startsWith("valsaro:")) {
                    processAppScheme(url)
                    return true
                }
            }
            return url?.let {
                shouldLoadUrl(view, url)
            } ?: super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            NBlog.i("WebFragment", "onReceivedSslError: error = $error")
            processSslError(view, handler, error)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            NBlog.i("WebFragment", "onPageStarted: url = $url")
        }

        override fun onPageFinished(view: WebView, url: String) {
            NBlog.i("WebFragment", "onPageFinished: url = $url")
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            NBlog.i(
                "WebFragment",
                "onReceivedError: request.isForMainFrame = ${request.isForMainFrame} error = ${error.errorCode},  ${error.description}"
            )
            // Only main-frame failures reach processError. Subresource errors are just logged.
            if (request.isForMainFrame) {
                processError(view, error.errorCode)
            }

        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            // Drops a missing favicon in a non-main-frame request. Other HTTP errors, including
            // those for subresources, reach processHttpError.
            if (!request.isForMainFrame && (request.url.path?.endsWith("/favicon.ico") == true)) {
                return
            }
            NBlog.i("WebFragment", "onReceivedHttpError: error = ${errorResponse.statusCode}")
            processHttpError(errorResponse)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container.
        mRootView = LayoutInflater.from(context).inflate(if (layoutId == 0) R.layout.activity_web else layoutId, container, false)
        mWebView = mRootView.findViewById(R.id.webView)
        initWebView()
        initView()
        return mRootView
    }

    private fun initWebView() {
        applyWebSetting(mWebView)
        mWebView.webViewClient = mWebViewClient
        mWebView.webChromeClient = createChromeClient()
        // Set after applyWebSetting, so these two values win over anything that helper configured
        // for them.
        mWebView.settings.apply {
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        mWebView.setDownloadListener(WebViewDownLoadListener())
    }

    open fun initView() {

    }

    /**
     * Private, so subclasses customise the chain only through getCustomChromeClient, which stays
     * innermost.
     */
    private fun createChromeClient(): WebChromeClient {
        return AlertChrome(
            VideoFullScreenChrome(
                getCustomChromeClient(),
                activity
            ),
            activity
        )
    }

    protected open fun getCustomChromeClient(): WebChromeClient {
        return WebChromeClient()
    }

    /**
     * Returning true stops the WebView from loading the URL, leaving it to the subclass.
     */
    protected open fun shouldLoadUrl(view: WebView?, url: String): Boolean {
        return false
    }

    open fun processSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    protected open fun processError(view: WebView, code: Int) {

    }

    protected open fun processHttpError(errorResponse: WebResourceResponse) {}

    protected open fun processAppScheme(url: String) {}

    /**
     * The fragment may outlive its view. The next onCreateView builds a fresh WebView and
     * reattaches the client.
     */
    override fun onDestroyView() {

        if (this::mWebView.isInitialized) {
            mWebView.stopLoading()
            (mWebView.parent as? ViewGroup)?.removeView(mWebView)
            mWebView.webChromeClient = null
            mWebView.removeAllViews()
            mWebView.destroy()
        }
        super.onDestroyView()
    }

    /**
     * As an inner class, startActivity here goes through this Fragment. Only
     * ActivityNotFoundException is caught, and it is just logged.
     */
    private inner class WebViewDownLoadListener : DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                NBlog.i("WebFragment", "onDownloadStart: no activity to view url = $url")
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Tracker is told about the visibility change before the Fragment's own handling runs.
        Tracker.onHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        Tracker.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        Tracker.onResume(this)
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Forwarded to Tracker so pages inside pagers that use visibility hints are also tracked.
        Tracker.setUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }

}
