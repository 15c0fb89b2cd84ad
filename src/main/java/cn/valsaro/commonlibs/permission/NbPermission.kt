package cn.valsaro.commonlibs.permission

/**
 * Private to this file, so no other file can use this key.
 */
private const val KEY_PERMISSION_HISTORY = "KEY_PERMISSION_HISTORY"
