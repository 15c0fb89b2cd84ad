/*
 * Hosts child views inside a NoTitleMultiCardView and makes plain children pass taps on to the
 * card. Each added child whose holder config has no jump and that has no click listener of its own
 * gets a listener that records the click with Tracker and then calls performClick on the card. A
 * background colour goes to the CardView when the card's root is one.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import cn.valsaro.device.widget.NoTitleMultiCardView
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder

import com.bytedance.applog.tracker.Tracker

class NoTitleMultiCardViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val multiCardView: NoTitleMultiCardView = NoTitleMultiCardView(context)
) : BtDynamicViewHolderImpl<InfoViewConfig>(context, multiCardView, config, deviceServerId, deviceTag) {

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        child?.let { childView ->
            val childViewHolder = getViewHolder(childView)
            // A child without a view holder counts as having no jump, so it is wired as long as it
            // has no listener.
            if (childViewHolder?.config?.jump == null && !childView.hasOnClickListeners()) {
                childView.setOnClickListener { view ->
                    Tracker.onClick(view)
                    multiCardView.performClick()
                }
            }
        }
    }

    override fun setBackgroundColor(color: Int) {
        // A CardView root gets the colour through setCardBackgroundColor; any other root uses the
        // inherited behaviour.
        if (multiCardView.mRootView is CardView) {
            (multiCardView.mRootView as CardView).setCardBackgroundColor(color)
        } else {
            super.setBackgroundColor(color)
        }
    }
}
