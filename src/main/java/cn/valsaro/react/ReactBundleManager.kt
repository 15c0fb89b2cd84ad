package cn.valsaro.react

/**
 * These are the errorCode values given to onFailed. prepareBundleCoroutine matches 0, 3 and 4 by
 * number, so those must stay in step.
 */
private const val ERROR_DECRYPT = 7
private const val ERROR_DECRYPT_FAILED = 1
private const val ERROR_DOWNLOAD_FAILED = 2
private const val ERROR_DOWNLOAD_URL = 6
private const val ERROR_NOT_NEW_ARCH = 10
private const val ERROR_NO_NETWORK = 4
const val ERROR_RUNTIME = 9
private const val ERROR_SERVER_FAILED = 3
private const val ERROR_UNZIP_FAILED = 8
private const val ERROR_VERSION_TOO_LOW = 5
private const val RN_MODULE_FORCE_VERSION_FILE = "rn_module_force_version.json"
private const val SUCCESS = 0

val RN_THIRD_MODULES: Set<String> = setOf("Shop", "SmartCamera", "lst")
