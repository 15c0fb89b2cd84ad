/*
 * Shows a single-select card with an optional svga animation or png image, and tapping it sends
 * only the "on" command. An `AckToastConfig` parsed from the config's common extra decides how
 * writes behave. When it is present, Bluetooth writes and cloud results are both checked against
 * it, and a toast appears on a match. When it is absent, every write override falls back to the
 * base holder. `writeAndQuery` can replace the normal send with a computed value taken from an
 * expression in `config.on`.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View
import cn.valsaro.commonlibs.route.DeviceCommandResp
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.commonres.widget.CardSingleSelectItem
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.AckToastConfig
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.StringUtils
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.launch

/**
 * 单选项控件，可附带 svga 或 png 图片，点击后发送开启命令
 */
class DynamicSingleSelectItemHolder(
    context: Context,
    config: SwitcherViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) : CustomDynamicSwitchViewHolder<SwitcherViewConfig>(
    context = context,
    view = CardSingleSelectItem(context),
    config = config,
    deviceServerId = attachDeviceServerId,
    deviceTag = attachDeviceTag
) {

    /**
     * A null value here turns off all ack handling: writes go straight to super and cloud
     * responses are not waited on.
     */
    private val ackToastConfig: AckToastConfig? =
        AckToastConfig.parse(config.getCommonExtra()?.extraStr)

    lateinit var singleSelectView: CardSingleSelectItem

    init {
        singleSelectView = view as CardSingleSelectItem
        singleSelectView.title = title ?: ""
        singleSelectView.explain = getString(config.tips)
        singleSelectView.setOnClickListener {
            Tracker.onClick(it)
            // A tap while already selected is ignored, and only `true` is ever sent, so the item
            // cannot be deselected by tapping.
            if (currentState) return@setOnClickListener
            sendSwitchCommand(true)
        }
        // Only the bottom gets 10dp of padding; the other sides are zero.
        singleSelectView.setPadding(0, 0, 0, DisplayUtils.dp2px(10f).toInt())
        config.source?.let img@{
            val uri = it.uri ?: return@img
            // Any format other than "svga" or "png", or a missing uri, leaves the image container
            // hidden.
            when (it.format) {
                "svga" -> {
                    singleSelectView.container.visibility = View.VISIBLE
                    singleSelectView.svgaView.visibility = View.VISIBLE
                    // The asset path is resolved inside the view's lifecycle scope; a path
                    // starting with "http" is loaded from the network, any other path from a file,
                    // and null loads nothing.
                    view.getLifecycleScope().launch {
                        val assetsPath = DynamicConfigManager.getInstance()
                            .getAssetPath(attachDeviceServerId, uri)
                        if (assetsPath != null) {
                            if (assetsPath.startsWith("http")) {
                                singleSelectView.svgaView.loadNet(assetsPath, true)
                            } else {
                                singleSelectView.svgaView.loadFile(assetsPath, true)
                            }
                        }
                    }
                }

                "png" -> {
                    singleSelectView.container.visibility = View.VISIBLE
                    singleSelectView.imageView.visibility = View.VISIBLE
                    loadImage(
                        uri,
                        singleSelectView.imageView,
                        true
                    )
                }
            }
        }
    }

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        // The caller's `useFlag` is ignored and `false` is always passed to super.
        super.writeByBt(on, command, false)
    }

    override fun write(command: String, data: ByteArray?) {
        val ackConfig = ackToastConfig
        if (ackConfig == null) {
            super.write(command, data)
            return
        }
        if (data != null) {
            // The ack check runs on the frame delivered to this callback, so the toast depends on
            // the device's reply, not on the send itself.
            sendCommand(command, data) { frame -> handleAckToast(frame, ackConfig) }
        } else {
            sendCommand(command) { frame -> handleAckToast(frame, ackConfig) }
        }
    }

    override fun write(
        command: String,
        data: Short?
    ) {
        val ackConfig = ackToastConfig
        if (ackConfig == null) {
            super.write(command, data)
            return
        }
        if (data != null) {
            sendCommand(command, data) { frame -> handleAckToast(frame, ackConfig) }
        } else {
            sendCommand(command) { frame -> handleAckToast(frame, ackConfig) }
        }
    }

    /**
     * This returns true exactly when `handleCloudCommandResult` can act, since that method also
     * returns false without a config.
     */
    override fun shouldWaitCloudCommandResponse(command: String, data: ByteArray?): Boolean {
        return ackToastConfig != null
    }

    override fun handleCloudCommandResult(
        command: String,
        data: ByteArray?,
        status: Int,
        resp: DeviceCommandResp?
    ): Boolean {
        val ackConfig = ackToastConfig ?: return false
        val respPayload = resp?.respData ?: return false
        // Index and data both arrive as hex strings; only their first byte is compared.
        val respIndex = firstHexByte(respPayload.index)
        val respByte = firstHexByte(respPayload.data)
        if (ackConfig.matches(respIndex, respByte)) {
            showAckToast(ackConfig)
            // True is returned only when the response matched and the toast was shown; every other
            // path returns false.
            return true
        }
        return false
    }

    override suspend fun writeAndQuery(
        on: Boolean,
        strategy: OperationStrategy,
        showNetworkPageLoading: Boolean
    ) {
        val sendData = config.on
        if (sendData != null) {
            // Any failure to compute an integer, whether a thrown exception or no expression at
            // all, falls back to the base write-and-query.
            sendData.calculateExpression()?.let { exp ->
                Log.d("Radio", "calculateExpression = $exp")
                var result: Int? = null
                try {
                    val ret = dataManager.expression.calculate(exp).toString()
                    // The result is parsed as a Double and then truncated, so "12.7" becomes 12.
                    // `toShort()` keeps the low 16 bits, so 70000 would be sent as 4464.
                    result = ret.toDouble().toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (result != null) {
                    sendCommand(sendData.command, result.toShort())
                    // The computed value is sent and followed by a query; the `on`, `strategy` and
                    // loading arguments are not used on this path.
                    query(100)
                } else {
                    super.writeAndQuery(on, strategy, showNetworkPageLoading)
                }
            } ?: kotlin.run {
                super.writeAndQuery(on, strategy, showNetworkPageLoading)
            }
        } else {
            super.writeAndQuery(on, strategy, showNetworkPageLoading)
        }
    }

    override fun onSwitch(on: Boolean) {
        // The selected state is driven only by switch-state updates, not by the click itself.
        view.isSelected = on
    }

    override fun onTitlePlaceholderUpdate(title: String) {
        super.onTitlePlaceholderUpdate(title)
        singleSelectView.title = title
    }

    override fun onTipPlaceholderUpdate(tip: String) {
        super.onTipPlaceholderUpdate(tip)
        singleSelectView.explain = tip
    }

    private fun showAckToast(ackConfig: AckToastConfig) {
        val tip = ackConfig.tip ?: return
        // If `getString` yields null for the tip, the raw tip text is shown instead.
        val message = getString(tip) ?: tip
        ToastUtils.showToast(context, message)
    }

    private fun handleAckToast(frame: NbFrame?, ackConfig: AckToastConfig) {
        // Masking with 0xFF turns signed bytes into 0..255 (byte -1 becomes 255). A null frame
        // passes null index and data to `matches`.
        val index = frame?.index?.toInt()?.and(0xFF)
        val data = frame?.data?.firstOrNull()?.toInt()?.and(0xFF)
        if (ackConfig.matches(index, data)) {
            showAckToast(ackConfig)
        }
    }

    private fun firstHexByte(hex: String?): Int? {
        // A null string, or one that yields no bytes, gives null. Otherwise the first decoded byte
        // is returned as 0..255.
        return hex?.let { StringUtils.hexToByteArray(it) }?.firstOrNull()?.toInt()?.and(0xFF)
    }
}
