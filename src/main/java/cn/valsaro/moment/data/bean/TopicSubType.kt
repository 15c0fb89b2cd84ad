/*
 * Topic content filters, each with a numeric code and a mutable title.
 */
package cn.valsaro.moment.data.bean

enum class TopicSubType(val value: Int, var title: String = "") {
    ALL(0),
    ARTICLE(1),
    /**
     * VIDEO is 3 and IMAGE is 2, so the codes do not follow declaration order.
     */
    VIDEO(3),
    IMAGE(2)
}
