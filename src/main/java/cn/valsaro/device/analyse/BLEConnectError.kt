package cn.valsaro.device.analyse

/**
 * BLE 连接失败内部错误码，随连接事件上报用于统计
 */
internal enum class BLEConnectError(val code: Int) {

    //------ 连接失败内部问题 -------
    // 蓝牙连接超时，无连接回调
    ConnectTimeout(code = 1),
    // 有连接回调，但未连接成功
    ConnectFailed(code = 11),
    // 已连接，服务发现超时
    ServiceTimeout(code = 2),
    // 服务发现异常
    ServiceError(code = 21),
    // 发现特征超时
    CharacteristicTimeout(code = 22),
    // 服务已发现，特征异常
    CharacteristicError(code = 23),
    // 前置交互无回复
    PreInfoNoResponse(code = 50),
    // 设置密码无回复
    SetPwdNoResponse(code = 51),
    // 鉴权交互无回复
    AuthNoResponse(code = 52),
    // 拿 PreInfo 返回错误
    PreInfoError(code = 53),

    // ble 名称错误
    BleNameError(code = 60),
    // 加密异常
    EncryptError(code = 61),

    /**
     * Fallback for any failure getErrorCode cannot classify; every code is reported as its decimal
     * string.
     */
    Unknown(code = 1000),
}
