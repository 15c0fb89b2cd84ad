/*
 * Gson fills these nullable backup settings by their JSON names; the setters are private, so
 * outside code can only read them.
 */
package cn.valsaro.react.bean

import com.google.gson.annotations.SerializedName

class RNBackupConfig {
    /**
     * The JSON key rnUrl maps onto url.
     */
    @SerializedName("rnUrl")
    var url: String? = null
        private set

    @SerializedName("key")
    var key: String? = null
        private set

    @SerializedName("iv")
    var iv: String? = null
        private set

    @SerializedName("version")
    var version: Int? = null
        private set

    @SerializedName("moduleName")
    var moduleName: String? = null
        private set
}
