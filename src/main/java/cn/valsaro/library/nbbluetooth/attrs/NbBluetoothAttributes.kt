package cn.valsaro.library.nbbluetooth.attrs

import android.bluetooth.BluetoothGattCharacteristic

/**
 * The vehicle's GATT layout: the UART-style command service and the file service (RTP, RTCP and
 * speed test). A characteristic's property here is the way the app uses it: [PROPERTY_NOTIFY_ONLY]
 * is only subscribed to, [BluetoothGattCharacteristic.PROPERTY_WRITE] is written,
 * [BluetoothGattCharacteristic.PROPERTY_NOTIFY] is written and subscribed to; 0 is unused.
 */
object NbBluetoothAttributes {

    const val PROPERTY_NOTIFY_ONLY = 0x02

    const val COMMAND_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e"
    const val FILE_SERVICE = "6e400001-0000-0000-006e-696e65626f74"

    private val properties: Map<String, Map<String, Int>> = mapOf(
        COMMAND_SERVICE to mapOf(
            "6e400002-b5a3-f393-e0a9-e50e24dcca9e" to BluetoothGattCharacteristic.PROPERTY_WRITE,
            "6e400003-b5a3-f393-e0a9-e50e24dcca9e" to PROPERTY_NOTIFY_ONLY
        ),
        FILE_SERVICE to mapOf(
            "6e400002-0000-0000-006e-696e65626f74" to BluetoothGattCharacteristic.PROPERTY_WRITE,
            "6e400003-0000-0000-006e-696e65626f74" to BluetoothGattCharacteristic.PROPERTY_WRITE,
            "6e400005-0000-0000-006e-696e65626f74" to BluetoothGattCharacteristic.PROPERTY_WRITE,
            "6e400006-0000-0000-006e-696e65626f74" to PROPERTY_NOTIFY_ONLY
        )
    )

    @JvmStatic
    fun isSupportService(service: String): Boolean = properties.containsKey(service.lowercase())

    @JvmStatic
    fun isFileService(service: String): Boolean = FILE_SERVICE.equals(service, true)

    @JvmStatic
    fun getCharacteristicProperty(service: String, characteristic: String): Int =
        properties[service.lowercase()]?.get(characteristic.lowercase()) ?: 0
}
