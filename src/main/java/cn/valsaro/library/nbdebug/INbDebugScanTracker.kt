/*
 * Receives scan start and stop markers and, for each discovered device, its name, MAC, RSSI, FF
 * record text, accessory type code, protocol version and vehicle type.
 */
package cn.valsaro.library.nbdebug

interface INbDebugScanTracker {

    /**
     * name:ble蓝牙名称
     * mac:ble蓝牙的mac
     * rssi:当前的rssi值
     * ffRecord:ff record的内容
     * bleType:当前的必要配件蓝牙的样式
     * protocolVersion:协议标识
     * deviceName:车辆类型
     */
    fun trackScanDevice(
        name: String,
        mac: String,
        rssi: Int,
        ffRecord: String,
        bleType: Int,
        protocolVersion: Int,
        deviceName: String
    )

    /**
     * 开始扫描
     */
    fun trackScanStart()

    /**
     * 停止扫描
     */
    fun trackScanStop()

}
