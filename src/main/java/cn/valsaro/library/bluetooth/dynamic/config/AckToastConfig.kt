package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Data class that parses and validates an ack toast JSON config from an extra string.
 * Example:
 * {
 *     "eq": { "index": 37, "data": 0 },
 *     "tip": "正在关闭配件防盗/骑行锁，请稍候"
 * }
 */
data class AckToastConfig(
    @SerializedName("eq") val eq: AckEqConfig? = null,
    @SerializedName("tip") val tip: String? = null
) {

    /**
     * False when eq is absent. A null argument matches only a null field in eq.
     */
    fun matches(index: Int?, data: Int?): Boolean {
        val target = eq ?: return false
        return index == target.index && data == target.data
    }

    companion object {
        /**
         * Convenience helper to parse and return non-null instance when the extra JSON contains a valid ackToast config.
         */
        fun parse(extraStr: String?): AckToastConfig? {
            if (extraStr.isNullOrBlank()) return null
            // Malformed JSON yields null. A parsed config without index, data or a non-blank tip
            // is dropped too.
            return runCatching {
                Gson().fromJson(extraStr, AckToastConfig::class.java)
            }.getOrNull()?.takeIf(AckToastConfig::isValid)
        }
    }
    private fun isValid(): Boolean {
        return eq?.index != null && eq.data != null && !tip.isNullOrBlank()
    }
}
