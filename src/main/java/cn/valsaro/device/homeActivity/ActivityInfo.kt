/*
 * Holds one home activity's id, numeric type, texts and time window.
 */
package cn.valsaro.device.homeActivity

data class ActivityInfo(
    val id: String,
    val type: Int,
    val title: String,
    val desc: String,
    val startTime: String,
    val endTime: String
)
