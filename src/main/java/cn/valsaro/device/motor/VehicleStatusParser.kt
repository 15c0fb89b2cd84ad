/*
 * Turns a device-status Response into two signal levels, one for cellular and one for satellite
 * positioning, each from 0 to 3. parseVehicleStatus decodes the response's result JSON on the IO
 * dispatcher into the nested private classes. parseGsmState and parseGpsState each read one raw
 * strength value and force 0 when the location data is stale. Otherwise they scale the raw value
 * and clamp it. A failed response, a parse error or a missing field gives null.
 */
package cn.valsaro.device.motor

import cn.valsaro.library.bluetooth.dynamic.config.Response
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleStatusParser {

    companion object {
        const val URL_VEHICLE_STATUS = "/vehicle/vehicle/vehicle-status"
        const val URL_SPS_VEHICLE_STATUS = "/app-api/device/device-status"

        private suspend fun parseVehicleStatus(response: Response?): VehicleStatus? = withContext(Dispatchers.IO) {
            return@withContext try {
                // A null response or a false success flag gives null without trying to parse.
                if (response?.success == true) {
                    Gson().fromJson(response.result, VehicleStatus::class.java)
                } else {
                    null
                }
            } catch (exception: Exception) {
                null
            }
        }

        private fun isTimeout(statusObject: VehicleStatus): Boolean {
            // A missing delay counts as Int.MAX_VALUE, so the status is treated as timed out; the
            // limit is 1800 seconds.
            return (statusObject.data?.sq?.locDelaySeconds ?: Int.MAX_VALUE) > 30 * 60 // 30分钟
        }

        suspend fun parseGsmState(response: Response?): Int? {
            val status = parseVehicleStatus(response) ?: return null
            val gsm = status.data?.sq?.gsm ?: return null
            // Integer scaling by 4/31, then clamping: gsm 31 gives 124/31 = 4, clamped to 3; gsm
            // 15 gives 60/31 = 1; gsm 7 gives 28/31 = 0.
            return if (isTimeout(status)) {
                0
            } else when (val state = gsm * 4/31) {
                in Int.MIN_VALUE..0 -> 0
                in 3..Int.MAX_VALUE -> 3
                else -> state
            }
        }

        suspend fun parseGpsState(response: Response?): Int? {
            val status = parseVehicleStatus(response) ?: return null
            val gnss = status.data?.sq?.gnss ?: return null
            // The same scaling with 24 as the divisor: gnss 12 gives 48/24 = 2; gnss 5 gives 20/24
            // = 0; gnss 24 gives 4, clamped to 3.
            return if (isTimeout(status)) {
                0
            } else when (val state = gnss * 4/24) {
                in Int.MIN_VALUE..0 -> 0
                in 3..Int.MAX_VALUE -> 3
                else -> state
            }
        }

        /**
         * These nested classes mirror the JSON path data → SQ → GSM / GNSS / loc_delay_seconds;
         * any missing level is left null.
         */
        private class VehicleStatus(
            @SerializedName("data")
            val data: VehicleStatusData? = null
        )

        private class VehicleStatusData(
            @SerializedName("SQ")
            val sq: VehicleStatusDataSQ? = null
        )

        private class VehicleStatusDataSQ(
            @SerializedName("GSM")
            val gsm: Int? = null,
            @SerializedName("GNSS")
            val gnss: Int? = null,
            @SerializedName("loc_delay_seconds")
            val locDelaySeconds: Int? = null,
        )
    }

}
