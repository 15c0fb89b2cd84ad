/*
 * Builds a tab row from `config.options`, where each tab shows the option's text and carries the
 * option's value as its tag. When the user picks a different tab, it records an analytics event
 * and sends `config.on`'s command with that value. Values reported by the device come back through
 * `onParseFloat`, which selects the matching tab. During that selection `selectingFromDevice` is
 * raised, so the listener only records the position and sends nothing back. The `init` block also
 * sets the row's margins and, when configured, appends a 1dp divider below the tabs.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonres.databinding.LayoutOptionTablayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.parseEventConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.DisplayUtils

import com.google.android.material.tabs.TabLayout

class OptionTabViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val binding: LayoutOptionTablayoutBinding = LayoutOptionTablayoutBinding.inflate(
        LayoutInflater.from(context)
    )
) : BtDynamicViewHolderImpl<InfoViewConfig>(
    context, binding.root, config, deviceServerId, deviceTag
) {

    /**
     * Is true only for the synchronous `select()` call in `onParseFloat`, which marks that
     * selection as a sync from the device rather than a user choice.
     */
    private var selectingFromDevice = false

    init {
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = DisplayUtils.dp2px(25)
            marginEnd = DisplayUtils.dp2px(25)
            bottomMargin = DisplayUtils.dp2px(15)
        }
        view.layoutParams = layoutParams

        if (config.showDivider) {
            val dividerLine = LinearLayout(context)
            val lineParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(1)
            ).apply {
                topMargin = DisplayUtils.dp2px(15)
            }
            dividerLine.layoutParams = lineParams
            dividerLine.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.color_divider
                )
            )
            binding.root.addView(dividerLine)
        }

        val tabLayout = binding.tabLayout
        config.options?.forEach {
            tabLayout.addTab(
                tabLayout.newTab().setText(getString(it.text)).setTag(it.value), false
            )
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Stays null until the first selection, and that first selection, whatever its source,
            // is only recorded, so initial syncing sends no command.
            var curPosition: Int? = null

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (curPosition == null || selectingFromDevice) {
                    curPosition = tab?.position
                } else if (tab?.position != curPosition) {
                    // 埋点
                    parseEventConfig(config.event)?.let { eventConfig ->
                        val params = LinkedHashMap<String, Any?>()
                        // Only entries with String keys and non-null values are copied into the
                        // event parameters.
                        eventConfig.paramsConfigMap?.forEach { (key, value) ->
                            if (key is String && value != null) {
                                params[key] = value
                            }
                        }
                        // `fnc_val` is the `DynamicConfigManager` lookup of the tab's display text
                        // for this device with `"zh"`, not the raw option value.
                        params["fnc_val"] = DynamicConfigManager.getInstance()
                            .getString(deviceId, tab?.text.toString(), "zh")
                        AnalyticsClient.track(
                            eventConfig.eventId.toString(),
                            params
                        )
                    }
                    // 发送命令
                    curPosition = tab?.position
                    // The tag holds the option value as a Float, so 2.0f becomes Int 2 and then
                    // Short 2, and a null tag sends a null value.
                    sendCommand(
                        config.on?.command, (tab?.tag as Float?)?.toInt()?.toShort()
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        // A result with no matching option gives -1, for which `getTabAt` returns null, so nothing
        // is selected; null options give index 0.
        val index = config.options?.indexOfFirst { it.value == result } ?: 0
        selectingFromDevice = true
        // If the matching tab is already selected, only `onTabReselected` runs, and it does
        // nothing.
        binding.tabLayout.getTabAt(index)?.select()
        selectingFromDevice = false
    }

}
