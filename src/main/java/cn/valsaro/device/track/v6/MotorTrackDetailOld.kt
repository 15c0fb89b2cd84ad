/*
 * Ride summary that Gson fills from JSON by the keys in SerializedName, and that can be passed on
 * as a Serializable.
 */
package cn.valsaro.device.track.v6

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MotorTrackDetailOld : Serializable {

  @SerializedName("coordinateType")
  var coordinateType: String? = null

  @SerializedName("countryCode")
  var countryCode: String? = null

  /**
   * 电力消耗
   */
  @SerializedName("ec")
  var ec: Float? = null
    /**
     * Only Gson, through reflection, or this class can set the value, and it stays null when the
     * key is missing.
     */
    private set

  @SerializedName("end_time")
  var endTime: Long = 0L

  /**
   * 是否隐藏速度
   */
  @SerializedName("hide_speed")
  var hideSpeed: Boolean = false

  /**
   * 骑行时间
   */
  @SerializedName("duration")
  var duration: Long? = null

  /**
   * The JSON key speed is read into maxSpeed.
   */
  @SerializedName("speed")
  var maxSpeed: Float = 0.toFloat()

  @SerializedName("mileage") var mileage: Float = 0F

  @SerializedName("mileages") var mileages: Float = 0F

  @SerializedName("start_time")
  var startTime: Long = 0L

  @SerializedName("time")
  var time: Long? = null

  @SerializedName("trail")
  var trail: String? = null

  @SerializedName("trail_list")
  var trailList: String? = null
}
