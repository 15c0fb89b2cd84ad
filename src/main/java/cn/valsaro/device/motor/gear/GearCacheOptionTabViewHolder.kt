/*
 * Builds a row of tabs, one per configured option, that picks one value for a gear parameter. In
 * the init block the row gets its margins, an optional divider below the tabs, and one tab per
 * option, with the option's value stored as the tab's tag. When the user picks a different tab,
 * the listener sends the tag's value through parseStart and updateData. Going the other way,
 * onParseFloat selects the tab whose option equals the parsed value, and that selection goes
 * through the same listener.
 */
package cn.valsaro.device.motor.gear

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.valsaro.commonres.databinding.LayoutOptionTablayoutBinding
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.DisplayUtils

import com.google.android.material.tabs.TabLayout

class GearCacheOptionTabViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val binding: LayoutOptionTablayoutBinding =
        LayoutOptionTablayoutBinding.inflate(LayoutInflater.from(context))
) : BtGearViewHolderImpl<InfoViewConfig>(
    context, binding.root, config, deviceServerId, deviceTag
) {

    init {
        // The row is full width and its height follows the tabs.
        view.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = DisplayUtils.dp2px(25)
            marginEnd = DisplayUtils.dp2px(25)
            bottomMargin = DisplayUtils.dp2px(15)
        }

        // The divider is added after the tabs' binding layout already exists, so it sits below the
        // tabs inside binding.root.
        if (config.showDivider) {
            //分割线
            val divideView = LinearLayout(context)
            divideView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(1)).apply {
                topMargin = DisplayUtils.dp2px(15)
            }
            divideView.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.color_divider
                )
            )

            binding.root.addView(divideView)
        }

        val tabLayout = binding.tabLayout
        config.options?.forEach {
            // The tag holds the option's value so the listener can read it back without looking up
            // the options list again.
            val newTab = tabLayout.newTab().setText(getString(it.text)).setTag(it.value)
            setDisableTouchIntercept((newTab.view))
            tabLayout.addTab(newTab)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // This starts at 0, so selecting the first tab does nothing until another tab has been
            // picked. This also absorbs the callback when the first tab is added.
            var curPosition: Int? = 0

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.d("DynamicCacheVH", "onTabSelected: ${tab?.text}")
                // Tabs equal to the last handled position are skipped, so selecting the same tab
                // again from onParseFloat sends nothing.
                if (curPosition == null || tab?.position == curPosition) return
                curPosition = tab?.position
                // The cast assumes each option value is a Float, which matches the Float
                // comparison in onParseFloat. The value is then cut to a whole number, so 2.7f is
                // sent as the Short 2.
                val value: Float? = tab?.tag as Float?
                parseStart(config) { i, j ->
                    updateData(config.id, i, value?.toInt()?.toShort())
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        // The result is matched by exact Float equality. For option values 1f, 2f, 3f and result
        // 2f, the index is 1, and index 0 is used only when options is null.
        val selectIndex =
            this.config.options?.indexOfFirst { it.value == result } ?: 0
        val tabAt = binding.tabLayout.getTabAt(selectIndex)
        // Selecting a tab here fires onTabSelected. If the tab differs from curPosition, that
        // sends the value back through updateData.
        tabAt?.select()
    }
}
