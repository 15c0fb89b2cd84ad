/*
 * Receives the outcome of a disconnect-all request; neither handler changes any state.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import com.valsaro.blelibrary.DisconnectCallback

internal class BleSdkClientDisconnectAllDevicesCallback : DisconnectCallback {
    override fun onError(err_id: Int, error: String) {
    }

    override fun onSuccess() {
    }
}
