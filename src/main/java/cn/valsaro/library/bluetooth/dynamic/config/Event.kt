/*
 * Holds the event names for click, enter, exit, exposure and stay, which Gson fills from the
 * matching JSON keys. The setters are private, so other code can only read these values.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class Event {
    @SerializedName("click")
    var clickEvent: String? = null
        private set

    @SerializedName("enter")
    var enterEvent: String? = null
        private set

    @SerializedName("exit")
    var exitEvent: String? = null
        private set

    @SerializedName("exposure")
    var exposureEvent: String? = null
        private set

    @SerializedName("stay")
    var stayEvent: String? = null
        private set
}
