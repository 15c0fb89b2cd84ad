package cn.valsaro.react.modules

/**
 * This tag is private to the file, so it does not clash with MessageModule's TAG.
 */
private const val TAG = "MapModule"
