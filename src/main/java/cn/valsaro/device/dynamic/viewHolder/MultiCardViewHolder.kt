/*
 * Wraps a MultiCardView as a grouped card: the title, a subtitle taken from the tips, and the go
 * indicator are set once at construction, with the indicator shown only when a jump is configured.
 * Each added child that has no jump of its own and no click listener gets a listener that forwards
 * the tap to the card, so the whole group behaves as one click target.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.valsaro.device.widget.MultiCardView
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder

import com.bytedance.applog.tracker.Tracker

/**
 * 自定义多类型分组
 */
open class MultiCardViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val multiCardView: MultiCardView = MultiCardView(context)
) : BtDynamicViewHolderImpl<InfoViewConfig>(
    context,
    multiCardView,
    config,
    deviceServerId,
    deviceTag
) {
    init {
        multiCardView.setTitle(title)
        multiCardView.setSubTitle(getString(config.tips))
        // The go indicator is visible exactly when config.jump is non-null.
        multiCardView.setIvGoVisible(config.jump != null)
    }

    /**
     * Background styling goes to the card's inner root view rather than the outer view.
     */
    override fun getBackgroundTargetView(): View {
        return multiCardView.mRootView
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        if (child != null) {
            val childViewHolder = child.getViewHolder()
            // A child without a view holder gives a null jump and so falls back to forwarding
            // clicks to the card.
            val jump: JumpConfig? = childViewHolder?.config?.jump
            //设置跳转链接,如果没有单独设置跳转,改成点击父类跳转
            if (jump == null && !child.hasOnClickListeners()) {
                child.setOnClickListener {
                    Tracker.onClick(it)
                    multiCardView.performClick()
                }
            }
        }
    }
}
