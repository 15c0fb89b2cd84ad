/*
 * Receives a single disconnect's outcome; both handlers leave all state unchanged.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import com.valsaro.blelibrary.DisconnectCallback

internal class BleSdkClientDisconnectCallback : DisconnectCallback {
    override fun onError(err_id: Int, error: String) {
    }

    override fun onSuccess() {
    }
}
