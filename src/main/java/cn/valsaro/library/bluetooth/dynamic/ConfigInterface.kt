package cn.valsaro.library.bluetooth.dynamic

/**
 * 负责所有的配置.
 * 配置统一由模块负责控制
 */
interface ConfigInterface:
    HttpClient,
    DownloadEngine,
    DynamicViewInflater,
    SignVerificationClient,
    BluetoothDeviceFinder,
    IDynamicBranchConfig{
}
