/*
 * Exposes the current ThemeMode to callers, who must handle null.
 */
package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 提供状态栏配置
 */
interface IAppInfoService : IVAppService {
    fun getThemeMode(): ThemeMode?
}
