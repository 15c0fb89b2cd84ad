/*
 * Provides a jump-style switcher item used for previews. It tints the content text by theme from
 * the config, hides the go icon and logs a "show" analytics event each time it becomes visible.
 * Writing shows a non-cancelable loading dialog for three seconds on the main thread while the
 * parent's write and query run. When it is attached without a BLE connection and the config is
 * double-channel, it restores its on-condition from cache. Float parse results and background
 * colors are ignored.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.Color
import android.view.View

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.commonlibs.event.pageId
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PreviewJumpViewSubHolder(
        context: Context,
        config: CustomSwitcherConfig,
        deviceServerId: Int,
        deviceTag: String
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {

    init {
        config.let {
            // In night mode colorDark is preferred and falls back to color. A null result skips
            // tinting.
            if (isNightMode()) it.colorDark ?: it.color else it.color
        }?.let {
            settingItem.apply {
                // A zero alpha byte is formatted as six hex digits, so parseColor treats it as
                // opaque. For example, 0x00FF8800 becomes "#FF8800", while 0x80FF0000 stays
                // "#80FF0000".
                tvContent.setTextColor(Color.parseColor(it.toInt().let { c -> (if (c ushr 24 == 0) "#%06X" else "#%08X").format(c) }))
                setShowGoIcon(false)
            }
        }
    }

    /**
     * Left empty, so parsed values never change this item's display.
     */
    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {

    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if (visible) {
            // The button name is always resolved with the "zh" language, whatever the device
            // locale.
            AnalyticsClient.track(
                "show",
                mapOf(
                    "pg_id" to "${view.pageId}",
                    "btn_nm" to DynamicConfigManager.instance.getString(
                        deviceId,
                        config.hyperlinks?.title, "zh"
                    )
                )
            )
        }
    }


    override fun setBackgroundColor(color: Int) {

    }

    /**
     * Created on first use and reused for later previews.
     */
    private var loadingTextDialog: LoadingDialog? = null

    override suspend fun writeAndQuery(on: Boolean, strategy: OperationStrategy, showNetworkPageLoading: Boolean) {
        // 预览期间显示加载框 3 秒
        this.scope().launch(Dispatchers.Main) {
            if (loadingTextDialog == null) {
                loadingTextDialog = LoadingDialog.Builder(context)
                        .setMessage(context.getString(R.string.light_in_previewing))
                        .setCancelable(false)
                        .create()
            }
            loadingTextDialog?.show()
            delay(3000)
            loadingTextDialog?.dismiss()
        }
        super.writeAndQuery(on, strategy, showNetworkPageLoading)

    }


    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        if (!isBleConnected) {
            if (config.doubleChannel) {
                config.on?.condition?.let(::updateConditionFromCache)
            }
        }
    }

}
