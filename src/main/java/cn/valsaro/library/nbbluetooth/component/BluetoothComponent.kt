/*
 * Base contract: every component exposes a single release() method.
 */
package cn.valsaro.library.nbbluetooth.component

interface BluetoothComponent {
    fun release()
}
