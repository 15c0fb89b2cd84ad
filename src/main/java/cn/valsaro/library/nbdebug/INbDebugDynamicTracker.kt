/*
 * Receives notices when a config is loaded and when the main tab switches.
 */
package cn.valsaro.library.nbdebug

interface INbDebugDynamicTracker {
    fun onConfigLoaded(configName: String, deviceTag: String, deviceBean: Any?, deviceConfig: Any?, pageConfig: Any?)
    fun onMainTabChanged(isDeviceTab: Boolean)

}
