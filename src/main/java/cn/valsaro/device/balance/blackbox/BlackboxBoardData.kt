/*
 * Immutable record row with a source, time text, numeric code and info value.
 */
package cn.valsaro.device.balance.blackbox

data class BlackboxBoardData(
    val from: String?,
    val time: String,
    val code: Int,
    val info: Int
)
