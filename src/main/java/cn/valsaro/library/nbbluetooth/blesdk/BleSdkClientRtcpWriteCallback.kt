/*
 * Completion callback for an Rtcp write; both handlers ignore the result.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import com.valsaro.blelibrary.Callback

internal class BleSdkClientRtcpWriteCallback : Callback {
    override fun onError(err_id: Int, error: String) {
    }

    override fun onSuccess() {
    }
}
