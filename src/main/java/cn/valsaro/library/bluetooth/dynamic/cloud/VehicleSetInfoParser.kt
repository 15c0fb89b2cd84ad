/*
 * Turns a cloud Response into a typed vehicle control payload, doing the Gson work off the
 * caller's thread. The JSON is read in two stages: parse decodes the outer CommonServerResponse
 * envelope holding a VehicleControlSystem, whose content field is itself a JSON string.
 * parsedContent then decodes that string into the list of VehicleControlUnit entries. Failure at
 * either stage yields null rather than an exception.
 */
package cn.valsaro.library.bluetooth.dynamic.cloud

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.bluetooth.dynamic.config.Response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleSetInfoParser {

    companion object {
        private val gson = Gson()

        /**
         * Suspends on Dispatchers.IO, so it must be called from a coroutine; the anonymous
         * TypeToken keeps the generic argument that Gson needs.
         */
        suspend fun parse(response: Response?): CommonServerResponse<VehicleControlSystem>? {
            return withContext(Dispatchers.IO) {
                try {
                    // A null or unsuccessful response is never decoded and gives null, the same as
                    // malformed JSON.
                    if (response != null && response.success) {
                        gson.fromJson<CommonServerResponse<VehicleControlSystem>>(
                            response.result,
                            object :
                                TypeToken<CommonServerResponse<VehicleControlSystem>>() {}.type
                        )
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }

        /**
         * Each entry of the list encoded in VehicleControlSystem.content; SerializedName maps the
         * snake_case keys.
         */
        data class VehicleControlUnit(
            @SerializedName("sub_version_code")
            val subVersionCode: Int,
            val name: String,
            val remark: String,
            @SerializedName("hardware_flag")
            val hardwareFlag: String,
            @SerializedName("hardware_ID")
            val hardwareId: String,
            @SerializedName("list_length")
            val listLength: Int,
            @SerializedName("list_content")
            val listContent: String
        )

        data class VehicleControlSystem(val time: Long, val content: String) {
            /**
             * There is no caching, so every read re-parses content; a malformed string gives null
             * on each access.
             */
            val parsedContent: List<VehicleControlUnit>?
                get() = try {
                    gson.fromJson<List<VehicleControlUnit>>(
                        content,
                        object : TypeToken<List<VehicleControlUnit>>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
        }
    }
}
