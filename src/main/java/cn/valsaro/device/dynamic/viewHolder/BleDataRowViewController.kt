/*
 * Shows a row of Bluetooth data items beside a status button, and the row is visible only while
 * the device is connected. At construction the button is hung on the row. If the tag finds a
 * device, a state controller is attached, and its state changes recompute row visibility. Child
 * views go into the row rather than a plain group, and the state controller is attached and
 * detached along with the window.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.widget.RowWithHangView
import cn.valsaro.device.widget.detail.BleStatusButton
import cn.valsaro.device.widget.detail.BleStatusButton.BleState
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

/**
 * Bluetooth data view
 */
open class BleDataRowViewController constructor(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceId: Int,
    deviceTag: String ,
    protected val rowWithHangView: RowWithHangView = RowWithHangView(context)
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(
    context,
    rowWithHangView,
    config,
    deviceId,
    deviceTag
) {
    protected val bleStatusButton = BleStatusButton(context)

    protected var btStateViewController: BtStateViewController? = null

    init {
        rowWithHangView.addHangView(bleStatusButton)
        val deviceBean = DeviceManager.findDeviceByTag(deviceTag)
        // With no device for the tag, btStateViewController stays null, so updateDataRowVisible
        // never changes the row.
        if (deviceBean != null) {
            BtStateViewController(bleStatusButton, deviceBean).apply {
                attach()
                stateChangeCallback = {
                    updateDataRowVisible()
                }
                btStateViewController = this
            }
        }
    }

    /**
     * Only CONNECTED shows the row. DISCONNECT, CONNECTING and DISABLE hide it, and a null state
     * leaves it as it is.
     */
    protected open fun updateDataRowVisible() {
        when (btStateViewController?.btState) {
            BleState.DISCONNECT -> rowWithHangView.hideRow()
            BleState.CONNECTING -> rowWithHangView.hideRow()
            BleState.DISABLE -> rowWithHangView.hideRow()
            BleState.CONNECTED -> rowWithHangView.showRow()
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        child?.let {
            rowWithHangView.addItemView(child)
        }
        // Runs even for a null child, so the row's visibility matches the current state after
        // every add.
        updateDataRowVisible()
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // attach was already called in init, so on the first window attach it runs a second time.
        btStateViewController?.attach()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        btStateViewController?.detach()
    }
}
