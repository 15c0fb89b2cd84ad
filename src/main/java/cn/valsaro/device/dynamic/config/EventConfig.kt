package cn.valsaro.device.dynamic.config

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class EventConfig {

    @SerializedName("event_id")
    var eventId: String? = null

    @SerializedName("params")
    var paramsJson: String? = null

    /**
     * Parsed from paramsJson on first read and then cached. A null result is not cached, so later
     * reads parse again.
     */
    var paramsConfigMap: Map<*, *>? = null
        get() {
            if (field == null) {
                field = Gson().fromJson<Map<*, *>>(
                        paramsJson,
                        object : TypeToken<Map<*, *>>() {

                        }.rawType
                )
            }
            return field
        }
        private set
}
