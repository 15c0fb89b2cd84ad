/*
 * Builds one of two SPS accessory views from a viewType string and hands it to a switcher view
 * holder, which forwards each switch state to that view as its lock state. The view is created in
 * the companion before the superclass constructor runs, so the choice is fixed per instance.
 */
package cn.valsaro.device.sps.dynamicvc

import android.content.Context
import android.view.View

import cn.valsaro.device.sps.widget.SpsAccView
import cn.valsaro.device.sps.widget.SpsSsvAccView
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder

class SpsAccViewController(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    viewType: String
) : DynamicSwitcherViewHolder<SwitcherViewConfig>(
    context,
    createAccView(context, deviceServerId, deviceTag, config, viewType),
    config,
    deviceServerId,
    deviceTag
) {

    /**
     * Both view classes must implement SpsAccViewListener, or this cast fails during construction.
     */
    private val accViewListener = view as SpsAccViewListener

    override fun onSwitch(on: Boolean) {
        accViewListener.updateLockState(on)
    }

    companion object {
        const val SPS_DEVICE_DYNAMIC_DATA_URL = "/app-api/device/device-dynamic-data"
        const val VIEW_TYPE_SPS = "sps_acc"
        const val VIEW_TYPE_SPS_SSV = "sps_acc_ssv"

        /**
         * Any viewType other than the two constants throws, so construction fails.
         */
        private fun createAccView(
            context: Context,
            deviceServerId: Int,
            deviceTag: String,
            config: SwitcherViewConfig,
            viewType: String
        ): View = when (viewType) {
            VIEW_TYPE_SPS -> SpsAccView(context, deviceServerId, deviceTag, config)
            VIEW_TYPE_SPS_SSV -> SpsSsvAccView(context, deviceServerId, deviceTag, config)
            else -> throw IllegalArgumentException("Unsupported SPS acc viewType: ${viewType}")
        }
    }
}
