/*
 * Contract for a component reporting battery counts and whether each indexed battery is installed.
 */
package cn.valsaro.library.nbbluetooth.component

/**
 * 电池管理器
 */
interface BatteryManageComponent: BluetoothComponent {
    val batteryCount: Int

    fun isBatteryInstalled(index: Int): Boolean

    val supportBatteryCount: Int
}
