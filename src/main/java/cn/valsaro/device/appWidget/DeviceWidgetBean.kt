package cn.valsaro.device.appWidget

import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.tools.util.NumberUtils
import com.google.gson.annotations.SerializedName

/**
 * 桌面小组件展示的车辆数据：服务端 getDeviceWidgetInfo 返回的字段，加上本地补充的
 * devType、deviceBean、widgetType、address、lastUpdateTime。整体以 Gson 存入 SP。
 */
data class DeviceWidgetBean(
    @SerializedName("sn")
    var sn: String? = null,
    @SerializedName("ble_name")
    var bleName: String? = null,
    /** 剩余电量百分比 0..100 */
    @SerializedName("dump_energy")
    var dumpEnergy: Int = 0,
    /** 0 断电，1/3 充电中 */
    @SerializedName("charge_state")
    var chargeState: Int = 0,
    /** 剩余充电时长文字，为空表示未知 */
    @SerializedName("remain_charge_time")
    var remainChargeTime: String = "",
    @SerializedName("remain_charge_timestamp")
    var remainChargeTimestamp: Long = 0,
    /** 续航里程 km */
    @SerializedName("estimate_mileage")
    var estimateMileage: Float = 0f,
    @SerializedName("precise_estimate_mileage")
    var preciseEstimateMileage: Float = 0f,
    /** 2 表示使用精准续航 preciseEstimateMileage */
    @SerializedName("is_use_precision_range")
    var isUsePrecisionRange: Int = 0,
    /** 尾箱锁状态 1 落锁，0 解锁，-1 无尾箱锁 */
    @SerializedName("barrel_lock_status")
    var barrelLockStatus: Int = 0,
    /** 电源状态，1 为上电 */
    @SerializedName("pwr")
    var pwr: Int = 0,
    @SerializedName("light_img_url")
    var lightImgUrl: String? = null,
    @SerializedName("dark_img_url")
    var darkImgUrl: String? = null,
    @SerializedName("loc")
    var loc: LocBean? = null,

    var devType: Int = 0,
    var deviceBean: DeviceBean? = null,
    var widgetType: Int = 0,
    var address: String? = null,
    var lastUpdateTime: Long = 0
) {

    private val mileage: Float
        get() = UnitManager.convertDistance(if (isUsePrecisionRange == 2) preciseEstimateMileage else estimateMileage)

    /** 按当前单位换算后的续航数字 */
    val mileageWithOther: String
        get() = NumberUtils.scaleOne(mileage).toString()

    /** 当前单位的里程单位文字 */
    val mileageToUnit: String
        get() = UnitManager.getDistanceUnit()

    val mileageWithUnit: String
        get() = mileageWithOther + mileageToUnit

    /** 智能服务是否已到期 */
    fun isSmartServiceExpired_2(): Boolean = deviceBean?.isServiceExpired == true
}
