/*
 * Immutable record for one blind box card: its resource id, image URL and date.
 */
package cn.valsaro.device.widget.dialog

data class BlindBoxCardItem(
        val resourceId: String,
        val imgUrl: String,
        val resourceDate: String
)
