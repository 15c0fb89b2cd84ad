package cn.valsaro.device.weather

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 天气预警：类型、标题、内容和浅色/深色图标
 */
class WeatherWarn : Serializable {
    @SerializedName("weatherType")
    var weatherType: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("icon_light")
    var icon: String? = null

    @SerializedName("icon_dark")
    var iconDark: String? = null
}
