/*
 * Maps to Gson, where each field accepts several alternate JSON key names.
 */
package cn.valsaro.moment.search.bean

import com.google.gson.annotations.SerializedName

class SearchCorrelation {
    /**
     * If no id key arrives, reading id throws because the lateinit stays unset.
     */
    @SerializedName(value = "id", alternate = ["faq_id"])
    lateinit var id: String
    @SerializedName(value = "name", alternate = ["title", "word"])
    lateinit var name: String
    /**
     * Stays 0 when none of these keys is present.
     */
    @SerializedName(value = "type", alternate = ["faq_info_type", "frequency"])
    var type: Int = 0
}
