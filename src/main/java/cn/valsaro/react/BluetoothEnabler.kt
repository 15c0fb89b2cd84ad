/*
 * Contract for asking the host to enable Bluetooth and reporting the outcome through a callback.
 */
package cn.valsaro.react

import android.content.Intent

interface BluetoothEnabler {
  fun requestEnableBluetooth(intent: Intent, callback: (enable: Boolean) -> Unit)
}
