/*
 * Describes one sheet entry: drawable resource id, title, mutable visibility and AI flags, and a
 * click action.
 */
package cn.valsaro.moment.data.bean

data class SheetItem(
    val drawableId: Int,
    val title: String,
    var isVisible: Boolean,
    var isAI: Boolean?,
    val onClick: () -> Unit
)
