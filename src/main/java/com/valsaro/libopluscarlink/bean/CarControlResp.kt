package com.valsaro.libopluscarlink.bean

data class CarControlResp(
    var uid: String? = null,                // 用户id
    var carId: String? = null,              // 车辆id
    var name: String? = null,               // 用户自定义车辆名称
    var typeName: String? = null,           // 车辆型号名称
    var typeCode: String? = null,           // 车辆类型
    var image: String? = null,              // 车型图片
    var isCharging: Boolean? = null,        // 充电状态
    var batteryLeftPercent: Float = 0f, // 剩余电量数字
    var totalEnduranceMileage: Float = 0f,  // 续航里程
    var barrellockstatus: Int = -1,          // 车锁状态   OPLUS 1：落锁  2：解锁
    var remainChargeTimestamp: Long = 0,    // 充电剩余时长
    var acc: Int = 0                     // ACC状态  蓝牙连接才有数据 1 ：开启   0：关闭
)
