/*
 * Empty-track placeholder built on the data display holder, set to the background-image type and
 * kept hidden. Init hides the icon and marks the holder invisible. onResume sets the view to GONE.
 * onVisibleChange always forwards false, whatever was asked.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

/**
 *  空轨迹
 */
class TrackEmptyViewHolder(
    context: Context,
    config: CommonViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DataDisplayViewHolder(context, config, deviceServerId, deviceTag){

    init {
        setType("bg_img")


        with(getDataDisplayView().iconView) {
            // Hiding is posted to the view's queue, so it runs after the view is processed rather
            // than during construction.
            this.post {
                this.visibility = View.GONE
            }
        }

        updateVisible(false)
    }

    private fun isTracking() =
        (ProviderManager.getProvider("/track/provider") as TrackProvider).isRunning()

    override fun onResume() {
        super.onResume()
        view.visibility = View.GONE
    }

    override fun onVisibleChange(visible: Boolean) {
        // The requested value is ignored, so visibility changes can never show this holder.
        super.onVisibleChange(false)
    }
}
