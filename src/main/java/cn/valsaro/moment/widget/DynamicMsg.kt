/*
 * Holds the mutable forward, comment and like label texts.
 */
package cn.valsaro.moment.widget

data class DynamicMsg(
    var forwardText: String,
    var commentText: String,
    var likesText: String
)
