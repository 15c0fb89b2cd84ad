/*
 * Shows a card that stays hidden until a successful server response for this card's response key
 * arrives, then fills its icon, title, description and click target from the JSON root. The same
 * response supplies quesId, the one piece of state shared by the other parts. The close button
 * collapses the card and, when quesId is known, asks the server again with it as "ques_id". While
 * the view is attached, a WebViewClient is registered with WebApplication. It catches a
 * "questionnaire" route in web page URLs, calls questionCallback with quesId and shows a result
 * dialog.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isGone
import androidx.core.view.isVisible
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.CommonRouterParser
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.R
import cn.valsaro.device.bean.QuestionCallback
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.tools.util.collapse
import com.valsaro.lib.imageloder.ImageLoader
import com.valsaro.web.WebApplication
import kotlinx.coroutines.launch
import org.json.JSONObject

class UnboxCardViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) :
    DynamicCommonCardViewHolder(context, config, deviceServerId, deviceTag) {

    init {
        // Starts hidden and is shown only after a matching successful response is parsed in
        // onRequestFinish.
        view.isGone = true
        cardView.getIvClose().isVisible = true
        cardView.getIvClose().setOnClickListener {
            cardView.collapse()
            // With no id from an earlier response, closing only collapses the card and sends no
            // request.
            quesId?.let { id ->
                scope().launch {
                    // deviceConfig!! throws if the base class has not set the device config by the
                    // time the close button is tapped.
                    config.on?.server?.requestCacheException(
                        deviceConfig!!,
                        deviceTag,
                        mapOf("ques_id" to id),
                        true,
                    )
                }
            }
        }
    }

    /**
     * Read by the close button and the web client, so both do nothing until a response has
     * supplied a non-empty id.
     */
    var quesId: String? = null

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // The parameter config (a RequestConfig) shadows the holder's config, hence this.config
        // for the key; responses for other keys only reach super.
        if (config.cacheKey == this.config.serverValue?.responseKey && config.requestSuccess) {
            cardView.post {
                config.response?.let {
                    scope().launch {
                        val response = it.getRootCacheData()
                        // A root that is not a JSONObject hides cardView instead of filling it.
                        if (response is JSONObject) {
                            view.isVisible = true
                            val img = response.optString("icon_img")
                            // An empty or missing icon_img falls back to the bundled ic_unbox
                            // image.
                            if (TextUtils.isEmpty(img)) {
                                ImageLoader.with(context).load(R.mipmap.ic_unbox)
                                    .into(cardView.getIconView())
                            } else {
                                ImageLoader.with(context).load(img).into(cardView.getIconView())
                            }
                            // optString gives an empty string rather than null when "id" is
                            // absent, so an empty id is kept as null and nothing is reported.
                            quesId = response.optString("id").takeIf { it.isNotEmpty() }
                            // A JSON null title becomes an empty string, while a null subheading
                            // leaves desc null.
                            cardView.title = (
                                response.opt("title")?.takeIf { it != JSONObject.NULL }?.toString() ?: ""
                            )
                            cardView.desc = response.opt("subheading")?.takeIf { it != JSONObject.NULL }?.toString()
                            // Only when jump_url is present does it become the holder's jump
                            // config and make a tap on the card call navigate().
                            response.opt("jump_url")?.let { url ->
                                this@UnboxCardViewHolder.config.jump = JumpConfig(url.toString())
                                cardView.setOnClickListener {
                                    navigate()
                                }
                            }
                        } else {
                            cardView.isVisible = false
                        }
                    }
                }
            }
        }
    }

    // Intercepts the questionnaire route from web pages and reports the answered questionnaire
    private val webClient = object : WebViewClient() {
        // Returns true, so the WebView does not load the URL, only when it carries a Base64
        // valsaroParam whose decoded route is "questionnaire" and a questionnaire id is known.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            val parse = Uri.parse(url)
            // Opaque URIs have no query parameters, so they are left for the WebView to load.
            if (!parse.isHierarchical) return false
            val valsaroParam = parse.getQueryParameter("valsaroParam")
            if (valsaroParam != null && quesId != null) {
                // The parser callback returns true only for the "questionnaire" route; a null
                // result from the parser is turned into false below.
                val result = CommonRouterParser.parser(
                    String(Base64.decode(valsaroParam, Base64.DEFAULT))
                ) { _, router ->
                    when (router) {
                        "questionnaire" -> {
                            // The URL is consumed at once, while this request is still pending.
                            DeviceApiSource.questionCallback(
                                deviceId,
                                deviceTag,
                                quesId!!
                            ).compose(NBSchedulers.IOToMainThreadSchedulers()).subscribe(object :
                                    NbSubscriber<QuestionCallback>() {
                                    override fun onSuccess(desc: String, t: QuestionCallback) {
                                        // The dialog uses the WebView's context, and because it is
                                        // not cancelable, only its button closes it. That button
                                        // finishes the current activity and hides the card.
                                        CommonDialog.Builder(
                                            view?.context!!,
                                            context.getString(R.string.source_svga_success)
                                        ).apply {
                                            setTitle(t.title)
                                            setMessage(t.subheadding)
                                            setButtonText(context.getString(R.string.ok))
                                            setClickListener { _, _ ->
                                                AppManager.currentActivity()?.finish()
                                                cardView.isVisible = false
                                            }
                                            setCancelable(false)
                                            svgaLoopCount = 1
                                        }.build().show()
                                    }
                                })
                            return@parser true
                        }
                    }
                    return@parser false
                }
                return result ?: false
            }
            return false
        }
    }

    /**
     * Visibility is driven only by the response handling, so updates from the base class are
     * ignored.
     */
    override fun updateVisible(value: Any?) = Unit

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // The client is added on attach and removed on detach, so URLs are intercepted only while
        // this card is attached.
        WebApplication.addWebClient(webClient)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        WebApplication.removeWebClient(webClient)
    }
}
