/*
 * Shows a dismissible device alert card whose content comes from a server reply. A resume, or an
 * "event_detail_refresh" bus event received while the view is attached, calls fetchServerData.
 * That method builds the request fields and posts them on the IO dispatcher. Back on Main it
 * parses the JSON, fills the title, description, icon and click target, and then shows or hides
 * the card. The close button hides the card and saves the dismissal in DeviceDataManager under a
 * key built from deviceTag; the fetch path rereads that key before each display. The closeByUser
 * and pushNum fields are shared between the fetch, close and tracking code.
 */
package cn.valsaro.device.dynamic.viewHolder.commonCard

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.dynamic.config.trackCardShow
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.device.widget.detail.CommonCardView
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.map.isNight
import com.bytedance.applog.tracker.Tracker
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 预见性预警通用卡片
 */
class ForeseeAlertViewHolder constructor(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val cardView: CommonCardView = CommonCardView(context)
) : BtDynamicViewHolderImpl<InfoViewConfig>(context, cardView, config, deviceServerId, deviceTag) {


    companion object {
        const val TAG_FORESEE_ALERT_CARD = "foresee_alert_card"
        /**
         * Joined with deviceTag so each device keeps its own dismissal flag; for example, tag "A1"
         * gives the key "close_by_user_A1".
         */
        const val KEY_CLOSE_BY_USER = "close_by_user_"
        const val CARD_ID_FORESEE_ALERT = "pr3UO2"
    }

    /**
     * Set by the close button and reread from DeviceDataManager after each non-empty reply; while
     * it is true, fetchServerData returns before making a request.
     */
    var closeByUser = false
    /**
     * Holds pushNum from the last parsed payload so that the show, close and jump tracking events
     * report the same value; it stays empty until a reply fills it.
     */
    var pushNum = ""

    /**
     * Left empty, so only the fetch result and the close button decide whether the card is
     * visible.
     */
    override fun updateVisible(visibleValue: Any?) {

    }

    private val refreshObservable: Observable<Unit> = LiveEventBus.get("event_detail_refresh")

    /**
     * Each bus event triggers a full refetch, with the same early returns as a resume.
     */
    private val refresh = Observer<Unit> {
        fetchServerData()
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // observeForever is not tied to a lifecycle, so the matching removeObserver on detach is
        // what stops refreshes after the view leaves the window.
        refreshObservable.observeForever(refresh)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        refreshObservable.removeObserver(refresh)
    }


    /**
     * Refetching on every resume keeps the content and visibility in step with the latest server
     * reply.
     */
    override fun onResume() {
        fetchServerData()
    }

    init {
        cardView.getTvCardDesc().maxLines = 2
        cardView.getTvCardDesc().ellipsize = TextUtils.TruncateAt.END
        // The card starts hidden; only a reply with code "7000", data and a non-empty title makes
        // it visible.
        cardView.visibility = View.GONE
        cardView.getIvClose().apply {

            visibility = View.VISIBLE
            setOnClickListener {
                cardView.visibility = View.GONE
                closeByUser = true
                Tracker.onClick(it)
                // Saving the flag under the per-device key lets later fetches in other holders for
                // the same deviceTag see the dismissal.
                DeviceDataManager.putValue(TAG_FORESEE_ALERT_CARD, "$KEY_CLOSE_BY_USER$deviceTag", closeByUser)
                this@ForeseeAlertViewHolder.trackCardClick(mapOf(
                        "cd_nm" to "预见性平台预警卡片",
                        "obj_id" to "按钮",
                        "btn_nm" to "关闭",
                        "push_num" to pushNum,
                    )
                )
            }
        }
    }

    private fun fetchServerData() {
        // Only the in-memory flag is checked here; a dismissal stored elsewhere is caught after
        // the reply arrives.
        if (closeByUser) return

        // 分享的设备不展示
        val deviceBean = getDeviceBean()
        // A null deviceBean does not stop the fetch; only a bean marked as shared does.
        if (deviceBean != null && deviceBean.isShareDevice) return

        val deviceSn = getDeviceSN()
        // Without a serial number no request is sent, and the card keeps its current visibility.
        if (deviceSn.isNullOrEmpty()) return
        val map = HashMap<String, String>()
        map["sn"] = deviceSn
        map["biz"] = "valsaro_app"
        map["type"] = "card"
        map["cardId"] = CARD_ID_FORESEE_ALERT
        map["language"] = LanguageManager.getInstance().getAppLanguage()

        // Without a device config no request is made.
        val deviceConfig = deviceConfig ?: return
        // The same field map is also passed as fields to the post call below, in addition to its
        // string form here.
        val requestConfig = RequestConfig(
            "/iot/oss-api/api/v1/pre/getVehCardBySn",
            "post",
            "7000",
            true,
            map.toString(),
            false,
            null,
            false,
            "java_v1",
            extra = null,
            ignoreNullValue = null,
        )
        coroutineScope().launch(Dispatchers.Main) {
            try {
                @Suppress("SPELL_CHECKING_INSPECTION")
                val jsonString = withContext(Dispatchers.IO) {
                    httpClient.post(
                        deviceConfig,
                        requestConfig,
                        path = requestConfig.url,
                        fields = map
                    )
                } as? String

                // A null or non-String result becomes empty and skips all view updates, so the
                // visibility stays unchanged.
                if (jsonString.orEmpty().isNotEmpty()) {
                    // 每次显示，都判断是否已关闭，从原始地方读取最新
                    closeByUser = DeviceDataManager.getValue(
                        TAG_FORESEE_ALERT_CARD,
                        "$KEY_CLOSE_BY_USER$deviceTag"
                    ) as? Boolean ?: false

                    if (closeByUser) {
                        NBlog.i("ForeseeAlert", "ForeseeAlert hide closeByUser")
                        return@launch
                    }

                    val jsonObject = JSONObject(jsonString)
                    val code = jsonObject.optString("resultCode")
                    val dataObject = jsonObject.optJSONObject("data")
                    NBlog.i("ForeseeAlert", "ForeseeAlert response code $code")
                    // Any other code, a missing data object or an empty data object hides the
                    // card.
                    if (code == "7000" && dataObject != null && dataObject.length() > 0) {
                        try {
                            var skip = false
                            // With an empty title, the content, icon and jump are still bound, but
                            // the card is hidden below.
                            if (dataObject.optString("title").isNullOrEmpty()) skip = true
                            cardView.title = dataObject.optString("title")
                            cardView.desc = dataObject.optString("content")
                            pushNum = dataObject.optString("pushNum")
                            val icon = dataObject.optJSONObject("icon")
                            if (icon != null) {
                                val light = icon.optString("lightUrl")
                                val dark = icon.optString("darkUrl")
                                // The icon URL is chosen by night mode; an empty URL is passed to
                                // loadImage as it is.
                                val iconUrl = if (cardView.context.isNight()) dark else light
                                loadImage(iconUrl, cardView.getIconView())
                            }
                            initJump(dataObject.optString("url"))
                            if (skip) {
                                view.visibility = View.GONE
                            } else {
                                view.visibility = View.VISIBLE
                                this@ForeseeAlertViewHolder.trackCardShow(mapOf(
                                        "cd_nm" to "预见性平台预警卡片",
                                        "obj_id" to "卡片",
                                        "push_num" to pushNum,
                                    )
                                )
                                NBlog.i("ForeseeAlert", "ForeseeAlert show")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            view.visibility = View.GONE
                        }
                    } else {
                        view.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With a null or empty url no listener is set, and any listener set by an earlier reply stays
     * in place.
     */
    fun initJump(url: String?) {
        if (url.isNullOrEmpty()) return
        // Taps within the fastClickThrshold window are collapsed, so one burst of taps navigates
        // and tracks only once.
        view.setDebounceClickListener(fastClickThrshold()) {
            NBRouterManager.navigate(cardView.context, url)
            this@ForeseeAlertViewHolder.trackCardClick(mapOf(
                    "cd_nm" to "预见性平台预警卡片",
                    "obj_id" to "卡片",
                    "btn_nm" to "预见性平台预警卡片",
                    "push_num" to pushNum,
                )
            )
        }
    }
}
