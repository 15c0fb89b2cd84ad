/*
 * Wraps the theme mode string that IAppInfoService.getThemeMode returns.
 */
package cn.valsaro.nbvapp.api.service

data class ThemeMode(val themeMode: String)
