package cn.valsaro.library.bluetooth.dynamic.config

// 本地缓存的文件夹名
private const val LOCAL_CACHE_DIR = "response_cache"

/**
 * File-private counter, visible only inside this file, starting at zero.
 */
private var count: Int = 0
