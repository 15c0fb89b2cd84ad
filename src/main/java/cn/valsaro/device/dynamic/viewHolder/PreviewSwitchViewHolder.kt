/*
 * Renders a switch row whose hyperlink is shown only while the switch is on. Tapping the link logs
 * an analytics click and sends the link's "on" command, then shows a non-cancelable preview dialog
 * for three seconds. Before sending, an optional condition is checked against device state, and
 * its alert replaces the send when it fails. When Bluetooth is disconnected and the config allows
 * two channels, the command goes through the cloud and no dialog is shown. Device responses to the
 * condition's commands update that condition and raise its alert when it stops holding.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.isEnable

import android.content.Context
import android.util.Log
import android.view.View

import androidx.core.view.isVisible

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.commonlibs.event.pageId
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.toByteArray
import cn.valsaro.tools.util.StringUtils

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * When hasVisibleDividerConfig is true, the divider follows config.showDivider alone and ignores
 * the switch state.
 */
class PreviewSwitchViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    private val hasVisibleDividerConfig: Boolean = false
) : DynamicSwitchSettingViewSubHolder<SwitcherViewConfig>(context, config, deviceServerId, deviceTag) {

    companion object {
        const val TAG = "PreviewSwitchViewHolder"
    }

    /**
     * Built lazily on the first preview and reused for every later preview.
     */
    private var loadingTextDialog: LoadingDialog? = null

    init {
        initView()
    }

    private fun initView() {
        // Passing true means that, without divider config, the divider starts GONE, as it would
        // when the link is visible.
        updateDividerVisibility(true)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Syncs the link and divider with the inherited switch state each time the row is
        // attached.
        updateLinkVisibility(currentState)
        // 监听条件命令
        if (isBleConnected.not() && config.doubleChannel) {
            config.hyperlinks?.on?.condition?.let {
                updateConditionFromCache(it)
            }
        }
    }

    /**
     * 更新显示链接
     */
    private fun updateLinkVisibility(on: Boolean) {
        settingItem.tvLink.isVisible = on
        updateDividerVisibility(on)
    }

    private fun updateDividerVisibility(on: Boolean) {
        // Cases: with divider config, VISIBLE if showDivider, otherwise INVISIBLE, which keeps its
        // space. Without it, GONE while on and VISIBLE while off. Example:
        // hasVisibleDividerConfig=false and on=true gives GONE.
        settingItem.divider.visibility = if (hasVisibleDividerConfig && config.showDivider) {
            View.VISIBLE
        } else if (hasVisibleDividerConfig) {
            View.INVISIBLE
        } else if (on) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Returns null when no hyperlinks are configured, so the row gets no link listener.
     */
    override fun createHyperlinkClickListener(): View.OnClickListener? {
        return config.hyperlinks?.let { hyperlinks ->
            View.OnClickListener { clickedView ->
                Tracker.onClick(clickedView)
                // The event is tracked only when the view has a page id, and fnc_val is fixed to
                // the on value here.
                view.pageId?.let { pageId ->
                    AnalyticsClient.track(
                        "click", mapOf(
                            "pg_id" to pageId,
                            "fnc_nm" to DynamicConfigManager.getInstance().getString(
                                deviceId,
                                config.title, "zh"
                            ),
                            "fnc_val" to "开",
                            "btn_nm" to DynamicConfigManager.getInstance().getString(
                                deviceId,
                                config.hyperlinks?.title, "zh"
                            ),
                        )
                    )
                }
                Log.d(TAG, "onViewAttachedToWindow: setLink")
                sendHrefOn(hyperlinks.on)
            }
        }
    }

    private fun sendHrefOn(hrefOn: SwitcherCommandConfig?) {
        Log.d(TAG, "sendHrefOn() called with: hrefOn = ${hrefOn}")
        if (hrefOn == null) {
            Log.w(TAG, "sendHrefOn: hrefOn is null")
            return
        }
        // Runs in the holder's scope so the suspend dialog delay can follow the send; checkDisable
        // aborts the whole send.
        scope().launch {
            if (checkDisable()) return@launch
            val bs: ByteArray?
            //真实发送前，判断硬件条件是否满足
            hrefOn.condition?.let { condition ->
                if (!condition.isEnable(null, deviceTag, dataManager.expression, isBleConnected) && condition.alert != null) {
                    condition.alert?.let { showAlert(it) }
                    return@launch
                }
            }
            bs = resolvePayload(hrefOn)
            // The cloud path returns before showPreviewLoading, so the offline preview shows no
            // dialog.
            if (isBleConnected.not() && config.doubleChannel) {
                sendCloudCommand(hrefOn.command, bs)
                return@launch
            }
            sendCommand(hrefOn.command, bs)
            showPreviewLoading()
        }
    }

    private fun resolvePayload(hrefOn: SwitcherCommandConfig): ByteArray? {
        val originHex = hrefOn.hex
        //优先使用hex字段配置
        if (!originHex.isNullOrBlank()) {
            // The hex field wins when it is non-blank and parses; if parsing yields null, the data
            // field is used instead.
            StringUtils.hexToByteArray(originHex)?.let { return it }
        }
        //否则使用data进行数据转换
        return hrefOn.data?.toByteArray()
    }

    private suspend fun showPreviewLoading() {
        //loading 显示3s
        if (loadingTextDialog == null) {
            loadingTextDialog = LoadingDialog.Builder(context)
                .setMessage(context.getString(R.string.light_in_previewing))
                .setCancelable(false)
                .create()
        }
        loadingTextDialog?.show()
        // 3 * 1000 = 3000 ms; the dialog stays up for that long and then closes, whatever the
        // device answers.
        delay(3 * 1000)
        loadingTextDialog?.dismiss()
    }

    /**
     * Frames are ignored unless their command tag matches one of the link condition's value
     * commands. A matching frame updates the condition, and a false result shows the condition's
     * alert.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val tag = frame.command?.tag ?: return
        val condition = config.hyperlinks?.on?.condition ?: return
        val values = condition.values ?: return
        val attrValue = values.firstOrNull { tag == it.command } ?: return
        val result = condition.updateConditionValue(frame)
        Log.d(TAG, "onResponse() called with: result = $result")
        if (result.not()) {
            //条件不满足
            condition.alert?.run { showAlert(this) }
            return
        }
    }

    override fun onSwitch(on: Boolean) {
        super.onSwitch(on)
        // Keeps the link and divider tied to the switch: on shows the link, off hides it.
        updateLinkVisibility(on)
    }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            // Unlike the click event, fnc_val here reflects the switch's current checked state.
            view.pageId?.let { pageId ->
                AnalyticsClient.track(
                    "show", mapOf(
                        "pg_id" to pageId,
                        "fnc_nm" to DynamicConfigManager.getInstance().getString(
                            deviceId,
                            config.title,
                            "zh"
                        ),
                        "fnc_val" to if (settingItem.switchView.isChecked) {
                            "开"
                        } else {
                            "关"
                        },
                        "btn_nm" to DynamicConfigManager.getInstance().getString(
                            deviceId,
                            config.hyperlinks?.title, "zh"
                        ),
                    )
                )
            }
        }
    }
}
