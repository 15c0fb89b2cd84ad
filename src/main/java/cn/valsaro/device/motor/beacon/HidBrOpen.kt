/*
 * Airlock state for an open HID BR link: it shows the device's HID BR name with an opened
 * description. Card clicks and navigation go to the HID BR settings, and the object registers with
 * the HID BR manager through HidBrEvent.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context
import android.os.Handler
import android.os.Looper

import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.hidbr.getHidBrName
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

class HidBrOpen(override val context: Context,
                override val device: DynamicDevice,
) : AirlockOpen(), HidBrEvent {

    /**
     * device must be an NbBluetoothDevice, or the cast throws during construction.
     */
    override val title: CharSequence = (device as NbBluetoothDevice).getHidBrName(context)
    override val desc: CharSequence = context.getString(R.string.beacon_opened)

    override fun onNavigate() {
        navigateToHidBrSetting()
    }

    override val handler = Handler(Looper.getMainLooper())

    override fun onCardClick(): Boolean {
        navigateToHidBrSetting()
        return true
    }

    override fun registerEvent(context: Context) {
        addListener()
    }

    override fun unregisterEvent() {
        removeListener()
    }
}
