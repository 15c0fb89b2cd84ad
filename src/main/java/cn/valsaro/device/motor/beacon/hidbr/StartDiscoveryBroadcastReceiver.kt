/*
 * Listens for Bluetooth discovery results and hands each found device to a callback; once the
 * callback accepts one, it sets the shared flag, stops discovery and unregisters itself.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.jvm.internal.Ref

/**
 * Returns true to accept the device and end the search.
 */
private typealias D_Callback = (BluetoothDevice) -> (Boolean)

internal class StartDiscoveryBroadcastReceiver(
        private val callback: D_Callback,
        private val unregister: Ref.BooleanRef,
        private val adapter: BluetoothAdapter
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == BluetoothDevice.ACTION_FOUND) {
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            val res = callback(device)
            if (res) {
                // Set through the shared Ref so whoever holds it can tell this receiver has
                // already unregistered.
                unregister.element = true
                adapter.cancelDiscovery()
                context?.unregisterReceiver(this)
            }
        }
    }
}
