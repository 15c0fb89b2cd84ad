/*
 * Extends PageConfig with verification settings read by Gson: a server request, the modules
 * allowed to respond, activation and legal-alert settings, and conditions for MTU setup and for
 * commands.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

open class VerifyConfig : PageConfig() {
    @SerializedName("server")
    var server: RequestConfig? = null
        private set
    /**
     * Read from the can_response_modules key.
     */
    @SerializedName("can_response_modules")
    var commonModuleList: List<CommunicateModule>? = null
        private set
    @SerializedName("activation")
    var activation: ActivationConfig? = null
        private set
    @SerializedName("mtu_condition")
    var mtuSetCondition: ConditionConfig? = null
    /**
     * Read from the JSON key prefix and left mutable.
     */
    @SerializedName("prefix")
    var snPrefixCountModel: Int? = null

    @SerializedName("command_condition")
    var commandCondition: ConditionConfig? = null
    @SerializedName("legal_alert")
    var legalAlert: LegalAlertConfig? = null
        private set
}
