/*
 * Reports the app-wide night mode set through AppCompatDelegate as a ThemeMode string.
 * MODE_NIGHT_NO gives light, MODE_NIGHT_YES gives dark, and every other mode, such as
 * follow-system or unspecified, gives system.
 */
package cn.valsaro.libglobal

import androidx.appcompat.app.AppCompatDelegate
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.service.IAppInfoService
import cn.valsaro.nbvapp.api.service.ThemeMode

@VAppService
class NBAppInfoService: IAppInfoService {
    override fun getThemeMode(): ThemeMode {
        val currentMode = when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> "light"
            AppCompatDelegate.MODE_NIGHT_YES -> "dark"
            else -> "system"  // 默认使用系统设置
        }
        return ThemeMode(currentMode)
    }
}
