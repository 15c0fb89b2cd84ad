/*
 * One vehicle entry built by VechicleBean.convert, which passes an empty jumpPage.
 */
package cn.valsaro.moment.data.bean

data class VechicleItem(
    val img_light: String?,
    val img_dark: String?,
    val jumpPage: String,
    val brand1: String?,
    var name: String?,
    var vehicleType: Int,
    var sn: String?,
    var category_id: String?,
)
