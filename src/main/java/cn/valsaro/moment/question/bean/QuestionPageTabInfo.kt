/*
 * Carries the question page's tab lists of types and vehicle categories, plus the current category
 * id and name, which Gson maps from snake_case JSON keys.
 */
package cn.valsaro.moment.question.bean

import com.google.gson.annotations.SerializedName

data class QuestionPageTabInfo(

        var type: ArrayList<QuestionCategoryType>,
        var category: ArrayList<QuestionVehicleType>,
        @SerializedName("category_id")
        val curCategoryId: String,
        @SerializedName("category_name")
        val curCategoryName: String
)
