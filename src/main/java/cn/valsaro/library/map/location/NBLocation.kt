package cn.valsaro.library.map.location

/**
 * 定位/位置点数据，各地图平台的定位结果、POI 和相机位置都转换成它
 *
 * coordinateType: 1 = WGS-84, 2 = GCJ-02, 3 = BD-09
 */
class NBLocation : java.io.Serializable {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var altitude: Double = 0.0
    var speed: Float = 0f
    var bearing: Float = 0f
    var accuracy: Float = 0f
    var errorCode: Int = 0
    var isMock: Boolean = false
    // 秒级时间戳
    var timeStamp: Int = 0
    var coordinateType: Int = 0

    // 平台原始定位/POI 对象
    @Transient
    var obj: Any? = null

    var country: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var township: String? = null
    var cityCode: String? = null
    var adCode: String? = null
    var address: String? = null
    var shortAddress: String? = null
    var poiName: String? = null
    var poiId: String? = null

    // 轨迹记录: 新轨迹段的起点、是否为有效定位点
    var isStartPoint: Boolean = false
    var isValid: Boolean = false

    /**
     * 轨迹文件中的一行 "纬度,经度,速度,时间戳"
     */
    fun getTrackString(): String = "$latitude,$longitude,$speed,$timeStamp"

    override fun toString(): String {
        return "NBLocation(latitude=$latitude, longitude=$longitude, coordinateType=$coordinateType, " +
                "speed=$speed, accuracy=$accuracy, errorCode=$errorCode, timeStamp=$timeStamp, " +
                "poiName=$poiName, address=$address)"
    }

    companion object {
        /**
         * 地址，没有详细地址时用短地址
         */
        @JvmStatic
        fun getAddress(location: NBLocation?): String? {
            if (location == null) {
                return null
            }
            return if (location.address.isNullOrEmpty()) location.shortAddress else location.address
        }
    }
}
