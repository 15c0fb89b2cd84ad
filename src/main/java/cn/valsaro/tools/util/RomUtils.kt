package cn.valsaro.tools.util

import android.os.Build
import java.util.Locale

/**
 * The phone maker's system (ROM), read from Build.
 */
object RomUtils {

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getBrand(): String = Build.BRAND ?: ""

    private fun isMaker(vararg names: String): Boolean {
        val maker = getManufacturer().lowercase(Locale.ROOT)
        val brand = getBrand().lowercase(Locale.ROOT)
        return names.any { maker.contains(it) || brand.contains(it) }
    }

    @JvmStatic
    fun isHuawei(): Boolean = isMaker("huawei", "honor")

    @JvmStatic
    fun isXiaomi(): Boolean = isMaker("xiaomi", "redmi")

    @JvmStatic
    fun isOppo(): Boolean = isMaker("oppo")

    /**
     * OPPO and the brands built on its system.
     */
    @JvmStatic
    fun isOppoSeries(): Boolean = isMaker("oppo", "realme", "oneplus")

    @JvmStatic
    fun isSamsung(): Boolean = isMaker("samsung")

    /**
     * HarmonyOS NEXT runs no Android, so an Android build is never on it.
     */
    @JvmStatic
    fun isHarmonyOSNEXT(): Boolean = false

    @JvmStatic
    fun getRomName(): String = when {
        isHuawei() -> "EMUI"
        isXiaomi() -> "MIUI"
        isOppoSeries() -> "ColorOS"
        isSamsung() -> "OneUI"
        else -> Build.DISPLAY ?: ""
    }

    @JvmStatic
    fun getRomVersion(): String = Build.VERSION.INCREMENTAL ?: ""

    @JvmStatic
    fun getRomInfo(): RomInfo = RomInfo(getRomName(), getRomVersion())
}
