/*
 * Gson maps one page of circles, with city, province and whether more pages follow.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

/**
 * Either circle_lst or circleList in the JSON fills the list.
 */
data class CircleRes(@SerializedName(value = "circle_lst", alternate = ["circleList"]) val circleList: List<Circle>,
                     val city: String ,
                     val province: String,
                     @SerializedName("hasNextPage")
                     val hasNextPage: Boolean)
