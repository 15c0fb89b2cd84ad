package cn.valsaro.device.motor.beacon.hfp

// 绑定失败并取消绑定
const val BOND_ERROR_UNPAIR_MANUAL        = -2
