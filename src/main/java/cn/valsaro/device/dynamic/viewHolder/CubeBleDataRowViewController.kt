/*
 * Decides whether the data row or the Bluetooth status button is shown, based on the current
 * connection state. Only the CONNECTED state shows the row and hides the button; the three listed
 * non-connected states hide the row and show the button.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.device.widget.detail.BleStatusButton.BleState
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

class CubeBleDataRowViewController(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceId: Int,
    deviceTag: String
) : BleDataRowViewController(context, config, deviceId, deviceTag) {

    override fun updateDataRowVisible() {
        // When btStateViewController or its state is null, no branch matches and visibility is
        // left as it was.
        when (btStateViewController?.btState) {
            BleState.DISCONNECT,
            BleState.CONNECTING -> {
                rowWithHangView.hideRow()
                bleStatusButton.visibility = View.VISIBLE
            }
            // A disabled Bluetooth state is handled the same way as disconnected or connecting.
            BleState.DISABLE -> {
                rowWithHangView.hideRow()
                bleStatusButton.visibility = View.VISIBLE
            }
            BleState.CONNECTED -> {
                rowWithHangView.showRow()
                bleStatusButton.visibility = View.GONE
            }
        }
    }
}
