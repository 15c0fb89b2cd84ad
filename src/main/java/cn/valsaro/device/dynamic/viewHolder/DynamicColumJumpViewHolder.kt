/*
 * A column card with an arrow. Every child view other than its own root is placed in the inner
 * layout with an equal weight. A jump config shows the arrow, and a tap navigates only when a page
 * is set. A space config puts a gap of that many dp between children.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.device.databinding.LayoutColumnArrowBinding
import cn.valsaro.library.bluetooth.dynamic.config.ColumViewConfig
import cn.valsaro.tools.util.DisplayUtils

class DynamicColumJumpViewHolder(context: Context, config: ColumViewConfig, deviceId: Int,
                                 deviceTag: String) :
    BtDynamicViewHolderImpl<ColumViewConfig>(context, LayoutColumnArrowBinding.inflate(LayoutInflater.from(context)).root, config,deviceId, deviceTag) {
    /**
     * A single params instance is shared by all children. Weight 1 splits the spare space equally.
     */
    private val itemLayoutParams by lazy {
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        }
    }


    val binding = LayoutColumnArrowBinding.bind(this.view)
    init {
        config.jump?.let {
            binding.ivArrow.visibility = View.VISIBLE
            if(it.page != null){
                view.safeClick {
                    onNavigate(it)
                }
            }
        }
        config.space?.let {
            binding.llSubviews.dividerDrawable = GradientDrawable().apply {
                // The divider has no color, only a size of 1 px by the space in dp, so it acts as
                // a blank gap.
                setSize(1, DisplayUtils.dp2px(it).toInt())
            }
            binding.llSubviews.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Only the root itself reaches the base layout. Other children are redirected, and their
        // index and params are ignored.
        if (child == view) {
            super.addView(child, index, params)
        } else { // 放在subView里面
            binding.llSubviews.addView(child, itemLayoutParams)
        }
    }
}
