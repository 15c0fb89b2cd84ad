/*
 * Animation kinds; each constant passes a suffix string to its constructor.
 */
package cn.valsaro.device.dynamic.detail

enum class AnimType(name: String) {
    DEFAULT(""),
    // 背景动图
    BG("_bg")
}
