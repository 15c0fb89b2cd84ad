/*
 * Holds one ride record that Gson fills from the keys in each @SerializedName, and it travels
 * between screens as a Serializable Intent extra, which PlayTrackActivity reads under its KEY_DATA
 * key. The outer object carries page-level text, achievements and pre-formatted ShowData rows.
 * DetailData carries the measured numbers and the trail. Trail point speeds arrive in km/h, and
 * the player divides them by 3.6 before use. Coordinates stay strings and go to the map's
 * TrackPoint setters unchanged.
 */
package cn.valsaro.device.track

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 电机骑行记录详情
 */
class MotorTrackDetail : Serializable {

    /**
     * Every nested class also implements Serializable because the whole object graph is written
     * into the Intent extra, and a field of a non-serializable type would make that serialization
     * throw. Both counts stay 0 when Gson finds no matching key, because the property initializers
     * run through the class's no-argument constructor.
     */
    class SpeedInfo : Serializable {
        // 速度等级
        @SerializedName("type")
        var type = 0

        // 次数
        @SerializedName("count")
        var count = 0
    }

    /**
     * 电机骑行记录详情
     */
    class DetailData : Serializable {
        // 总里程
        @SerializedName("mileages")
        var mileages = 0f

        // 开始时间
        @SerializedName("startTime")
        var startTime: Long = 0

        // 结束时间
        @SerializedName("endTime")
        var endTime: Long = 0

        /**
         * Declared as an Int, so a JSON boolean under this key would fail to parse instead of
         * converting, and a missing key leaves 0.
         */
        @SerializedName("completed")
        var completed = 0

        // 持续时间
        @SerializedName("duration")
        var duration: Long = 0

        // 开始位置
        @SerializedName("startPosition")
        var startPosition: String? = null

        // 结束位置
        @SerializedName("endPosition")
        var endPosition: String? = null

        // 结束城市
        @SerializedName("endPositionCity")
        var endPositionCity: String? = null

        // 速度
        @SerializedName("speed")
        var speed = 0f

        // 平均速度
        @SerializedName("averageSpeed")
        var averageSpeed = 0f

        // 碳排放量
        @SerializedName("emissions")
        var emissions = 0f

        /**
         * Like completed, this is a plain Int that defaults to 0, so an absent key cannot be told
         * apart from a real zero. isShowTravelStatusText below is nullable, so there null does
         * mean the key was absent.
         */
        @SerializedName("combine")
        var combine = 0

        // 是否显示行程状态文案
        @SerializedName("isShowTravelStatusText")
        var isShowTravelStatusText: Boolean? = null

        // 骑行记录id
        @SerializedName("travelId")
        var travelId: String? = null

        // 骑行记录封面url
        @SerializedName("thumbnailUrl")
        var thumbnailUrl: String? = null

        // 记录保存时间
        @SerializedName("saveTime")
        var saveTime: Long = 0

        // 出租车费用
        @SerializedName("taxiFare")
        var taxiFare = 0f

        // 是否显示简单点
        @SerializedName("isShowSimplePoint")
        var isShowSimplePoint = false

        // 显示简单点的天数
        @SerializedName("showSimplePointDays")
        var showSimplePointDays = 0

        // 平均能耗
        @SerializedName("averageEc")
        var averageEc = 0f

        // 电量消耗
        @SerializedName("ec")
        var ec = 0f

        // 速度信息列表
        @SerializedName("speedList")
        var speedList: List<SpeedInfo>? = null

        // 轨迹点列表
        @SerializedName("trailList")
        var trailList: List<TrailPoint>? = null

        // 速度文案
        @SerializedName("speedText")
        var speedText: String? = null

        // 骑行速度列表
        @SerializedName("trailSpeedList")
        var trailSpeedList: List<Float>? = null
    }

    /**
     * 轨迹点
     */
    class TrailPoint : Serializable {
        //纬度
        @SerializedName("latitude")
        var latitude: String? = null

        //经度
        @SerializedName("longitude")
        var longitude: String? = null

        //海拔
        @SerializedName("altitude")
        var altitude: String? = null

        //速度
        @SerializedName("speed")
        var speed = 0f
    }

    /**
     * 骑行数据
     */
    class ShowData : Serializable {
        //单位
        @SerializedName("unit")
        var unit: String? = null

        //数值
        @SerializedName("value")
        var value: String? = null

        //描述
        @SerializedName("description")
        var description: String? = null
    }

    //详情数据
    @SerializedName("detailData")
    var detailData: DetailData? = null

    //页面标题
    @SerializedName("pageTitle")
    var pageTitle: String? = null

    //骑行日期
    @SerializedName("cyclingDate")
    var cyclingDate: String? = null

    //记录标题
    @SerializedName("recordTitle")
    var recordTitle: String? = null

    //成就
    @SerializedName("achievements")
    var achievements: List<String>? = null

    //行程数据
    @SerializedName("showDatas")
    var showDatas: List<ShowData>? = null

    // 是否为电动自行车
    @SerializedName("isEbike")
    var isEbike: Boolean? = false
}
