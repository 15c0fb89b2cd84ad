/*
 * Shows the TFT firmware update state in a settings row and marks it with a red dot when a newer
 * package exists. checkUpdate runs a check for the current device bean's wnumber. Attaching to the
 * window starts a silent check keyed by the device SN instead. Both paths store whether the
 * returned bundle has any entries in hasNewVersion. The no-argument updateRedDotVisible replays
 * that flag, and parsed version numbers are shown as formatted text.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.motor.fwupdate.checkTftUpdate
import cn.valsaro.device.motor.fwupdate.showTftPreview
import cn.valsaro.device.util.versionToString
import kotlinx.coroutines.launch
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig

class TftCheckFwUpdateViewHolder(
    context: Context,
    config: CustomSwitcherConfig,
    deviceServerId: Int,
    deviceTag: String
) : CommonCheckFwUpdateViewHolder(context, config, deviceServerId, deviceTag) {
    /**
     * Result of the last non-null check; false until a check completes, and read by
     * updateRedDotVisible().
     */
    private var hasNewVersion = false

    init {
        with(settingItem) {
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.colorTextContent))
        }
    }

    override suspend fun checkUpdate(sn: String) {
        // With no current device bean or wnumber, the check ends quietly with no toast.
        val wnumber = DeviceManager.getCurrentDeviceBean()?.wnumber ?: return
        try {
            val bundle = checkTftUpdate(context, wnumber, true)
            // A null bundle leaves the flag and red dot unchanged and shows nothing.
            if (bundle != null) {
                hasNewVersion = bundle.count > 0
                if (bundle.count > 0) {
                    showTftPreview(bundle)
                    updateRedDotVisible(true)
                } else {
                    updateRedDotVisible(false)
                    context.showToast(R.string.almost_newest)
                }
            }
        } catch (e: Exception) {
            // Any exception here, including one thrown by showTftPreview, ends as the network
            // error toast.
            context.showToast(R.string.network_error_tip)
        }


    }

    override fun checkOnViewAttachedToWindow() {
        super.checkOnViewAttachedToWindow()
        // This background check only refreshes the dot; it shows no preview or toast.
        scope().launch {
            val deviceSN = getDeviceSN() ?: return@launch
            val bundle = checkTftUpdate(context, deviceSN, true)
            if (bundle != null) {
                hasNewVersion = bundle.count > 0
                updateRedDotVisible(hasNewVersion)
            }
        }
    }

    override fun updateRedDotVisible() {
        updateRedDotVisible(hasNewVersion)
    }

    override fun onParseVersion(version: Int) {
        super.onParseVersion(version)
        settingItem.setContent(versionToString(version))
    }
}
