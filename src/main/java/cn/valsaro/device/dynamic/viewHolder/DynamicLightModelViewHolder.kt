/*
 * Lays out a titled row that collects child views into its llSubviews container, drawing tagged
 * color dots as fixed-size circles and giving all other children wrap-content sizing. Optional
 * spacing between children comes from a transparent divider. When the row becomes visible and
 * every configured subview has been added, it counts the visible color dots and reports that
 * number in a tracked show event under the col_val parameter.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.event.pageId
import cn.valsaro.device.databinding.LayoutLightModelBinding
import cn.valsaro.device.dynamic.config.parseEventConfig
import cn.valsaro.library.bluetooth.dynamic.config.RowViewConfig
import cn.valsaro.tools.util.DisplayUtils

class DynamicLightModelViewHolder(
    context: Context,
    config: RowViewConfig,
    deviceId: Int,
    deviceTag: String,
) : DynamicViewHolderImpl<RowViewConfig>(
    context,
    LayoutLightModelBinding.inflate(LayoutInflater.from(context)).root,
    config,
    deviceId,
    deviceTag
) {

    val binding: LayoutLightModelBinding = LayoutLightModelBinding.bind(view)
    private val itemLayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    private val colorDotLayoutParams =
        LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE)

    companion object {
        // Dot diameter in pixels, computed once from 16dp for all instances.
        private val DOT_SIZE = DisplayUtils.dp2px(16f).toInt()
    }

    /**
     * Last count of visible color dots, refreshed only when the row becomes visible with all
     * subviews present.
     */
    private var colorCount = 0

    init {
        config.title?.let {
            binding.tvTitle.text = getString(it)
        }
        config.space?.let {
            // a transparent divider drawable provides the spacing between subviews
            binding.llSubviews.apply {
                val spaceSize = DisplayUtils.dp2px(it).toInt()
                // Middle dividers appear only between children, so with space 8 and three children
                // there are two gaps of dp2px(8) pixels and none at the ends.
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = GradientDrawable().apply {
                    setColor(Color.TRANSPARENT)
                    // Width carries the gap because llSubviews lays children out horizontally; the
                    // 1px height has no visible effect since the drawable is transparent.
                    setSize(spaceSize, 1)
                }
            }
        }
    }

    override fun setBackgroundColor(color: Int) {
        binding.llContent.setBackgroundColor(color)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The holder's own root goes to the parent implementation; every other child is redirected
        // into llSubviews.
        if (child == view) {
            super.addView(child, index, params)
        } else {
            child?.takeIf {
                (it.tag == "SimplyColorDotViewController")
            }?.let {
                (it.background as GradientDrawable).apply {
                    cornerRadius = DOT_SIZE * 0.5f
                    it.background = this
                }
                binding.llSubviews.addView(it, colorDotLayoutParams)
            } ?: let {
                binding.llSubviews.addView(child, itemLayoutParams)
            }
        }
    }

    /**
     * Returns an empty map when there are no parameters; col_val is written only if the config
     * already declares it, e.g. three visible dots become "3".
     */
    private fun getTrackEventExtra(
        paramsConfigMap: Map<String, Any?>?,
        colorCount: Int
    ): Map<String, Any?> {
        return paramsConfigMap?.toMutableMap()?.apply {
            if (containsKey("col_val")) {
                this["col_val"] = colorCount.toString()
            }
        }?.toMap() ?: emptyMap()
    }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            config.subviews?.takeIf {
                //有GONE情况过滤
                it.size == binding.llSubviews.childCount
            }?.let {
                // Only dots with VISIBLE status are counted, so hidden dots in a complete row
                // lower the reported number.
                colorCount = binding.llSubviews.children.filter {
                        child ->
                    child.tag == "SimplyColorDotViewController" && child.visibility == View.VISIBLE
                }.count()
                Log.d("lightModel", "onViewOnScreenVisibilityChanged() called with: colorCount = $colorCount")
                view.pageId?.let { pageId ->
                    parseEventConfig(config.event)?.let { eventConfig ->
                        AnalyticsClient.trackShow(
                            pageId,
                            deviceTag,
                            null,
                            getTrackEventExtra(eventConfig.paramsConfigMap?.mapKeys { it.key.toString() }, colorCount)
                        )
                    }
                }
            }
        }
    }
}
