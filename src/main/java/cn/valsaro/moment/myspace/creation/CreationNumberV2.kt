/*
 * Gson model holding only the circle counts that the tabs display.
 */
package cn.valsaro.moment.myspace.creation

import com.google.gson.annotations.SerializedName

data class CreationNumberV2(@SerializedName("circle") val circleNumber: CircleNumberV2)
