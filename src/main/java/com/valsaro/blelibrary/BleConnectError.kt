/*
 * Integer error codes for the BLE connection flow. getErrorMessage maps each code to a Chinese
 * message. The codes run from 0 through 17 with no gaps, although CONNECT_FAILED (1) is declared
 * after CONNECT_CLOSED (2).
 */
package com.valsaro.blelibrary

/**
 * BLE连接错误码类
 */
object BleConnectError {
    /**
     * 默认错误
     */
    const val DEFAULT_ERR = 0

    /**
     * 连接意外断开
     */
    const val CONNECT_CLOSED = 2

    /**
     * 连接失败（超时或其他原因）
     */
    const val CONNECT_FAILED = 1

    /**
     * 握手失败
     */
    const val HANDSHAKE_FAILED = 3

    /**
     * 连接被取消
     */
    const val CONNECT_CANCEL = 4

    /**
     * 未知协议类型
     */
    const val UNKNOWN_PROTOCOL = 5

    /**
     * 对端移除配对
     */
    const val PEER_REMOVED_PAIRING = 6;

    /**
     * 需要重新扫描
     */
    const val NEED_SCAN = 7

    /**
     * 等待用户确认超时
     */
    const val CONFIRM_TIMEOUT = 8;

    /**
     * 连接前准备失败
     */
    const val PRE_CONNECT_FAILED = 9;

    /**
     * 设置密码失败
     */
    const val SET_PASSWORD_FAILED = 10;

    /**
     * 状态机拒绝连接请求
     */
    const val FSM_REJECT = 11;

    /**
     * 车端无密钥或者密钥被吊销，需要认证
     */
    const val NEED_AUTHENTICATION = 12;

    /**
     * 密钥无效或者需要获取云端密钥, 需要认证
     */
    const val KEY_INVALID = 13;

    /**
     * 车联网平台拒绝服务
     */
    const val TELEMATICS_PLATFORM_REJECTED = 14;

    /**
     * 网络不可用
     */
    const val NETWORK_UNAVAILABLE = 15;

    /**
     * 密钥分发失败
     */
    const val KEY_DISTRIBUTION_FAILED = 16;

    /**
     * SDK认证Token无效
     */
    const val SDK_AUTH_TOKEN_INVALID = 17;

    /**
     * 获取错误信息
     */
    fun getErrorMessage(code: Int): String {
        // The code is matched against each constant. For example, getErrorMessage(13) returns the
        // KEY_INVALID text, while a negative value or 18 falls to else and returns the
        // unknown-error message.
        return when (code) {
            DEFAULT_ERR -> "默认错误"
            CONNECT_FAILED -> "连接失败（超时或其他原因）"
            CONNECT_CLOSED -> "连接意外断开"
            HANDSHAKE_FAILED -> "握手失败"
            CONNECT_CANCEL -> "连接被取消"
            // This text is shorter than the constant's doc comment, which calls it an unknown
            // protocol type.
            UNKNOWN_PROTOCOL -> "不支持的协议"
            PEER_REMOVED_PAIRING -> "对端移除配对"
            NEED_SCAN -> "需要重新扫描"
            CONFIRM_TIMEOUT -> "等待用户确认超时"
            PRE_CONNECT_FAILED -> "连接前准备失败"
            SET_PASSWORD_FAILED -> "设置密码失败"
            FSM_REJECT -> "状态机拒绝连接"
            NEED_AUTHENTICATION -> "车端无密钥或密钥被吊销，需要认证"
            KEY_INVALID -> "密钥无效，需要获取云端密钥或认证"
            TELEMATICS_PLATFORM_REJECTED -> "车联网平台拒绝服务"
            NETWORK_UNAVAILABLE -> "网络不可用"
            KEY_DISTRIBUTION_FAILED -> "密钥分发失败"
            // A newly added constant also needs its own branch here, or its code falls through to
            // the unknown-error message.
            SDK_AUTH_TOKEN_INVALID -> "SDK认证Token无效"
            else -> "未知错误"
        }
    }
}
