/*
 * Gson model of an engine command reply, with helpers that compare its fields to fixed codes. Each
 * helper reads a different field: the numeric top-level status, the string resp_code, and the
 * nested resp_data status. Because of this, a reply can pass one check and fail another.
 */
package cn.valsaro.device.sps.network

import com.google.gson.annotations.SerializedName

class SpsEngineResponse {
    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("resp_code")
    var respCode: String? = null

    @SerializedName("resp_data")
    var respData: RespData? = null

    /**
     * Primitive fields keep 0 when their key is missing, because Gson fills in the object created
     * by the no-arg constructor.
     */
    @SerializedName("resp_time")
    var respTime: Long = 0

    @SerializedName("status")
    var status: Int = 0

    class RespData {
        @SerializedName("status")
        var status: String? = null

        @SerializedName("type")
        var type: Int = 0

        @SerializedName("uuid")
        var uuid: String? = null
    }

    /**
     * Leaves out respTime, the nested type and the nested uuid.
     */
    override fun toString(): String {
        return "SpsEngineResponse(status=$status, respCode=$respCode, desc=$desc, respDataStatus=${respData?.status})"
    }

    /**
     * 判断命令是否已经执行完毕
     */
    fun isCommandCompleted(): Boolean {
        return status == COMMIT_STATUS
    }

    /**
     * 判断命令是否已经执行成功
     */
    fun isCommandAcceptedOk(): Boolean {
        return respCode == COMMIT_CODE
    }

    /**
     * 判断当前引擎状态是否和当前设置状态一致
     */
    fun isEngineStateMatched(engineEnable: Boolean): Boolean {
        // For example, engineEnable true gives "01". A reply whose resp_data is null yields false,
        // since null never equals either code.
        val targetStatus =
            if (engineEnable)
                EXECUTE_ENGINE_ON
            else
                EXECUTE_ENGINE_OFF
        return respData?.status == targetStatus
    }

    companion object {
        /**
         * 命令执行完毕
         */
        private const val COMMIT_STATUS = 3

        /**
         * 命令执行成功
         */
        private const val COMMIT_CODE = "01"

        /**
         * 设置引擎开
         */
        private const val EXECUTE_ENGINE_ON = "01"

        /**
         * 设置引擎关
         */
        private const val EXECUTE_ENGINE_OFF = "00"
    }
}
