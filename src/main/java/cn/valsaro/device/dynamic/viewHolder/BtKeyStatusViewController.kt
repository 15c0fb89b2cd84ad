/*
 * Settings row that shows whether a Bluetooth key is paired and opens a jump target when clicked.
 * The status is requested on each resume and each attach. Matching responses are decoded into
 * isConnected, and the row text is refreshed from it. A click while disconnected shows the
 * configured alert first, if there is one, and navigates only on its positive button. Otherwise
 * the click navigates straight away.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

class BtKeyStatusViewController(
    context: Context,
    config: CustomSwitcherConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag), DefaultLifecycleObserver {

    /**
     * onResponse uses this command and index pair to pick out the status reply from the other
     * frames.
     */
    internal var CMD_PAIR: Byte = 0x6F
    internal var INDEX_PAIR: Byte = 0x18

    /**
     * Starts false, so the row reads unpaired and clicks go through the alert until a matching
     * reply arrives.
     */
    private var isConnected = false
    private val TAG = "BtKeyStatusViewController"

    init {
        // Registered once, at construction, and removed on detach. After a detach, resume no
        // longer triggers queries, even if the view is attached again.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        settingItem.setShowGoIcon(true)
        val controller = this

        settingItem.setDebounceClickListener { v ->
            val on = config.on
            val alert = on?.alert
            // The alert needs both a disconnected state and an alert set in config.on. Otherwise
            // the click navigates directly.
            if (!controller.isConnected && alert != null) {
                showAlert(alert, object : DialogClickListener(alert) {
                    override fun onPositiveClick(): Boolean {
                        controller.navigate()
                        return true
                    }
                })
            } else {
                controller.navigate()
            }
        }
        updateContent()
    }

    private fun queryBtKeyStatus() {
        val device = getDevice()
        // Only DynamicDevice can send named commands. With any other device no query goes out, and
        // isConnected keeps its last value.
        if (device is DynamicDevice) {
            Log.d(TAG, "queryBtKeyStatus: sending query command")
            device.sendCommand("rBTDeviceInfo", byteArrayOf(0x01))
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        // The base handling runs first, for every frame, before this filter.
        super.onResponse(device, frame)
        if (frame.cmd == CMD_PAIR && frame.index == INDEX_PAIR) {
            Log.d(TAG, "onResponse: received bt key status response, data=${frame}")
            parseBtKeyStatus(frame.data)
        }
    }

    private fun parseBtKeyStatus(data: ByteArray?) {
        // Four bytes are required, although only indices 1 and 2 are read.
        if (data == null || data.size < 4) {
             Log.w(TAG, "parseBtKeyStatus: invalid data size=${data?.size}")
             return
        }
        try {
            // Builds a little-endian 16-bit value and tests bit 1. Example: bytes 0x02 and 0x00
            // give 0x0002, so connected. Bytes 0x01 and 0x01 give 0x0101, so not connected.
            val param2 = ((data[2].toInt() and 0xFF) shl 8) or (data[1].toInt() and 0xFF)
            isConnected = (param2 and 0x02) != 0
            Log.d(TAG, "parseBtKeyStatus: param2=0x${param2.toString(16)}, isConnected=$isConnected")
            updateContent()
        } catch (e: Exception) {
            Log.e(TAG, "parseBtKeyStatus: error", e)
        }
    }

    private fun updateContent() {
        val controller = this
        // post queues the text change on the view's message queue. It then runs on the thread that
        // owns the view, whichever thread called updateContent.
        settingItem.post {
            val str = if (controller.isConnected) {
                controller.context.getString(cn.valsaro.device.R.string.ext_meter_status_pair)
            } else {
                controller.context.getString(cn.valsaro.device.R.string.ext_meter_status_unpair)
            }
            controller.settingItem.setContent(str)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        queryBtKeyStatus()
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        queryBtKeyStatus()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
        }
    }
}
