/*
 * Gson fills id from whichever of id, faq_id or answer_id appears, and content from content or
 * share_url.
 */
package cn.valsaro.moment.question.bean

import com.google.gson.annotations.SerializedName

data class QuestionPublish(

    @SerializedName(value = "id", alternate = arrayOf("faq_id", "answer_id")) var id: String,
    @SerializedName(value = "content", alternate = arrayOf("share_url")) var content: String


)
