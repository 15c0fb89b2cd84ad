/*
 * Describes one translated text and whether its translation succeeded.
 */
package cn.valsaro.moment.translate

data class TransResult(
    /**
     * 是否翻译成功
     */
    val success: Boolean,
    /**
     * 原始语种
     */
    val from: String,
    /**
     * 目标语种
     */
    val to: String,
    /**
     * 原始文本
     */
    val srcText: String,
    /**
     * 翻译后的文本
     */
    val targetText: String
)
