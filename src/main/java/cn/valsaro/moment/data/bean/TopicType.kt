/*
 * Lists the two topic modes, ALL and CHOICE, with codes 0 and 1.
 */
package cn.valsaro.moment.data.bean

enum class TopicType(value: Int) {
    ALL(0),
    CHOICE(1)
}
