package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper

/***
 * 动态表盘使用的非标连接设备
 */
class DummyDynamicDevice : BluetoothDeviceWrapper(null, -1, null) {
}
