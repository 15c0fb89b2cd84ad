package cn.valsaro.screencast

/**
 * 通信通道
 */
enum class CommunicateChannel {
    /**
     * 通过 BLE 对数据进行传输
     */
    BLE,

    /**
     * 通过 WiFi 对数据进行传输
     */
    WIFI,

    /**
     * 通过 WiFi & KCP 对数据进行传输
     * KCP 会进行重传
     */
    WIFI_KCP;

    /**
     * True for WiFi with or without KCP; false only for BLE.
     */
    fun isWifiChannel(): Boolean {
        return this == WIFI || this == WIFI_KCP
    }
}
