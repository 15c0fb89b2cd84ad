/*
 * Shows a config-load failure through the base empty view, with a localized message followed by
 * the title in parentheses. Retry switches the view to loading and posts a retry event. When the
 * view is attached, it reports the title's error code together with the device's type and number.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View

import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.warningDynamicError
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

import com.jeremyliao.liveeventbus.LiveEventBus

class DynamicErrorViewController(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : EmptyViewController(context, config, attachDeviceServerId, deviceTag) {
    init {
        emptyView.errorText = "${context.getString(R.string.config_file_load_failed)}(${title})"
        emptyView.tvRetry.setOnClickListener {
            emptyView.state = EmptyView.LOADING
            // A missing extra or error_code counts as 0; the posted flag is true only for codes
            // 108 and 109.
            val error_code = config.extra?.get("error_code")?.asInt ?: 0
            LiveEventBus.get<Boolean>("event_load_config_retry").post(error_code == 108 || error_code == 109)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        val deviceBean = getDeviceBean() ?: return
        // With no device bean, or a title that isn't an integer, no report is sent.
        val errCode = title?.toIntOrNull() ?: return
        // wnumber must be non-null here or the !! throws.
        warningDynamicError(deviceBean.vehicleType, deviceBean.wnumber!!, errCode, null)
    }

}
