/*
 * Invisible controller that finds out whether the firmware supports message notifications and
 * keeps the shared NBNotificationManager in step. When a reply to config.value's command arrives,
 * it is turned into a flag word. If MotorBoolMark.SUPPORT_MSG_NOTIFICATION.bool accepts that flag,
 * support is recorded and the app notification switch flags are read with cmdRead; otherwise the
 * manager is reset. Later cmdRead frames update mAppFlags too. The manager is also reset at
 * construction, on disconnect and when the view detaches.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View

import cn.valsaro.device.balance.blackbox.toShort
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.notification.NBNotificationManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.valsaro.logger.NBlog

open class NotificationController(
    context: Context,
    config: InfoViewConfig,
    deviceId: Int,
    deviceTag: String
) :
    BtDynamicViewHolderImpl<CommonViewConfig>(context, View(context), config, deviceId, deviceTag) {

    private val TAG = "NotificationController"

    private var cmdRead: String

    init {
        // The holder carries only protocol logic, so its placeholder View is hidden and takes no
        // layout space.
        view.visibility = View.GONE

        // The config's extra "read" entry can override the read command name; without it,
        // readNtfSwitch is used.
        cmdRead = config.extra?.get("read")?.asString ?: "readNtfSwitch"
        NBNotificationManager.reset()
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val data: ByteArray? = frame.data

        if (frame.command?.tag == config.value?.command) {
            // 查询固件是否支持消息通知
            val flag: Short = if (data != null) data.toShort(0).toShort() else 0
            if (MotorBoolMark.SUPPORT_MSG_NOTIFICATION.bool(flag)) {
                NBNotificationManager.isSupportNotification = true
                NBlog.d(TAG, "onResponse: 固件支持消息通知功能，读取应用通知开关状态")
                readNtfSwitchState(device)
            } else {
                NBlog.d(TAG, "onResponse: 固件不支持消息通知功能")
                NBNotificationManager.reset()
            }
        } else if (frame.command?.tag == cmdRead) {
            NBlog.d(TAG, "onResponse: 应用通知开关状态发生变化")
            // Only a two-byte payload is taken as the flag word; any other length keeps the
            // previous mAppFlags.
            if (data != null && data.size == 2) {
                NBNotificationManager.mAppFlags = data.toShort(0).toShort()
            }
        }

    }

    /**
     * Sends cmdRead only when the device is a DynamicDevice; for other device types nothing is
     * sent.
     */
    private fun readNtfSwitchState(device: NbBluetoothDevice) {
        (device as? DynamicDevice)?.let { dynamicDevice ->
            dynamicDevice.sendCommand(cmdRead) {
                val data = it?.data
                // Same two-byte rule as in onResponse, but here an invalid reply is logged as a
                // warning.
                if (data != null && data.size == 2) {
                    NBNotificationManager.mAppFlags = data.toShort(0).toShort()
                } else {
                    NBlog.w(TAG, "readNtfSwitchState: data is invalid")
                }
            }
        }
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        // A disconnect resets the manager; support is recorded again only when a later support
        // reply passes the check.
        if (!connect) {
            NBNotificationManager.reset()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        NBNotificationManager.reset()
    }
}
