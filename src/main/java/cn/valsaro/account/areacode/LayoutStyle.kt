/*
 * Two layout variants a screen can choose between.
 */
package cn.valsaro.account.areacode

/**
 * 常规中国大陆样式还是海外样式
 */
enum class LayoutStyle {
    NORMAL,
    OVERSEA,
}
