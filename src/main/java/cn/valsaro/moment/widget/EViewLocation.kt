/*
 * Enum with three values naming a left, center or right location.
 */
package cn.valsaro.moment.widget

enum class EViewLocation{
    LEFT,CENTER,RIGHT
}
