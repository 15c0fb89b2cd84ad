/*
 * Layout choice for SubTextViewController: TwoLine puts the unit above a large value.
 */
package cn.valsaro.device.dynamic.viewHolder

enum class SubTextType {
    TwoLine
}
