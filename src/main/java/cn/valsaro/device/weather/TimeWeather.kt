/*
 * Holds one hourly forecast entry read by Gson. It turns the "HH:mm" hour string into a Calendar
 * through the shared parser.
 */
package cn.valsaro.device.weather

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar

class TimeWeather : Serializable {
    @SerializedName("currentHour")
    var currentHour: String? = null

    @SerializedName("weather")
    var weather: String? = null

    @SerializedName("windLevel")
    var windLevel: String? = null

    @SerializedName("temperature")
    var temperature: String? = null

    @SerializedName("icon_light")
    var icon: String? = null

    @SerializedName("icon_dark")
    var iconDark: String? = null

    fun currentDate(): Calendar {
        var date: Calendar
        try {
            date = Calendar.getInstance()
            // The parse sets only the hour and minute, so the date lands on the epoch day. A null
            // or unparsable hour throws, and the catch falls back to the current time.
            date.time = formate.parse(currentHour ?: "")
        } catch (e: Exception) {
            date = Calendar.getInstance()
        }
        return date
    }
}
