/*
 * Holds one named, Gson-deserialized switch with an optional time window and decides whether that
 * window covers the current moment. isWorkingTime reads startTime and endTime either as epoch
 * milliseconds or as HH:mm clock times on today's date. equals and hashCode compare all five
 * fields, which lets a caller tell whether a freshly parsed config differs from the previous one.
 */
package cn.valsaro.commonlibs.nbnet

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NetworkConfig {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("apply_servers")
    var applyServers: List<String>? = null
        private set

    @SerializedName("start_time")
    var startTime: String? = null

    @SerializedName("end_time")
    var endTime: String? = null

    @SerializedName("switch")
    var switch: Boolean? = null

    /**
     * Only an explicit false switch disables; a null switch still evaluates the window. Both
     * bounds must be present and resolve to numbers, otherwise the result is false.
     */
    fun isWorkingTime(): Boolean {
        if (switch == false) {
            return false
        }
        val nowTime = Calendar.getInstance()
        val start = startTime
        val end = endTime
        if (start != null && end != null) {
            var startLong = start.toLongOrNull()
            var endLong = end.toLongOrNull()
            // HH:mm parsing is tried only when neither bound is numeric, so one numeric and one
            // clock bound leave a null and give false. A ParseException from either bound is
            // swallowed before any assignment, so both stay null.
            if (startLong == null && endLong == null) {
                kotlin.runCatching {
                    SimpleDateFormat("HH:mm", Locale.getDefault()).let {
                        val startDate = it.parse(start)?.run {
                            Calendar.getInstance().apply {
                                // The parsed time lies on the epoch date. Copying today's year and
                                // day of year moves it to today, so 09:30 becomes 09:30 today in
                                // the default time zone.
                                time = this@run
                                set(Calendar.YEAR, nowTime.get(Calendar.YEAR))
                                set(Calendar.DAY_OF_YEAR, nowTime.get(Calendar.DAY_OF_YEAR))
                            }.time
                        }
                        val endDate = it.parse(end)?.run {
                            Calendar.getInstance().apply {
                                time = this@run
                                set(Calendar.YEAR, nowTime.get(Calendar.YEAR))
                                set(Calendar.DAY_OF_YEAR, nowTime.get(Calendar.DAY_OF_YEAR))
                            }.time
                        }
                        startLong = startDate?.time
                        endLong = endDate?.time
                    }
                }
            }
            if (startLong != null && endLong != null) {
                val now = nowTime.time.time
                // Bounds are inclusive. An end of 23:59 means 23:59:00.000, and a window whose
                // start is later than its end, such as 22:00 to 06:00, never matches.
                return startLong!! <= now && now <= endLong!!
            }
        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as NetworkConfig
        if (name != other.name) {
            return false
        }
        if (applyServers != other.applyServers) {
            return false
        }
        if (startTime != other.startTime) {
            return false
        }
        if (endTime != other.endTime) {
            return false
        }
        if (switch != other.switch) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (applyServers?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (switch?.hashCode() ?: 0)
        return result
    }
}
