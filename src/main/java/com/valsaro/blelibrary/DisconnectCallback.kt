package com.valsaro.blelibrary

/**
 * 断开连接回调
 * @see Callback
 */
interface DisconnectCallback: Callback
