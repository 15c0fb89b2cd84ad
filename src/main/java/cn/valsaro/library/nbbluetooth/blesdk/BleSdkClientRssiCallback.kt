/*
 * Adapts the SDK's RSSI callback to a lambda, reporting -1 when the read fails.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import com.valsaro.blelibrary.RssiCallback

class BleSdkClientRssiCallback(private val callback:(Int) -> Unit) : RssiCallback {
    override fun onRssi(rssi: Int) {
        callback.invoke(rssi)
    }

    override fun onError(err_id: Int, error: String) {
        callback.invoke(-1)
    }
}
