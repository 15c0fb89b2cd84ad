/*
 * Describes one category with its id, name and image, plus a mutable selection flag.
 */
package cn.valsaro.moment.question.bean

data class QuestionVehicleType (
    var category_id: String,
    var category_name: String,
    var img: String,
    var isSelected: Boolean)
