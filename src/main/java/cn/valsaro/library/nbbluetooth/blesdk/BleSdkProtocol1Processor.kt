/*
 * The plainest SDK adapter: prepare stores the timeout and registers on the device's SDK callback,
 * and release unregisters it. Success marks the SDK connected, starts the prepare timeout and
 * reads versions directly, errors only update status, and process events, frames and command
 * timeouts are ignored.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.preparatory.Protocol1Processor
import com.valsaro.blelibrary.ConnectCallback

class BleSdkProtocol1Processor(device: NbBluetoothDevice) : Protocol1Processor(device), ConnectCallback {

    private var prepareTimeoutMillis = 0L

    override fun prepare(prepareTimeout: Long) {
        prepareTimeoutMillis = prepareTimeout
        device.bleSdkConnectCallback?.addListener(this)
    }

    override fun release() {
        super.release()
        device.bleSdkConnectCallback?.removeListener(this)
    }

    override fun onError(errId: Int, error: String) {
        BleSdkClient.setSdkStatus(BleSdkStatus.DISCONNECTED)
        BleSdkClient.track("onError", device, "Processor1 code:$errId,error:$error")
    }

    override fun onSuccess() {
        BleSdkClient.setSdkStatus(BleSdkStatus.CONNECTED)
        BleSdkClient.track("onSuccess", device, "Processor1 encryption success")
        // This runs on whichever thread delivers onSuccess; there is no handler hop as in the
        // encryption variants.
        startPrepareTimeoutTiming(prepareTimeoutMillis)
        readVersions()
    }

    /**
     * Every process code is ignored, so no interaction or password step exists on this path.
     */
    override fun onProcess(id: Int, msg: String) {
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {

    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {

    }

}
