/*
 * A web-page activity built on BaseWebActivity: open() starts it with a URL extra, initView()
 * reads that URL and loads it through Tracker, and createChromeClient() layers three chrome
 * wrappers over the base client.
 */
package com.valsaro.web

import android.content.Context
import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.bytedance.applog.tracker.Tracker
import com.valsaro.web.base.BaseWebActivity
import com.valsaro.web.chrome.AlertChrome
import com.valsaro.web.chrome.FileWebChrome
import com.valsaro.web.chrome.VideoFullScreenChrome

private class DemoWebActivity : BaseWebActivity() {
    private lateinit var mUrl: String

    override val layoutId: Int = 0

    companion object {

        const val INTENT_WEB_URL = "web_url"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start the activity from a context that is not an
         * activity, such as an application context.
         */
        fun open(context: Context, url: String) {
            val intent = Intent(context, DemoWebActivity::class.java)
            intent.putExtra(INTENT_WEB_URL, url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


    override fun initView() {
        // A missing extra gives null, and toString() on null yields the text "null", so the check
        // below rejects both an absent and an empty URL before loading.
        mUrl = intent.getStringExtra(INTENT_WEB_URL).toString()
        if (mUrl.isEmpty() || mUrl == "null") {
            return
        }
        Tracker.loadUrl(mWebView, mUrl)

    }

    override fun processError(view: WebView?, errorCode: Int) {

    }

    override fun processHttpError(errorResponse: WebResourceResponse?) {

    }

    override fun getCustomChromeClient(): WebChromeClient {
        return object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                Tracker.onProgressChanged(this, view, newProgress)
            }
        }
    }


    override val appScheme: String = "null"

    override fun createChromeClient(): WebChromeClient {
        // The base client is wrapped first by AlertChrome, then by FileWebChrome, then by
        // VideoFullScreenChrome, and each wrapper is also handed this activity.
        return VideoFullScreenChrome(
            FileWebChrome(
                AlertChrome(super.createChromeClient(), this),
                this
            ),
            this
        )
    }

    override fun processAppScheme(url: String) {

    }
}
