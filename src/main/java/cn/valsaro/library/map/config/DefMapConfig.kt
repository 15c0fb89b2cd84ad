/*
 * Maps a speed to a map color: fixed thresholds of 10, 20 and 30 split speeds into bands, and
 * inside a band ArgbEvaluator blends between the two colors at its ends, while speeds of 30 or
 * more, or below 10, get one flat color.
 */
package cn.valsaro.library.map.config

import android.animation.ArgbEvaluator

class DefMapConfig : NBMapConfig {

    companion object {
        private val sArgbEvaluator = ArgbEvaluator()
        private const val HIGH_SPEED = 30
        private const val MID_SPEED = 20
        private const val SLOW_SPEED = 10
        /**
         * Both band widths come to 10, the divisor that turns a speed inside a band into a
         * fraction from 0 to 1.
         */
        private const val INTERVAL_BETWEEN_MID_AND_SLOW = HIGH_SPEED - MID_SPEED
        private const val INTERVAL_BETWEEN_HIGH_AND_MID = MID_SPEED - SLOW_SPEED

        const val HIGH_SPEED_COLOR = 0xfff85c67.toInt()
        const val MID_SPEED_COLOR = 0xffffbc3a.toInt()
        const val SLOW_SPEED_COLOR = 0xff03dcc2.toInt()
    }

    override fun getHighSpeedValue(): Float {
        return HIGH_SPEED.toFloat()
    }

    override fun getMediumSpeedValue(): Float {
        return MID_SPEED.toFloat()
    }

    override fun getSlowSpeedValue(): Float {
        return SLOW_SPEED.toFloat()
    }

    override fun getColor(speed: Float): Int {
        return getSpeedMappingColor(speed)
    }

    private fun getSpeedMappingColor(speed: Float): Int {
        var startValue = HIGH_SPEED_COLOR
        var endValue = MID_SPEED_COLOR
        var rangeFraction = 0f
        when {
            speed >= HIGH_SPEED -> {
                startValue = HIGH_SPEED_COLOR
                endValue = HIGH_SPEED_COLOR
            }
            speed >= MID_SPEED -> {
                startValue = MID_SPEED_COLOR
                endValue = HIGH_SPEED_COLOR
                // Example: speed 25 gives (25 - 20) / 10 = 0.5, a color halfway between the mid
                // and high colors.
                rangeFraction = (speed - MID_SPEED) / INTERVAL_BETWEEN_MID_AND_SLOW
            }
            speed >= SLOW_SPEED -> {
                startValue = SLOW_SPEED_COLOR
                endValue = MID_SPEED_COLOR
                rangeFraction = (speed - SLOW_SPEED) / INTERVAL_BETWEEN_HIGH_AND_MID
            }
            else -> {
                startValue = SLOW_SPEED_COLOR
                endValue = SLOW_SPEED_COLOR
            }
        }
        return sArgbEvaluator.evaluate(rangeFraction, startValue, endValue) as Int
    }

}
