/*
 * Immutable wrapper around a list of blind box card items.
 */
package cn.valsaro.device.widget.dialog

data class EmotionHistory(
        val list: List<BlindBoxCardItem>
)
