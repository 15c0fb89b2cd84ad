package cn.valsaro.device.motor.beacon.hidbr

/**
 * 气球锁校准结果
 */
sealed class AirlockCalibrationResult {
    /**
     * 校准成功（旧版本配置文件）
     */
    data class SuccessV1(val config: AirlockCalibrationConfig) : AirlockCalibrationResult()
    
    /**
     * 校准成功（新版本单条数据）
     */
    data class SuccessV2(val item: AirlockCalibrationV2Item) : AirlockCalibrationResult()
    
    /**
     * 校准失败
     */
    object Failure : AirlockCalibrationResult()
}
