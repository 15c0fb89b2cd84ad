/*
 * Subscriber for a device connection request: on success it shows a Bluetooth pairing dialog built
 * from the response, and on API or server errors it calls onPrepareFailed on the listener.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.device.motor.bean.DeviceConnectResBean
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

internal class CreateConnectionListenerOnWaitInteraction(val impl: DeviceProviderImpl, val device: NbBluetoothDevice, val listener: DeviceConnectionListener) : NbSubscriber<DeviceConnectResBean>() {
    override fun onSuccess(desc: String, t: DeviceConnectResBean) {
        val activity = impl.reactActivity
        if (activity != null) {
            var dialog = impl.btPairDialog

            // If dialog not created or dismissed
            if (dialog == null || !dialog.isShowing) {
                dialog = device.createBtPairDialog(activity, t)
                dialog?.show()
                impl.btPairDialog = dialog
            }
        }
    }

    override fun onOtherError(e: ApiException?) {
        listener.onPrepareFailed(device, e)
    }

    override fun onServerError(e: ServerException?) {
        listener.onPrepareFailed(device, e)
    }
}
