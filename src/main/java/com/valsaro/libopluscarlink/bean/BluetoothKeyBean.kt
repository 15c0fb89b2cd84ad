/*
 * Mutable holder for one Bluetooth key and its car, with no constructor arguments, so every field
 * must be assigned before it is read.
 */
package com.valsaro.libopluscarlink.bean

import android.bluetooth.le.ScanFilter
import kotlin.properties.Delegates

class BluetoothKeyBean {
    /**
     * Reading a lateinit property before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var address: String               //蓝牙mac地址

    /**
     * notNull delegates defer primitives the same way; reading before assignment throws
     * IllegalStateException.
     */
    var rssi: Int by Delegates.notNull()       //信号强度

    var bindKeyTime: Long by Delegates.notNull()  //绑定时间

    var openCardStatus: Int by Delegates.notNull() //是否启用nfc

    lateinit var unlockMode: String             //解锁方式

    lateinit var appPackageName: String         //三方app的包名

    lateinit var carModel: String               //车型名称

    lateinit var carImageUrl: String            // 车型图片url

    lateinit var carName: String                //车辆名字

    lateinit var carId: String                  //车辆id

    lateinit var companyId: String              //公司id

    lateinit var plateNum: String               //车牌号码

    lateinit var maskingVin: String             //车架号

    /**
     * Android BLE ScanFilter objects.
     */
    lateinit var scanFilterList: ArrayList<ScanFilter> //扫描过滤器
}
