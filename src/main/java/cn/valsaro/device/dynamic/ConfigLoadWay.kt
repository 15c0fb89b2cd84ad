package cn.valsaro.device.dynamic

/**
 * 表示配置文件存在的位置
 */
enum class ConfigLoadWay(val text: String) {
    /**
     * 通过下载方式实时获取
     */
    Download("下载"),

    /**
     * 通过本地服务方式获取
     */
    Local("本地服务"),

    /**
     * 通过远程服务方式获取
     */
    Remote("远程服务");
}
