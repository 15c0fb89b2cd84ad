package cn.valsaro.support.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of the app's embedded pages (the moment web widget among them); the page settings,
 * user agent and JS bridge are applied by the widget that holds it.
 */
open class NbWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)
