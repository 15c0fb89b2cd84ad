package com.valsaro.blelibrary

import com.google.gson.annotations.SerializedName

/**
 * Timeouts are in milliseconds: 15000 is 15 s for each connect or handshake stage, and 45000 is 45
 * s after confirmation. connectType takes a ConnectType string. Both strategy and connectType are
 * unchecked strings, so a typo is not caught here.
 */
data class ConnectOption(
    /** 加密参数 */
    @SerializedName("encrypt_param")
    val encryptParam: String? = "",

    /** 登录密码 */
    @SerializedName("password")
    val password: String? = null,

    /** 是否跳过设置密码阶段 */
    @SerializedName("skip_password")
    val skipPassword: Boolean = false,

    /** 连接阶段超时时间, 毫秒, 默认 15s */
    @SerializedName("connect_stage_timeout_mills")
    val connectStageTimeoutMills: Int = 15000,

    /** 握手阶段超时时间, 毫秒, 默认 15s */
    @SerializedName("handshake_stage_timeout_mills")
    val handshakeStageTimeoutMills: Int = 15000,

    /** 连接策略, 默认 enqueue: 排队 */
    @SerializedName("strategy")
    val strategy: String = "enqueue",

    /**
     * 连接类型, 取值见 [ConnectType], 默认 [ConnectType.FULL_CONNECT]
     */
    @SerializedName("connect_type")
    val connectType: String = "FullConnect",
    /** 扫描目标 */
    @SerializedName("scan_for")
    val scanFor: String? = null,
    /** BleType */
    @SerializedName("ble_type")
    val bleType: Int? = null,
    /** 设备 local name */
    @SerializedName("local_name")
    val localName: String? = null,
    /** encryptProtocolVersion 通信协议版本 */
    @SerializedName("encrypt_protocol_version")
    val encryptProtocolVersion: Int? = null,
    /** [afterConfirmedTimeoutMills] 确认后等待超时时间, 毫秒, 默认 45s */
    @SerializedName("after_confirmed_timeout_mills")
    val afterConfirmedTimeoutMills: Int = 45000,

    /** 会话ID */
    @SerializedName("session_id")
    val sessionId: String? = null,

    /** 断开后是否重连, 未设置时由 SDK 决定 */
    @SerializedName("need_reconnect")
    val needReconnect: Boolean? = null,

    @SerializedName("error_handling_strategies")
    val errorHandlingStrategies: List<String> = emptyList()
)
