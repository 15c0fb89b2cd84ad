/*
 * Airlock card for the open state reached through the HID link. Its title comes from the device's
 * HID name and its description is the opened text. A card tap and a navigation request both open
 * the same settings screen, and event registration only adds or removes the listener.
 */
package cn.valsaro.device.sps.beacon

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.AirlockOpen
import cn.valsaro.device.motor.beacon.HidBrEvent
import cn.valsaro.device.motor.beacon.hidbr.getHidBrName
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

class SpsHidBrOpen(override val context: Context, override val device: DynamicDevice) :
    AirlockOpen(), HidBrEvent {

    /**
     * The device must be an NbBluetoothDevice, because getHidBrName is called on the cast value.
     */
    override val title: CharSequence = (device as NbBluetoothDevice).getHidBrName(context)
    override val desc: CharSequence = context.getString(R.string.opened)

    override val handler: Handler = Handler(Looper.getMainLooper())

    override fun onCardClick(): Boolean {
        navigateToSpsHidBrSetting()
        return true
    }

    override fun registerEvent(context: Context) {
        addListener()
    }

    override fun unregisterEvent() {
        removeListener()
    }

    override fun onNavigate() {
        navigateToSpsHidBrSetting()
    }
}
