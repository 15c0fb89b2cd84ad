/*
 * Detects whether the connected motor device supports media casting and media switching. When a
 * device connects, addFunctionListener attaches the shared response listener, but only to devices
 * that are not SpsDevice and that have the "rFunSupBool" command. On the next response frame, that
 * listener sends "rFunSupBool" and reads a short bitfield. It stores each flag as 1 or 0 in
 * default preferences and then detaches itself. checkFunctionSupports sends the same query once
 * but only logs the result.
 */
package cn.valsaro.device.motor.media

import android.util.Log
import cn.valsaro.device.balance.blackbox.toShort
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.manager.SPManager

object MediaQuery {
    private const val TAG = "MediaQuery"

    /**
     * Time of the last query sent; starting at 0 means the first frame after startup always
     * triggers a query.
     */
    var mStartTime = 0L

    /**
     * One listener instance is shared by every connected device it is added to, and it is removed
     * from a device only inside the reply callback.
     */
    var mResponseListener: NbBluetoothDevice.OnResponseListener = object : NbBluetoothDevice.OnResponseListener {
        override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
            val current = System.currentTimeMillis()
            // Query the supported functions at most once every 2 seconds
            if (current - mStartTime > 2000) {
                (device as DynamicDevice).sendCommand("rFunSupBool") { result ->
                    val value = result?.data?.toShort(0)!!.toShort()

                    Log.d(TAG, "onResponse: ${MotorBoolMark.SUPPORT_MEDIA_CAST.bool(value)}")
                    // Only a positive cast flag notifies MediaCastChecker via doGotIt; the
                    // negative case just stores 0.
                    if (MotorBoolMark.SUPPORT_MEDIA_CAST.bool(value)) {
                        SPManager.getDefPreference()?.put("support_media_cast", 1)
                        MediaCastChecker.getInstance().doGotIt()
                    } else {
                        SPManager.getDefPreference()?.put("support_media_cast", 0)
                    }

                    // "support_media_switch" is the same key MediaSwitchManager exposes as
                    // SP_SUPPORT_MEDIA_SWITCH.
                    Log.d(TAG, "onResponse: ${MotorBoolMark.SUPPORT_MEDIA_SWITCH.bool(value)}")
                    if (MotorBoolMark.SUPPORT_MEDIA_SWITCH.bool(value)) {
                        SPManager.getDefPreference()
                            ?.put("support_media_switch", 1)
                    } else {
                        SPManager.getDefPreference()
                            ?.put("support_media_switch", 0)
                    }
                    // Until a reply arrives, the listener stays attached and may send the query
                    // again after the throttle window.
                    device.removeResponseListener(this)
                }
                // The timestamp is set when the command is sent, not when it is answered. Frames
                // at 10000 and 11500 ms send once (1500 ≤ 2000), and a frame at 12001 ms sends
                // again.
                mStartTime = current
            }
        }

        override fun onTimeout(device: NbBluetoothDevice, command: Command) {

        }
    }

    /**
     * Each call registers another connection listener with NbBluetoothClient.
     */
    fun addFunctionListener() {
        NbBluetoothClient.addConnectionListener(object : IBluetoothClient.SimpleNbConnectionListener() {
            override fun onConnectionStateChanged(
                device: NbBluetoothDevice,
                state: ConnectionState,
                msg: String?
            ) {
                if (ConnectionState.CONNECTED == state) {
                    // Short-circuit order matters: the DynamicDevice cast runs only for devices
                    // that are not SpsDevice.
                    if (device is SpsDevice || !(device as DynamicDevice).hasCommand("rFunSupBool")) {
                        Log.d(TAG, "不支持查询命令对应的功能")
                        return
                    }
                    device.addResponseListener(mResponseListener)
                }
            }
        })
    }

    /**
     * Queries the currently connected device once; nothing is persisted and no checker is
     * notified.
     */
    fun checkFunctionSupports() {
        val device = NbBluetoothClient.getConnectedDevice()
        if (device != null) {
            val dynamicDevice = device as DynamicDevice
            dynamicDevice.sendCommand("rFunSupBool") { result ->
                val value = result?.data?.toShort(0)!!.toShort()
                Log.d(TAG, "onResponse: ${MotorBoolMark.SUPPORT_MEDIA_CAST.bool(value)}")
                Log.d(TAG, "onResponse: ${MotorBoolMark.SUPPORT_MEDIA_SWITCH.bool(value)}")
            }
        }
    }
}
