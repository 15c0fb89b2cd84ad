/*
 * Watches a parsed float value with a hidden TextView and asks the server config to refresh its
 * cached data the first time and whenever the value rises sharply.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import kotlinx.coroutines.launch

/**
 *  描述：检查运动数据变化，需要在数据变化后重新获取server config的数据
 */
class UploadDataViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    TextView(context),
    config,
    deviceId,
    deviceTag
) {
    private var oldValue: Float = 0f
    private var initUpload = false

    init {
        view.visibility = View.GONE
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // oldValue is updated on every call, so the rise must happen between two consecutive
        // values. For example, 10.0 → 10.6 triggers a request, but 10.0 → 10.4 → 10.8 never does.
        if (result - oldValue > 0.5f || !initUpload) {
            request()
            initUpload = true
        }
        oldValue = result
    }

    private fun request() {
        scope().launch {
            config.on?.server?.requestCacheException(deviceConfig!!, deviceTag, null, true)
        }
    }
}
