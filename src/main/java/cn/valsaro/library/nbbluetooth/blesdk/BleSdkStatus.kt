package cn.valsaro.library.nbbluetooth.blesdk

/**
 * @description: BLE SDK 状态定义
 */
enum class BleSdkStatus {
    /**
     * Reordering these constants changes their ordinal values.
     */
    UNINITIALIZED,    // 未初始化
    INITIALIZING,     // 正在初始化
    READY,            // 就绪
    SCANNING,         // 扫描中
    CONNECTING,       // 连接中
    CONNECTED,        // 已连接
    DISCONNECTING,    // 正在断开
    DISCONNECTED,     // 已断开
    ERROR             // 错误状态
}
