/*
 * Keeps two debug navigation settings in the navi_sp_profile preferences. Every read goes to
 * storage with defaults 1 and false, and writes store the value before updating the backing field.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

object DashNaviDebugConfig {

    private const val SHARE_PREFERENCE_PROFILE = "navi_sp_profile"
    private val preference: ISharedPreferences = SPManager.getPreference(SHARE_PREFERENCE_PROFILE, false)

    private const val DASH_NAVI_TYPE_KEY = "debug_navi_type"
    var naviType = 1
        set(value) {
            preference.put(DASH_NAVI_TYPE_KEY, value)
            field = value
        }
        get() {
            return preference[DASH_NAVI_TYPE_KEY, 1]
        }

    private const val DASH_NAVI_EMULATOR_MODE_KEY = "debug_navi_emulator_mode"
    var isEmulatorMode = false
        set(value) {
            preference.put(DASH_NAVI_EMULATOR_MODE_KEY, value)
            field = value
        }
        get() {
            return preference[DASH_NAVI_EMULATOR_MODE_KEY, false]
        }

    /**
     * preference is declared above, so it is ready here. The setter stores the seed, so later
     * launches read the stored value instead of optDeviceConfig.
     */
    init {
        // Seed the emulator mode from the device config when it was never stored
        if (!preference.containsKey(DASH_NAVI_EMULATOR_MODE_KEY)) {
            isEmulatorMode = optDeviceConfig("navi_emulator")
        }
    }

    private fun optDeviceConfig(key: String): Boolean {
        return false
    }
}
