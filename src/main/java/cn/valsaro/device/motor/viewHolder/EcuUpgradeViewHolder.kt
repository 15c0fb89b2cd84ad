/*
 * Shows a dismissible card with a gradient background, icon, title and tip that navigates when
 * tapped, and keeps it hidden until a request result says to show it. When a successful request to
 * REQUEST_URL finishes, the response's root cache data is read on the main dispatcher, and the
 * card becomes visible only if its cloud_box_show_status value is 1. Tapping the close icon hides
 * the card and stores a key, built from the account UID and device tag, in a companion-level list.
 * While that key is present, later request results are ignored, so the card stays dismissed for
 * every holder with the same key in the process.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.widget.detail.CommonCardView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DisplayUtils

import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EcuUpgradeViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    private val commonCardView: CommonCardView = CommonCardView(context)
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    commonCardView,
    config,
    attachDeviceServerId,
    deviceTag
) {

    companion object {
        const val ECU_UPGRADE_KEY = "cloud_box_show_status"
        /**
         * Shared by all instances through the companion object, and checked before adding so each
         * key appears once.
         */
        val GONE_MANAGER = mutableListOf<String>()
        const val REQUEST_URL: String = "/v6/vehicle/vehicle-static-data"
    }

    private val sp: ISharedPreferences = SPManager.getDefPreferenceCommon()
    /**
     * Computed once at construction, so the key keeps the UID that was current when the holder was
     * built.
     */
    private var uniqueKey: String = generateKey()
    private fun getGradientBg(
        colors: IntArray
    ) {
        commonCardView.getRoot().background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, colors
        ).also {
            // The 20dp radius is converted to pixels for the drawable.
            it.cornerRadius = DisplayUtils.dp2px(20f).toFloat()
        }
    }

    init {
        // The card starts hidden, and only onRequestFinish can reveal it.
        view.visibility = View.GONE
        if (context.isDarkMode()) getGradientBg(
            intArrayOf(
                Color.parseColor("#172730"),
                Color.parseColor("#3A3730")
            )
        ) else getGradientBg(
            intArrayOf(
                Color.parseColor("#E5F1FF"),
                Color.parseColor("#FFFAEC")
            )
        )
        loadImage(config, commonCardView.getIconView())
        commonCardView.title = getString(config.title).toString()
        commonCardView.desc = getString(config.tips).toString()
        commonCardView.setOnClickListener {
            navigate()
        }
        commonCardView.getIvClose().apply {
            visibility = View.VISIBLE
            setOnClickListener {
                commonCardView.visibility = View.GONE
                updateCache()
            }
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // A dismissed card skips response handling, so it stays hidden even if the data reports 1.
        if (getFromCache()) return
        if (config.requestSuccess && config.url == REQUEST_URL) {
            config.response?.let {
                scope().launch(Dispatchers.Main) {
                    val rootCacheData = it.getRootCacheData()
                    if (rootCacheData is JSONObject) {
                        // A missing key defaults to 0, which hides the card. For example, 1 gives
                        // VISIBLE, while 0 or 2 gives GONE.
                        val showStatus = rootCacheData.optInt(ECU_UPGRADE_KEY, 0)
                        commonCardView.visibility = if (showStatus != 1) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }

    private fun generateKey(): String {
        // For example, UID 42 and tag abc give "42_abc_ecu". The cast throws if the provider is
        // not an AccountProvider.
        return "${(ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()}_${deviceTag}_ecu"
    }

    private fun updateCache() {
        if (!GONE_MANAGER.contains(uniqueKey)) {
            GONE_MANAGER.add(uniqueKey)
        }
    }

    private fun getFromCache(): Boolean {
        return GONE_MANAGER.contains(uniqueKey)
    }

}
