/*
 * Shows a title and one text label whose content follows the numeric value the base holder parses,
 * by picking the config option with that value. Before any value arrives the first option's text
 * is shown. Each time the view becomes visible on screen, and it has a page id and a parsable
 * event config, a show event is tracked whose parameters carry the label's current text resolved
 * to its Chinese string.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.event.pageId
import cn.valsaro.device.databinding.LayoutLightModelLabelBinding
import cn.valsaro.device.dynamic.config.parseEventConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import java.util.Locale

class DynamicLightModelLabelViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<InfoViewConfig>(
    context,
    LayoutLightModelLabelBinding.inflate(LayoutInflater.from(context)).root,
    config,
    deviceId,
    deviceTag
) {

    val binding: LayoutLightModelLabelBinding

    init {
        // The view is the root inflated in the constructor call, so binding it again reaches the
        // same child views.
        binding = LayoutLightModelLabelBinding.bind(view)
        config.title?.let {
            binding.tvTitle.text = getString(it)
        }
        setDefaultText()
    }

    override fun setBackgroundColor(color: Int) {
        binding.llContent.setBackgroundColor(color)
    }

    private fun setDefaultText() {
        // Empty or missing options leave the content text as laid out.
        config.options?.firstOrNull()?.text?.let {
            binding.tvContent.text = getString(it)
        }
    }

    /**
     * Matching uses exact float equality on the parsed result, so a value such as 2.0 picks an
     * option with value 2.0 while 2.01 matches nothing and the previous text stays.
     */
    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        config.options?.let { options ->
            options.firstOrNull { it.value == result }?.let { option ->
                binding.tvContent.text = getString(option.text)
            }
        }
    }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)

        if (isVisible) {
            view.pageId?.let { pageId ->
                parseEventConfig(config.event)?.let { eventConfig ->
                    AnalyticsClient.trackShow(
                        pageId,
                        deviceTag,
                        null,
                        getTrackEventExtra(eventConfig.paramsConfigMap?.mapKeys { it.key.toString() }, binding.tvContent.text.toString())
                    )
                }
            }
        }
    }

    /**
     * Returns an empty map when there are no parameters; otherwise a copy in which only the keys
     * already present are overwritten.
     */
    private fun getTrackEventExtra(
        paramsConfigMap: Map<String, Any?>?,
        text: String
    ): Map<String, Any?> {
        return paramsConfigMap?.toMutableMap()?.apply {
            if (containsKey("vel_val")) {
                // All three keys get the same value: the displayed text looked up for this device
                // in the "zh" language.
                this["vel_val"] = DynamicConfigManager.getInstance().getString(deviceId, text, Locale.CHINA.language)
            }
            if (containsKey("lun_val")) {
                this["lun_val"] = DynamicConfigManager.getInstance().getString(deviceId, text, Locale.CHINA.language)
            }
            if (containsKey("md_val")) {
                this["md_val"] = DynamicConfigManager.getInstance().getString(deviceId, text, Locale.CHINA.language)
            }
        }?.toMap() ?: emptyMap()
    }
}
