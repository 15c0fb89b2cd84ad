/*
 * Resizes the image button after the parent has built it. The description wraps to three lines
 * with an ellipsis, is capped at 115dp wide and gets a 10dp top margin. The icon becomes 115x45dp,
 * and the loading view becomes 45x45dp with the small loading background.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.text.TextUtils

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.util.DisplayUtils

open class DynamicImageButtonLargeHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicImageButtonHolder(context, config, deviceServerId, deviceTag) {
    init {
        cfiv.tvDesc.apply {
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            maxWidth = DisplayUtils.dp2px(115)
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = DisplayUtils.dp2px(10)
            }.let {
                layoutParams = it
            }
        }
        cfiv.ivIcon.apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DisplayUtils.dp2px(115)
                height = DisplayUtils.dp2px(45)
            }.let {
                layoutParams = it
            }
        }
        cfiv.vLoading.apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                width = DisplayUtils.dp2px(45)
                height = DisplayUtils.dp2px(45)
            }.let {
                layoutParams = it
            }
        }
        cfiv.vLoading.setBackgroundResource(R.drawable.detail_common_func_bg_loading_small)
    }
}
