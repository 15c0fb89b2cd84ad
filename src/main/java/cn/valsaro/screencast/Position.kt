/*
 * Holds a view's size and origin and can scale them by a factor.
 */
package cn.valsaro.screencast

data class Position(val height: Float, val width: Float, val x: Float, val y: Float) {
    fun scale(scale: Float): Position {
        if (scale == 1f) return this;
        // An x or y equal to NONE_VALUE means unset and stays unchanged; otherwise scale 2 turns x
        // 10 into 20.
        return Position(
            height = height * scale,
            width = width * scale,
            x = if (x != NONE_VALUE) x * scale else x,
            y = if (y != NONE_VALUE) y * scale else y
        )
    }
}
