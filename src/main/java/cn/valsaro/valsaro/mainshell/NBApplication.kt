package cn.valsaro.valsaro.mainshell

/**
 * This log tag is private, so it is visible only in this file.
 */
private const val TAG = "NBApplication"
