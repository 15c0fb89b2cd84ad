/*
 * Hosts a WebView page whose start URL comes from the intent, is rewritten by parseUrl and loaded
 * through loadUrl, with a JS bridge reporting back via onJsMethodCallback. initView fixes the
 * order: views and loading overlay, bridge and user agent, then loadInitUrl, whose parsing sets
 * isImmersion and isDarkBar before the bar and title setup read them. Progress shows either in a
 * bar or, when the URL asks, in a native overlay. Offline and load errors swap the WebView for a
 * retry view that reloads beforeErrorUrl. Links to other apps pass a per-package consent dialog
 * before an ACTION_VIEW intent starts.
 */
package cn.valsaro.support.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import cn.valsaro.commonlibs.WatermarkManager
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.MomentsProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.commonres.widget.CustomEmptyView
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.support.AndroidBug5497Workaround
import cn.valsaro.support.R
import cn.valsaro.support.log.NBLogUploader
import com.valsaro.web.chrome.AlertChrome
import cn.valsaro.support.web.extends_.WebLcpTracker
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.getTAG
import cn.valsaro.tools.util.isNetworkAvailable
import cn.valsaro.tools.util.UriUtils

import com.apkfuns.logutils.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import com.valsaro.web.WebApplication
import com.valsaro.web.WebLog
import com.valsaro.web.base.BaseWebActivity
import com.valsaro.web.chrome.FileWebChrome
import com.valsaro.web.chrome.VideoFullScreenChrome

import java.util.regex.Pattern

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Name under which the bridge object is exposed to page JavaScript, so the page calls its methods
 * through this global name.
 */
const val JSInterfaceString = "AndroidAndJs" // jsbridge 名称 跟JS协商
/**
 * Intent extra key holding the page URL; initView reads the same key as a literal.
 */
const val INTENT_WEB_URL = "web_url"

/**
 * 主Web页
 */
open class WebActivity : BaseWebActivity(), JsInterfaceCallback {
    private lateinit var mContext: Context
    private lateinit var mJsImpl: JsInterfaceImpl
    private lateinit var titleLayout: View
    lateinit var tvTitle: TextView
    private lateinit var layout: ConstraintLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var mImageBack: ImageView
    private lateinit var emptyView: CustomEmptyView
    /**
     * Raw start URL from the intent; a missing extra becomes the text "null" through toString,
     * which loadInitUrl filters out.
     */
    private lateinit var mUrl: String
    /**
     * Optional native loading overlay, present only if the layout defines it.
     */
    private var loadingLayout: FrameLayout? = null

    /**
     * Last URL loadUrl was asked for, or the WebView URL at a load error; the retry button on the
     * empty view reloads it.
     */
    var beforeErrorUrl: String? = null

    /**
     * Set by addParam from immersed=1 in the URL; when true the page draws under the status bar
     * and the native title stays hidden.
     */
    private var isImmersion = false
    /**
     * Set only to true, and only by addParam when dark mode is on; initImmersionBar uses it to
     * choose light bar icons.
     */
    private var isDarkBar = false
    /**
     * Kept so a new consent dialog can dismiss the previous one, leaving at most one open.
     */
    private var openThirdTipDialog: NbAlertDialog? = null

    private var nbWindowInsetsHelper: NbWindowInsetsHelper? = null
    private var webLcpTracker: WebLcpTracker = WebLcpTracker()
    /**
     * True when the URL asks for progress_style=loading; then the native overlay replaces the
     * progress bar and title handling in onProgressChanged.
     */
    private var isShowNewLoading = false
    override fun onResume() {
        super.onResume()
        // Tells the page it became visible through its JS function viewChange.
        viewChange("onResume")
    }

    override fun onPause() {
        super.onPause()
        webLcpTracker.trackLcp()
        viewChange("onPause")
    }

