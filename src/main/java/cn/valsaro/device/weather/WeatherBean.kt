/*
 * Gson payload with hourly forecasts and optional warnings, Serializable so open() can put it in
 * an Intent.
 */
package cn.valsaro.device.weather

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WeatherBean : Serializable {

    @SerializedName("weather")
    var timeList: List<TimeWeather>? = null

    @SerializedName("warn")
    var warnList: List<WeatherWarn>? = null
}
