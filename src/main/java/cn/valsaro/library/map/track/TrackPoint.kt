/*
 * Stores a track sample's time, latitude, longitude and altitude as strings and converts them to
 * numbers on each read through the package's format helpers. A nullable speed drives the point's
 * color.
 */
package cn.valsaro.library.map.track

import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.formatDouble
import cn.valsaro.library.map.formatFloat
import cn.valsaro.library.map.formatLong
import java.io.Serializable

open class TrackPoint : Serializable {
    private var timeStamp: String? = null// 时间
    private var latitude: String? = null    // 纬度
    private var longitude: String? = null// 经度
    private var altitude: String? = null    // 海拔
    var speed: Float? = null
    /**
     * Excluded from Java serialization, so tag is null on any deserialized point.
     */
    @Transient
    var tag: Any? = null

    fun setAltitude(altitude: String?) {
        this.altitude = altitude
    }

    fun getAltitude(): Float {
        return formatFloat(altitude)
    }

    fun setLatitude(latitude: String?) {
        this.latitude = latitude
    }

    fun getLatitude(): Double {
        return formatDouble(latitude)
    }

    fun setLongitude(longitude: String?) {
        this.longitude = longitude
    }

    fun getLongitude(): Double {
        return formatDouble(longitude)
    }

    fun setTimeStamp(timeStamp: String?) {
        this.timeStamp = timeStamp
    }

    fun getTimeStamp(): Long {
        return formatLong(timeStamp)
    }

    fun getSpeedKph(): Float {
        val speed = speed
        // Multiplies by 3.6, converting metres per second to kilometres per hour; for example, 10f
        // gives 36f. A null speed yields 0f.
        return if (speed != null) speed * 3.6f else 0.0f
    }

    open fun getColor(): Int {
        val config = NBMap.getConfig(null)
        // When NBMap.getConfig(null) returns null, the fixed value -0xff0100 is returned instead.
        return config?.getColor(getSpeedKph()) ?: -0xff0100
    }
}
