/*
 * Shows a navigation card with its arrow icon visible. A debounced tap that passes checkDisable
 * opens navigation for this holder's device through toNaviLocation, and every detach of the view
 * calls MobileDashNaviActivity.reset.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.motor.navi.MobileDashNaviActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavigationJumpViewSubHolder(
    context: Context
    , config: CustomSwitcherConfig
    , deviceServerId: Int
    , deviceTag: String
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {
    init {
        settingItem.ivGo.visibility = View.VISIBLE
        settingItem.setDebounceClickListener {
            coroutineScope().launch(Dispatchers.Main) {
                if (checkDisable()) return@launch
                // The holder's context must be a FragmentActivity, because the cast throws
                // otherwise.
                val activity = context as FragmentActivity
                val deviceBean = getDeviceBean()
                toNaviLocation(activity, deviceBean, false, false)
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // Runs after the superclass detach handling, on every detach of this view.
        MobileDashNaviActivity.reset()
    }

}
