/*
 * Gson model for creation counts: circle and faq objects from JSON, plus total.
 */
package cn.valsaro.moment.myspace.creation

import com.google.gson.annotations.SerializedName

data class CreationNumber(@SerializedName("circle") val circleNumber: CircleNumber,
                          @SerializedName("faq") val faqNumber: FaqNumber,
                          val total: Int)
