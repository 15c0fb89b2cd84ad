package com.valsaro.libdynamic

/**
 * 超时时间，毫秒
 */
private const val DEFAULT_TIMEOUT = 500

/**
 * 发送重试次数
 */
private const val DEFAULT_RETRY_TIMES = -1
