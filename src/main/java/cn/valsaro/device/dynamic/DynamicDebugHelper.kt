/*
 * Singleton that supplies dynamic-config debug and environment settings. Every getter returns a
 * fixed value, except environmentHost and branchName. Debug and remote-debug flags are false, IP
 * and port are empty strings, the load way is Download, environment is 2 and the group is 1. The
 * setters, save and update methods have empty bodies, so calling them changes nothing that the
 * getters return. environmentHost and branchName read from NbHttpClient and DynamicConfigManager.
 */
package cn.valsaro.device.dynamic

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

/**
 * 动态配置调试
 */
object DynamicDebugHelper {


    /**
     * Key strings published for callers. Their use is not defined here.
     */
    const val DYNAMIC_FILE_UPDATE = "cn.valsaro.dynamic_file_update"
    const val CONFIG_FILE_NAME = "config_file_name"
    const val VEHICLE_NAME = "vehicle_name"

    /**
     * 是否开始调试
     */
    fun isDynamicDebugEnable(): Boolean {
        return false
    }

    /**
     * 保存开启动态配置调试状态
     */
    fun saveDynamicDebugEnable(enable: Boolean) {
    }



    /**
     * 获取动态配置IP
     */
    fun getDynamicDebugIP(): String {
        return ""
    }

    /**
     * 获取动态配置port
     */
    fun getDynamicDebugPort(): String {
        return ""
    }

    /**
     * 保存动态配置地址修改
     */
    suspend fun saveDynamicDebugIP(ip: String, port: String) {
    }

    /**
     * 获取远程配置配置
     */
    fun isRemoteDebugEnable(): Boolean = false

    /**
     *修改远程配置配置
     */
    fun setRemoteDebugEnable(enable: Boolean) {
    }

    /**
     * 获取远程配置是否使用缓存
     */
    fun isRemoteDebugCacheEnable(): Boolean = false
    /**
     *修改远程配置配置
     */
    fun setRemoteDebugCacheEnable(enable: Boolean) {
    }

    /**
     * 配置加载方式，固定使用 [ConfigLoadWay.Download]
     */
    fun getConfigLoadWay(): ConfigLoadWay = ConfigLoadWay.Download

    /**
     * 设置配置加载方式
     */
    fun setConfigLoadWay(way: ConfigLoadWay) {
    }

    fun release() {
    }

    /**
     * 参数目前为了转换动态化配置使用，不要用来做其他任何逻辑！！！
     */
    fun environment(): Int {
        // Returns a fixed 2. Its comment limits it to converting dynamic configuration, and
        // environmentParam derives from it.
        return 2
    }

    fun getEnvironmentGroup(): Int = 1

    fun saveEnvironmentGroup(group: Int) {
    }

    /**
     * 获取动态配置使用的 host 地址，取当前服务区域的正式地址
     */
    fun environmentHost(): String {
        // Takes the formal URL of NbHttpClient's current server region and yields an empty string
        // when that URL is null.
        return NbHttpClient.getInstance().currentServerRegion.getJava2FormalUrl().orEmpty()
    }

    /**
     * 将 [environment] 的结果换算为动态配置请求参数
     */
    fun environmentParam(): Int {
        // With environment fixed at 2, this returns 2 % 3 = 2. A value of 3 would map to 0.
        return environment() % 3
    }

    /**
     * 获取动态配置所处分支
     */
    fun branchName(): String = DynamicConfigManager.getInstance().defaultDynamicBranchName

    /**
     * 启动调试监听
     */
    private fun startDynamicListenerSocket(uri: String) {
    }

    /**
     * 更新调试配置
     */
    fun updateDebugConfig() {
    }

    /**
     * 手动更新本地配置
     */
    fun updateLocalDebugState() {

    }
}