    /**
     * Order matters here: mImageBack must be assigned and loadInitUrl must run before
     * initImmersionBar and processH5ImmersionTitle, because addParam sets isImmersion, isDarkBar
     * and the back button visibility that those steps read.
     */
    override fun initView() {
        NbVApp.createUnifiedActivityLauncher(this)
        webLcpTracker.reset()
        webLcpTracker.startTrack()
        WatermarkManager.addWatermarkToActivity(this)
        // Without edge-to-edge support the keyboard workaround sets the WebView bottom margin: 0
        // while the keyboard shows or when there is no navigation bar, else the navigation bar
        // height; initNbWindowInsetsHelper covers the edge-to-edge case.
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            AndroidBug5497Workaround.assistActivity(
                this
            ) { keyboardDisplay, _ ->
                mWebView.setLayoutParams((mWebView.getLayoutParams() as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin =
                        if (keyboardDisplay || !DisplayUtils.isNavigationBarExist(this@WebActivity)) 0 else DisplayUtils.getNavigationBarHeight(
                            this@WebActivity
                        )
                })
            }
        }
        mContext = this
        mUrl = intent.getStringExtra("web_url").toString()
        loadingLayout = findViewById(R.id.loadingLayout)
        // Needs mUrl set just above, since the overlay choice is read from its query.
        showNativeLoading()
        mJsImpl = JsInterfaceImpl(mContext, this)
        titleLayout = findViewById(R.id.titleLayout)
        tvTitle = findViewById(R.id.tvTitle)
        layout = findViewById(R.id.layout)
        emptyView = findViewById(R.id.emptyView)
        progressBar = findViewById(R.id.progressbar)
        // Retry: uploads today's log in the background, shows loading again and reloads the last
        // requested or failed URL.
        emptyView.buttonClickListener = View.OnClickListener {
            emptyView.lifecycleScope.launch {
                NBLogUploader.uploadTodayLog()
            }
            showNativeLoading()
            loadUrl(beforeErrorUrl)
        }
        mImageBack = findViewById(R.id.imgBack)
        mImageBack.setOnClickListener {
            backWebView()
        }
        // Binds the moments provider's lifecycle observer to this activity; the cast throws if the
        // provider at that path is not a MomentsProvider.
        lifecycle.addObserver((ProviderManager.getProvider("/moments/provider") as MomentsProvider).getLifecycleObserver(this@WebActivity))
        mWebView.setBackgroundColor(Color.TRANSPARENT)
        mWebView.addJavascriptInterface(mJsImpl, "AndroidAndJs")
        mWebView.settings.apply {
            // Appends the app's region suffix to the WebView's own user agent.
            userAgentString = userAgentString + ";" + getWebUserAgent()
        }
        // Force dark is applied only below Android 13, in dark mode, when the device WebView
        // supports the feature and the page is not one isNotSupportDark matches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && isDarkMode() && !isNotSupportDark() && WebViewFeature.isFeatureSupported(
                WebViewFeature.FORCE_DARK
            )
        ) {
            WebSettingsCompat.setForceDark(mWebView.settings, WebSettingsCompat.FORCE_DARK_ON)
        }
        loadInitUrl()
        initImmersionBar()
        processH5ImmersionTitle()
        addCustomWebClient()

        initNbWindowInsetsHelper()

    }

    fun showNativeLoading(){
        // Example: a URL with ?progress_style=loading shows the overlay; any other value or no
        // parameter leaves it hidden and keeps the progress bar in use.
        isShowNewLoading = UriUtils.getQueryParam(mUrl, "progress_style")?.equals("loading") ?: false
        if(isShowNewLoading) {
            loadingLayout?.visibility = View.VISIBLE
        }
    }

    fun hideNativeLoading(){
        if(loadingLayout != null && loadingLayout!!.visibility == View.VISIBLE){
            // The visibility change is posted to the overlay's message queue rather than applied
            // at once.
            loadingLayout?.let { it.post { loadingLayout?.visibility = View.GONE } }
        }
    }

    /**
     * Subclasses can supply another view to receive the status bar insets.
     */
    protected open fun getImmersionTitleView():View{
        return titleLayout
    }
    protected open fun getImmersionNavigationView():View?{
        return null
    }

    /**
     * Runs only with edge-to-edge support; the helper pads the title view for the status bar and
     * makes bar icons light unless dark mode is on and the page is not excluded.
     */
    private fun initNbWindowInsetsHelper(){
        if(!NbWindowInsetsHelper.isSupEdge2Edge()){
            return
        }
        nbWindowInsetsHelper = NbWindowInsetsHelper(mWebView)
        nbWindowInsetsHelper?.run {
            setStatusBarView(getImmersionTitleView())
            setNavigationBarView(getImmersionNavigationView())
            isLightStatusBar = !isDarkMode() || isNotSupportDark()
            isLightNavigationBar = !isDarkMode() || isNotSupportDark()
        }
        // Hook for subclasses, run after the bars are configured and before insets are observed.
        appendNbWindowInsetsParams()
        nbWindowInsetsHelper?.run {
            observeWindowInsets { view, windowInsets ->
                val imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
                val imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val navHeight =
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                // Bottom margin follows the keyboard height while it is visible, else the
                // navigation bar height; the insets are returned unchanged.
                params.bottomMargin = if (imeVisible) imeHeight else navHeight
                view.layoutParams = params
                windowInsets
            }
        }

    }

    protected open fun appendNbWindowInsetsParams(){

    }

    open fun loadInitUrl() {
        // Skips a missing extra, which arrives as the text "null", and an empty one.
        if (::mUrl.isInitialized && mUrl.isNotEmpty() && mUrl != "null") {
            loadUrl(parseUrl(mUrl))
        }
    }

    private fun parseUrl(originUrl: String): String {
        var newUrl = originUrl
        WebApplication.urlConverter?.convert(originUrl)?.let {
            newUrl = it
        }
        return if (isMLHost(newUrl)) {
            if (!LanguageManager.getInstance().isCurrentSimplifiedChinese
                && !newUrl.contains("LanG")
            ) {
                val lang =
                    "LanG" + LanguageManager.getInstance().getAppLanguage()
                        .replace("-", "")
                if (newUrl.indexOf("?") > 0) {
                    // The lazy groups stop at the first question mark, so the tag lands right
                    // before it and the rest of the query is kept.
                    newUrl.replace(("(.*?)\\?(.*?)").toRegex(), "$1" + lang + "\\?$2")
                } else {
                    newUrl + lang
                }
            } else {
                newUrl
            }
        } else {
            addParam(newUrl)
        }

    }

    /**
     * Besides adding parameters, this reads immersed and noBack from the URL and sets isImmersion,
     * isDarkBar and the back button visibility as side effects.
     */
    private fun addParam(url: String): String {
        isImmersion = UriUtils.getQueryParam(url, "immersed") == "1"
        val noBack = UriUtils.getQueryParam(url, "noBack") == "1"
        mImageBack.isVisible = !noBack

        if (isDarkMode()) {
            isDarkBar = true
        }
        // Only keys the URL does not already carry are added, so a page's own language or is_dark
        // value is kept.
        var newUrl = addParamsIfNotExist(
            url,
            mapOf(
                "language" to LanguageManager.getInstance().getAppLanguage(),
                "app_version" to AppUtils.getVersionCode(this).toString(),
                "is_dark" to if (isDarkMode()) "1" else "0"
            )
        )

        if (isImmersion) {
            // The URL has a query at this point, either its own or the one just added, so the
            // height is joined with an ampersand.
            newUrl += "&androidStatusBarHeight=" + DisplayUtils.getStatusBarHeight(mContext)
        }
        return newUrl
    }

    /**
     * Immersive pages anchor the WebView to the parent top so content runs under the transparent
     * title bar; otherwise the WebView starts below the title layout.
     */
    private fun processH5ImmersionTitle() {
        if (isImmersion) {
            titleLayout.setBackgroundColor(Color.TRANSPARENT)
            tvTitle.visibility = View.GONE
        } else {
            titleLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_page_background))
            tvTitle.visibility = View.VISIBLE
        }
        val set = ConstraintSet()
        set.clone(layout)
        if (isImmersion) {
            set.connect(R.id.webView, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        } else {
            set.connect(R.id.webView, ConstraintSet.TOP, R.id.titleLayout, ConstraintSet.BOTTOM, 0)
        }
        set.applyTo(layout)
    }

    /**
     * Used only without edge-to-edge support; the status bar takes the page background color
     * unless the page is immersive, and the title layout is pushed below the status bar.
     */
    private fun initImmersionBar() {
        if(!NbWindowInsetsHelper.isSupEdge2Edge()) {
            with(ImmersionBar.with(this)) {
                statusBarDarkFont(!isDarkBar, 0.2f)
                navigationBarDarkIcon(!isDarkBar && !isNotSupportDark(), 0.2f)
                navigationBarColor(R.color.color_page_background)
                if (!isImmersion) {
                    statusBarColor(R.color.color_page_background)
                }
                navigationBarEnable(true)
                titleBarMarginTop(R.id.titleLayout)
                init()
            }
        }
    }

    fun loadUrl(
        url: String?,
        additionalHttpHeaders: Map<String, String>? = null
    ) {
        // A null URL, such as a retry before any load, is ignored.
        if (url == null) {
            return
        }
        LogUtils.i("WebView load url: $url")
        webLcpTracker.trackLoadUrl(url)
        // Recorded before the network check so the retry button can reload it after an offline
        // failure.
        beforeErrorUrl = url
        // Offline, the empty view is shown and nothing is loaded.
        if (!isNetworkAvailable(this)) {
            showNoInternet()
            return
        }
        if (mWebView.visibility != View.VISIBLE) {
            mWebView.visibility = View.VISIBLE
        }
        if (emptyView.visibility != View.GONE) {
            emptyView.visibility = View.GONE
        }
        if (additionalHttpHeaders != null) {
            mWebView.loadUrl(url, additionalHttpHeaders)
        } else {
            mWebView.loadUrl(url)
        }

    }

    override fun handleCustomSchemeUrl(url: String) {
        processOpenThirdAppUrl(url)
    }

    private fun logd(log: String) {
        WebLog.d(getTAG(this), log)
    }

    override fun createChromeClient(): WebChromeClient {
        // Chrome clients wrap one another: the custom one handling progress and title is
        // innermost, then file choosing, alerts, and outermost full-screen video, kept in
        // portrait.
        return VideoFullScreenChrome(AlertChrome(FileWebChrome(getCustomChromeClient(),this),this),this).apply {
            setLandscape(false)
        }
    }

    override fun getCustomChromeClient():WebChromeClient{
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Two modes: without the native overlay, the progress bar shows until 100 and the
                // title is hidden meanwhile; with it, reaching 100 records the finish and hides
                // the overlay.
                if(!isShowNewLoading) {
                    if (newProgress == 100) {
                        progressBar.visibility = View.GONE
                        if (!isImmersion) {
                            tvTitle.visibility = View.VISIBLE
                        }
                    } else {
                        if (progressBar.visibility == View.GONE) {
                            progressBar.visibility = View.VISIBLE
                        }
                        if (tvTitle.visibility == View.VISIBLE) {
                            tvTitle.visibility = View.GONE
                        }
                        progressBar.progress = newProgress
                    }
                }else{
                    if (newProgress == 100) {
                        webLcpTracker.trackH5LoadFinish()
                        hideNativeLoading()
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                val viewUrl = view?.url?.replaceFirst("http://", "")?.replaceFirst("https://", "")
                if (!title.isNullOrEmpty() && !isImmersion && !(view?.url?.indexOf(title) == 0) && viewUrl != title) tvTitle.text = title
            }
        }
    }


    override val layoutId: Int
        get() = R.layout.activity_webview

    override val appScheme: String
        get() = "valsaro:"

    /**
     * Resolves an app-scheme URL to an in-app route and opens it; a URL the router cannot parse
     * does nothing.
     */
    override fun processAppScheme(url: String) {
        NBRouterManager.parse(url)?.navigate(this, null)
    }

    override fun processSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError
    ) {
        // Base handling comes first; this override only adds a log line.
        super.processSslError(view, handler, error)
        val url = error.url
        NBlog.i(
            "WebActivity",
            "processSslError: url = $mUrl, " +
                    "sslError = $error, primaryError: ${error.primaryError}, url: $url"
        )
    }

    override fun processError(
        view: WebView?,
        errorCode: Int
    ) {
        NBlog.i("WebActivity", "processError: errorCod = $errorCode")
        // ERROR_UNKNOWN is ignored; other errors store the current WebView URL for retry and show
        // the empty view, except on pages isNotSupportDark matches.
        if (errorCode != WebViewClient.ERROR_UNKNOWN) {
            mWebView.url?.let { beforeErrorUrl = it }
            if(!isNotSupportDark()) {
                showNoInternet()
            }
        }
    }

    override fun processHttpError(errorResponse: WebResourceResponse?) {
        // HTTP error statuses are only logged and leave the page on screen.
        val errorCode = errorResponse?.statusCode
        NBlog.i(
            "WebActivity",
            "processHttpError: \"WebActivity($errorCode), url = " +
                    mUrl + "，" +
                    " beforeErrorUrl = " + beforeErrorUrl
                    + ", webview.url = " + mWebView.url + "\""

        )
    }

    private fun showNoInternet() {
        // Logs the caller's stack trace to show which path brought up the error view.
        NBlog.i("WebActivity", "showNoInternet: ${Log.getStackTraceString(Throwable())}")
        emptyView.visibility = View.VISIBLE
        mWebView.visibility = View.GONE
        hideNativeLoading()
    }

    override fun onJsMethodCallback(action: Int, value: String?) {
        // Action codes from the JS bridge: 1 evaluates the given JavaScript, 2 reloads, 3 marks
        // that the page finished its own loading and closes the overlay; other codes are ignored.
        when (action) {
            1 -> {
                if (value != null) {
                    callJavascriptFunction(value)
                }
            }
            2 -> {
                mWebView.reload()
            }
            3 -> {
                webLcpTracker.trackCloseLoadingFinish()
                hideNativeLoading()
            }
        }
    }

    private fun callJavascriptFunction(function: String) {
        // A semicolon is appended and the script result is discarded.
        mWebView.evaluateJavascript("$function;", null)
    }

    /**
     * One object is reused; each call overwrites msg, producing for example
     * viewChange({"msg":"onPause"});.
     */
    val resObj = JSONObject()
    private fun viewChange(msg: String) {
        resObj.put("msg", msg)
        // Skipped while the base WebView has not been created.
        if (isWebViewInitialized()) {
            mWebView.evaluateJavascript("viewChange($resObj);", null)
        }
    }

    override fun onDestroy() {
        // The WebView is detached from the layout before the base class tears down; layout stays
        // unset if initView never ran.
        if(::layout.isInitialized) {
            layout.removeView(mWebView)
            layout.removeAllViews()
        }
        // Undoes the registration made in addCustomWebClient so the shared list no longer holds
        // this activity's client.
        removeCustomWebClient()
        WatermarkManager.removeWatermarkFromActivity(this)
        super.onDestroy()

        NbVApp.destroyUnifiedActivityLauncher(this)
    }

    /**
     * True for start URLs containing either listed address; those pages get light bars, no forced
     * dark and no error view from processError. False before mUrl is set.
     */
    private fun isNotSupportDark():Boolean{
        if(!::mUrl.isInitialized){
            return false
        }
        return mUrl.contains("store.segway.com") || mUrl.contains("https://segway.com/about-us")
    }

    /**
     * Registered in WebApplication's shared client list rather than set on the WebView; on each
     * page start it checks for a shopping-app redirect when online and shows the error view when
     * offline.
     */
    private val customWebClient =  object : WebViewClient() {

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            url?.let {
                if(isNetworkAvailable(view?.context)) {
                    processJdTaobaoUrl(url)
                }else{
                    showNoInternet()
                }
            }
        }
    }

    private fun addCustomWebClient(){
        WebApplication.addWebClient(customWebClient)
    }

    private fun removeCustomWebClient(){
        WebApplication.removeWebClient(customWebClient)
    }

    /**
     * Rewrites web links of certain shopping hosts into their app schemes and opens them through
     * the consent flow; hosts containing login are left alone.
     */
    private fun processJdTaobaoUrl(url: String){
        val uri = Uri.parse(url)
        val protocol = uri.scheme?.lowercase()
        val host = uri.host?.lowercase()
        if(protocol != null && host != null){
            var openUrl:String? = null
            if(protocol == "http" || protocol == "https"){
                if(!host.contains("login") && (host.contains("taobao") || host.contains("tmall") || host.split(".").contains("tb"))) {
                    openUrl = "taobao" + url.substring(protocol.length)
                }else if(host.contains("m.jd.com")){
                    when (host) {
                        "shop.m.jd.com" -> {
                            // Shop pages need a shopId query parameter; without it nothing opens.
                            uri.getQueryParameter("shopId")?.let { shopId ->
                                openUrl = String.format(TEMPLATE_SHOP_JD_COM, shopId)
                            }
                        }

                        "item.m.jd.com" -> {
                            // lookingAt requires the pattern to match from the start of the URL;
                            // the numeric product id in group 1 fills the template's %s.
                            PATTERN_ITEM_M_JD_COM.matcher(url).let { matcher ->
                                if (matcher.lookingAt()) {
                                    openUrl = String.format(
                                        TEMPLATE_ITEM_JD_COM,
                                        matcher.group(1)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            openUrl?.let {
                logd("processJdTaobaoUrl openUrl=$it")
                processOpenThirdAppUrl(it)
            }

        }
    }

    /**
     * Flow: stop if finishing; with no app to handle the intent, URLs starting with miniprogram
     * are dropped silently and others show an uninstalled-app toast; otherwise consent is looked
     * up by the resolved package name and, if missing, a dialog asks first, with Allow saving
     * consent and opening the app.
     */
    private fun processOpenThirdAppUrl(url: String) {
        try {
            if (isFinishing) return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val componentName = intent.resolveActivity(packageManager)
            if (componentName == null) {
                if(url.startsWith("miniprogram")) {
                    return
                }
                logd("handleCustomSchemeUrl resolveActivity error")
                showToast(R.string.platform_apk_uninstall)
                return
            }
            val forcePackageName = componentName.packageName
            val hasAgree = WebThirdSchemeHelper.hasThirdAppAgreeScheme(forcePackageName)
            val showDialog = !hasAgree
            logd("handleCustomSchemeUrl activity: " +
                    forcePackageName +
                    ", showDialog: " +
                    showDialog)
            if (showDialog) {
                // Dismisses an earlier dialog so consent prompts do not stack.
                openThirdTipDialog?.dismiss()
                openThirdTipDialog = NbAlertDialog.Builder(this)
                    .setCancelable(false)
                    .setAutoDismiss(true)
                    .setTitle(R.string.permission_open_third_app_title)
                    .setMessage(R.string.permission_open_third_app_message)
                    .setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.permission_open_third_app_allow) { _, _ ->
                        WebThirdSchemeHelper.addThirdAppAgreeScheme(
                            forcePackageName
                        )
                        openThirdSchemeApp(url)
                    }
                    .setNegativeButton(R.string.permission_open_third_app_deny, null)
                    .create()
                openThirdTipDialog?.show()
            } else {
                openThirdSchemeApp(url)
            }
        } catch (e: Exception) {
            // Any failure while resolving or building the dialog is only printed.
            e.printStackTrace()
        }
    }

    /**
     * 打开三方URL（APP）
     * @param url
     */
    private fun openThirdSchemeApp(url: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Started in a new task with single-top; any launch failure, such as no matching
            // activity, is printed and swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops keys the URL already has; e.g. a URL with language=de keeps it and gets only
     * app_version and is_dark added.
     */
    private fun addParamsIfNotExist(url: String, params: Map<String, String>?): String {
        return appendParams(url, params?.filterNot { isParamExist(url, it.key) } ?: emptyMap())
    }

    companion object {
        /**
         * The template placeholders are filled by String.format with a shop or item id.
         */
        val PATTERN_ITEM_JD_COM: Pattern = Pattern.compile("https://item.jd.com/([0-9]+).html")
        val PATTERN_ITEM_M_JD_COM: Pattern = Pattern.compile("https?://item.m.jd.com/product/([0-9]+).html")
        const val TEMPLATE_ITEM_JD_COM = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"%s\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"
        const val TEMPLATE_SHOP_JD_COM = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"%s\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}"
    }
}
