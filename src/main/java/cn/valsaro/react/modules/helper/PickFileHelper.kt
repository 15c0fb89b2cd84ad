package cn.valsaro.react.modules.helper

private const val FILE_SCHEME = "file://"
/**
 * 300 MiB, i.e. 314,572,800 bytes.
 */
private const val MAX_FILE_SIZE_BYTES = 300L * 1024L * 1024L
/**
 * 600, written as 10 × 60.
 */
private const val MAX_DURATION_DEFAULT = 10 * 60
