/*
 * Shows a tip card for a vehicle detail page and keeps its surrounding layout in step with it. The
 * tip comes from two sources. One is the server's alert list, delivered through onRequestFinish.
 * The other is stop-mode and sleep state pushed by StopModeManager to a listener that is
 * registered in init. Server tips take priority: once a non-empty list arrives, stop-mode changes
 * are ignored. Showing a tip enlarges the container's bottom padding by the card height, and
 * hiding restores it. Without a container, the card's height and visibility are broadcast through
 * EventFlow instead.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonres.widget.TipsCardView
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.DynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.device.motor.manager.ChangeListener
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.TipsViewVisibleEvent
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.launch
import org.json.JSONObject

class DetailTipsViewController(
    context: Context,
    attachDeviceServerId: Int,
    deviceTag: String,
    private val tipsCardView: TipsCardView,
    private val container: ViewGroup?
) :
    DynamicViewHolderImpl<CommonViewConfig>(
        context,
        tipsCardView,
        CommonViewConfig(),
        attachDeviceServerId,
        deviceTag
    ) {

    /**
     * Null means unknown, false means the last parsed list was empty, and true means the server
     * supplied tips. It starts as false, so stop-mode tips can appear before any response arrives.
     */
    private var hasTipsFromServer: Boolean? = false
    /**
     * Holds the container's original bottom padding, captured once in init, so that repeated show
     * and hide calls never stack the card height onto an already enlarged padding.
     */
    private var paddingBottom: Int = 0

    private var isStopMode: Boolean? = null
    private var isSleepWhenStopMode: Boolean? = null

    private val listener = object : ChangeListener {
        override fun onValueChanged(name: String, newValue: Boolean) {
            // Acts only while no server tips are present; a non-empty server list suppresses every
            // stop-mode update.
            if (hasTipsFromServer != false) return
            when (name) {
                "stop_mode" -> {
                    isStopMode = newValue
                }

                "sleep" -> {
                    isSleepWhenStopMode = newValue
                }
            }
            // Both values arrive as separate events, so a tip is chosen only once both are known.
            // Leaving stop mode hides the card even if sleep was never reported.
            isStopMode?.let {
                if (it) {
                    isSleepWhenStopMode?.let {
                        try {
                            val tip = StopModeManager.getTip(it)
                            if (tip != null) {
                                showTip(tip)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    hideTipsAndRestoreLayout()
                }
            }
        }
    }

    init {
        container?.let {
            paddingBottom = it.paddingBottom
        }
        tipsCardView.cardViewChild.setBackgroundResource(R.mipmap.nb_bg_tips)
        tipsCardView.ivIcon.setImageResource(R.mipmap.ic_device_search_connect)
        // The empty listener still makes the card clickable, so taps on it are consumed rather
        // than reaching views behind it. Only ivIcon reacts, through showTip.
        tipsCardView.setOnClickListener {
        }
        // init is the only place this listener is registered; it is removed in
        // onViewDetachedFromWindow.
        StopModeManager.addChangeListener(listener)
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Every request finishing on this holder passes through here, so all responses except a
        // successful alert-info request are ignored.
        if (!config.requestSuccess || config.cacheKey != "/v6/vehicle/alert-info") {
            return
        }
        try {
            val jsonStr = config.response?.getRootCacheData().toString()
            val jsonObj = JSONObject(jsonStr)
            // The response must hold a "list" array. If it is missing, the catch below hides the
            // card and leaves hasTipsFromServer at its previous value, because the assignment
            // comes later.
            val tipsListStr = jsonObj.getJSONArray("list").toString()

            val gson = Gson()
            val tipsList: List<TipsBean?>? =
                gson.fromJson(tipsListStr, object : TypeToken<List<TipsBean?>?>() {}.type)
            hasTipsFromServer = tipsList != null && tipsList.isNotEmpty()
            // Trace for {"list":[]}. With stop mode true and sleep known, a non-null tip is shown.
            // With stop mode true and sleep still unknown, or a null tip, control falls through to
            // the hide at the end. With stop mode false or unknown, the card is hidden.
            if (tipsList == null || tipsList.isEmpty()) {
                // 当tips列表为空时，判断是不是停车伴行的状态
                if (isStopMode != null) {
                    if (isStopMode == true) {
                        // 处于停车伴行模式且已获取sleep的值时显示对应的tips，否则隐藏tips
                        if (isSleepWhenStopMode != null) {
                            try {
                                val tip = StopModeManager.getTip(isSleepWhenStopMode!!)
                                if (tip != null) {
                                    showTip(tip)
                                    return
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Returns without hiding, unlike every other empty-list path.
                                return
                            }
                        }
                    } else {
                        hideTipsAndRestoreLayout()
                        return
                    }
                }
                hideTipsAndRestoreLayout()
                return
            }
            // Only the first tip is shown. If that element is null, the card is left unchanged.
            tipsList.getOrNull(0)?.let {
                showTip(it)
            }
        } catch (ex: Exception) {
            hideTipsAndRestoreLayout()
        }
    }

    data class TipsBean(
        @SerializedName("type") val type: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("content") val content: String?,
        @SerializedName("url") val url: String?,
        @SerializedName("tel") val tel: String?,
        @SerializedName("icon") val icon: String?
    )

    fun isHasTips() = hasTipsFromServer
    /**
     * Visibility follows only the server flag. A card currently showing a stop-mode tip is
     * therefore hidden here, because the flag is false in that case.
     */
    fun setVisibleIfCan(forceHidden: Boolean = false) {
        if (forceHidden) {
            tipsCardView.visibility = View.GONE
            return
        }
        val isHasTips = isHasTips()

        if (isHasTips != null && isHasTips == false) {
            tipsCardView.visibility = View.GONE
        } else {
            tipsCardView.visibility = View.VISIBLE
        }
        resetTopGuideModeTips()
    }

    private fun hideTipsAndRestoreLayout() {
        // Hiding is posted to the view queues, so it runs after any pending showTip block posted
        // earlier.
        tipsCardView.post {
            tipsCardView.visibility = View.GONE
        }
        container?.post {
            container.setClipToPadding(true)
            container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, paddingBottom)
        }
        resetTopGuideModeTips()
    }

    fun resetTopGuideModeTips() {
        // When a container exists, the padding adjustment does this job, so no event is emitted.
        if (container == null) {
            // 没有container时，通过事件发出tips的高度和可见状态
            tipsCardView.post {
                // The height is read inside post so that a measured value is used rather than the
                // zero of a view not yet laid out.
                var tipsCard = tipsCardView.height
                lifecycleOwner.lifecycleScope.launch {
                    EventFlow.emit(
                        TipsViewVisibleEvent(tipsCard, tipsCardView.visibility == View.VISIBLE, true)
                    )
                }
            }
        }
    }

    private fun showTip(tipBean: TipsBean) {
        val type = tipBean.type
        tipsCardView.post {
            AnalyticsClient.track(
                "show", mapOf(
                    "pg_id" to "dev",
                    "obj_id" to "TIPS",
                    "tit_nm" to "您的智能服务已过期****",
                    "vip_typ" to "非会员",
                )
            )
            tipsCardView.visibility = View.VISIBLE
            tipsCardView.tvTips.text = tipBean.title
            // The jump target is built once from the tip's url and reused on every click.
            val jumpConfig = JumpConfig(tipBean.url)
            tipsCardView.ivIcon.setOnClickListener {
                AnalyticsClient.track(
                    "click", mapOf(
                        "pg_id" to "dev",
                        "obj_id" to "TIPS",
                        "tit_nm" to "您的智能服务已过期****",
                        "vip_typ" to "非会员",
                    )
                )
                // Lock tips open a dialog instead of navigating, because their guidance lives in
                // content and tel.
                if (type == "vehicle_lock") {
                    showLockDialog(tipBean.content, tipBean.tel)
                    return@setOnClickListener
                }
                DynamicConfigManager.getInstance().navigate(this, jumpConfig)
            }
            if (type == "stop_mode" || type == "wakeup_when_stop_mode") {
                val icon = tipBean.icon
                if (!icon.isNullOrEmpty() && icon.isNotEmpty()) {
                    loadImage(
                        tipBean.icon,
                        tipsCardView.ivType, true
                    )
                }
            } else {
                tipsCardView.ivType.visibility = View.GONE
            }
            // The padding change is posted to the container after the card has become visible, so
            // the added space equals the card's laid-out height. Turning clipToPadding off lets
            // content scroll into that space.
            container?.post {
                container.setClipToPadding(false)
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    paddingBottom + tipsCardView.height
                )
            }
            resetTopGuideModeTips()
        }
    }

    private fun showLockDialog(content: String?, tel: String?) {
        val buttonNameRes =
            if (tel?.isNotEmpty() == true) R.string.contact_after_sales else R.string.window_ok
        NbAlertDialog.Builder(context)
            .setMessage(content ?: context.getString(R.string.motor_locked))
            .setPositiveButton(buttonNameRes) { _, _ ->
                toAfterSales(tel)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()

    }

    private fun toAfterSales(tel: String?) {
        // In the domestic branch, a missing number makes the button do nothing. Otherwise
        // DeviceApplication.toRNPage is called with "HelpService" and the RepairCenter route,
        // whatever tel holds.
        if (NBAppConfig.isDomestic()) {
            if (!tel.isNullOrEmpty()) {
                // ACTION_DIAL only prefills the dialer and needs no call permission. runCatching
                // swallows a failure such as no dialer app being present.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel"))
                runCatching {
                    context.startActivity(intent)
                }
            }
        } else {
            DeviceApplication.toRNPage(
                "HelpService", mutableMapOf("route" to "RepairCenter")
            )
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // After removal, stop-mode updates stop reaching this controller, even if the view is
        // attached again.
        StopModeManager.removeChangeListener(listener)
    }
}
