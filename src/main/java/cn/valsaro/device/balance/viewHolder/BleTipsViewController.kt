/*
 * Drives a tips card from StrongTipsEvent values posted on EventFlow. Each event replaces the
 * card's text, visibility and target URL. A click reports to Tracker and then opens the stored URL
 * through the WebProvider route.
 */
package cn.valsaro.device.balance.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonres.widget.TipsCardView
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.StrongTipsEvent
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

class BleTipsViewController(
    context: Context,
    attachDeviceServerId: Int,
    deviceTag: String,
    private val tipsCardView: TipsCardView,
    private val container: ViewGroup
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    tipsCardView,
    CommonViewConfig(),
    attachDeviceServerId,
    deviceTag
) , View.OnClickListener {

    /**
     * This stays empty until an event arrives, and clicks do nothing while it is empty.
     */
    private var jumpUrl: String = ""

    init {
        tipsCardView.cardViewChild.setBackgroundResource(R.mipmap.nb_bg_tips)
        tipsCardView.ivIcon.setImageResource(R.mipmap.ic_device_search_connect)
        tipsCardView.setOnClickListener(this)
        // Collection starts from init, so it depends on a lifecycle owner already being found from
        // tipsCardView.
        setupEvent()
    }

    override fun onClick(v: View?) {
        // The click is reported to Tracker before the URL check, so it is counted even when
        // nothing opens.
        Tracker.onClick(v)
        if (jumpUrl.isEmpty()) return
        ProviderManager.getProvider<WebProvider>("/web/provider").toWebActivity(jumpUrl)
    }

    private fun setupEvent() {
        // If no lifecycle owner is found, nothing is collected. Otherwise collection runs in that
        // owner's lifecycleScope and stops when the scope is cancelled.
        tipsCardView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            EventFlow.collect {
                when (it) {
                    is StrongTipsEvent -> handleTipsEvent(it)
                    else -> {  }
                }
            }
        }
    }

    private fun handleTipsEvent(tipsEvent: StrongTipsEvent){
        jumpUrl = tipsEvent.jump
        tipsCardView.tvTips.text = tipsEvent.tips
        // GONE also removes the card from layout, not just from view.
        tipsCardView.visibility = if(tipsEvent.visible) View.VISIBLE else View.GONE

    }
}
