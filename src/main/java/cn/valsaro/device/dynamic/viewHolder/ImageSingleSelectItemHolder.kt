/*
 * Runs one single-choice row that shows a title, a tip, an optional animated or still image and an
 * optional link, and turns a tap into a device command. A tap calls sendSwitchCommand(true), and
 * the base class then reaches writeAndQuery here. If the "on" config yields an expression that
 * evaluates to a number, that number is sent as the command value and a query follows. In every
 * other case the base write path runs. onSwitch shows the current state only through the view's
 * selected flag.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.util.DisplayUtils
import kotlinx.coroutines.launch

open class ImageSingleSelectItemHolder(
    context: Context,
    config: SwitcherViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String,
) : CustomDynamicSwitchViewHolder<SwitcherViewConfig>(
    context,
    ImageSingleSelectItem(context),
    config,
    attachDeviceServerId,
    attachDeviceTag
) {
    /**
     * The cast holds because the base class is always given an ImageSingleSelectItem built in the
     * constructor call above.
     */
    val singleSelectView = view as ImageSingleSelectItem
    init {
        singleSelectView.title = title ?: ""
        // Tip text can carry a literal backslash-n pair, which is turned into a real line break
        // here, so "a\\nb" shows on two lines; a null tip leaves explain null.
        singleSelectView.explain = getString(config.tips)?.replace("\\n", "\n")
        singleSelectView.config = config
        singleSelectView.setOnClickListener {
            sendSwitchCommand(true)
        }
        // Only the bottom padding is set, as 10dp converted to pixels, which spaces stacked rows
        // apart.
        singleSelectView.setPadding(0, 0, 0, DisplayUtils.dp2px(10f).toInt())

        // Only the "svga" and "png" formats are handled; with any other format, or a null source
        // or uri, both image views keep their default visibility.
        config.source?.let { source ->
            source.uri?.let {
                when (source.format) {
                    "svga" -> {
                        singleSelectView.svgaView.visibility = View.VISIBLE
                        view.getLifecycleScope().launch {
                            // The asset path can be a remote URL or a local file; the "http"
                            // prefix test also matches "https", and a null path loads nothing.
                            DynamicConfigManager.getInstance().getAssetPath(attachDeviceServerId, it)?.let { filePath ->
                            if (filePath.startsWith("http")) singleSelectView.svgaView.loadNet(filePath, true)
                            else singleSelectView.svgaView.loadFile(filePath,true)
                            }
                        }
                    }
                    "png" -> {
                        singleSelectView.imageView.visibility = View.VISIBLE
                        loadImage(it, singleSelectView.imageView)
                    }
                }
            }
        }

        setLink()
    }
    /**
     * The link row is added only when hyperlinks is set; tapping it passes this holder and the
     * link's jump config to DynamicConfigManager.navigate.
     */
    private fun setLink() {
        config.hyperlinks?.let { link ->
            singleSelectView.setLink(getString(link.title)) {
                DynamicConfigManager.getInstance().navigate(this, link.jump)
            }
        }
    }

    /**
     * useFlag is always forced to false, whatever the caller passed.
     */
    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        super.writeByBt(on, command, false)
    }

    /**
     * The expression result is read as a string, parsed as a Double and cut to an Int, so a result
     * of 2.7 sends 2 and "3.0" sends 3. A null expression, or a parse or calculation exception,
     * falls back to the base writeAndQuery.
     */
    override suspend fun writeAndQuery(on: Boolean, strategy: OperationStrategy, showNetworkPageLoading: Boolean) {
        config.on?.let { it ->
            it.calculateExpression()?.let { expression ->
                Log.d("Radio", "calculateExpression = $expression")
                val value = try {
                    dataManager.expression.calculate(expression).toString().toDouble().toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                if (value != null) {
                    sendCommand(it.command, value.toShort())
                    // The query follows the write so that the shown state comes from the device's
                    // reply.
                    query(100)
                } else super.writeAndQuery(on, strategy, showNetworkPageLoading)
            } ?: super.writeAndQuery(on, strategy, showNetworkPageLoading)

        } ?: super.writeAndQuery(on, strategy, showNetworkPageLoading)
    }

    override fun onSwitch(on: Boolean) {
        view.isSelected = on
    }

    /**
     * Placeholder updates go to the custom view as well, since it draws its own title and tip
     * rather than the base view's.
     */
    override fun onTitlePlaceholderUpdate(title: String) {
        super.onTitlePlaceholderUpdate(title)
        singleSelectView.title = title
    }

    override fun onTipPlaceholderUpdate(tip: String) {
        super.onTipPlaceholderUpdate(tip)
        singleSelectView.explain = tip
    }
}
