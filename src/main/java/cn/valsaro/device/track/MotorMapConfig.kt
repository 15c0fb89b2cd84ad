/*
 * Maps a speed in km/h to a track color for either a motorcycle or an e-bike profile, and reports
 * the motorcycle thresholds through NBMapConfig. Each profile splits speed into four bands: a flat
 * low color, two bands that blend linearly between neighbouring colors, and a flat high color. One
 * shared ArgbEvaluator does the blending for both profiles.
 */
package cn.valsaro.device.track

import android.animation.ArgbEvaluator
import cn.valsaro.library.map.config.NBMapConfig

object MotorMapConfig : NBMapConfig {

    private val sArgbEvaluator = ArgbEvaluator()

    /**
     * The interface entry point always uses the motorcycle bands.
     */
    override fun getColor(speedKph: Float): Int {
        return getColor(speedKph, false)
    }

    fun getColor(speedKph: Float, isEbike: Boolean): Int {
        return if (isEbike) getEbikeColor(speedKph) else getMotorColor(speedKph)
    }

    /**
     * With thresholds 60, 40 and 20, 50 km/h gives ratio (50-40)/20 = 0.5 between mid-high and
     * high; 20 km/h or less stays the low color with no blend into mid-low.
     */
    private fun getMotorColor(speedKph: Float): Int {
        var ratio = 0f
        val from: Int
        val to: Int
        if (speedKph > SD_HIGH_SPEED) {
            ratio = 0f
            from = HIGH_SPEED_COLOR
            to = HIGH_SPEED_COLOR
        } else if (speedKph > SD_MID_HIGH_SPEED) {
            ratio = (speedKph - SD_MID_HIGH_SPEED) / SD_INTERVAL_BETWEEN_HIGH_AND_MID_HIGH
            from = MID_HIGH_SPEED_COLOR
            to = HIGH_SPEED_COLOR
        } else if (speedKph > SD_MID_LOW_SPEED) {
            ratio = (speedKph - SD_MID_LOW_SPEED) / SD_INTERVAL_BETWEEN_MID_HIGH_AND_MID_LOW
            from = MID_LOW_SPEED_COLOR
            to = MID_HIGH_SPEED_COLOR
        } else {
            ratio = 0f
            from = LOW_SPEED_COLOR
            to = LOW_SPEED_COLOR
        }
        // ArgbEvaluator.evaluate returns Object, hence the cast; ratio stays within 0 to 1 because
        // each band's width equals its divisor.
        return sArgbEvaluator.evaluate(ratio, from, to) as Int
    }

    /**
     * E-bike bands sit at 50, 35 and 20: 42 km/h gives ratio (42-35)/15 ≈ 0.47 between mid-high
     * and high.
     */
    private fun getEbikeColor(speedKph: Float): Int {
        var ratio = 0f
        val from: Int
        val to: Int
        if (speedKph > EBIKE_HIGH_SPEED) {
            ratio = 0f
            from = HIGH_SPEED_COLOR
            to = HIGH_SPEED_COLOR
        } else if (speedKph > EBIKE_MID_HIGH_SPEED) {
            ratio = (speedKph - EBIKE_MID_HIGH_SPEED) / EBIKE_INTERVAL_BETWEEN_HIGH_AND_MID_HIGH
            from = MID_HIGH_SPEED_COLOR
            to = HIGH_SPEED_COLOR
        } else if (speedKph > EBIKE_MID_LOW_SPEED) {
            ratio = (speedKph - EBIKE_MID_LOW_SPEED) / EBIKE_INTERVAL_BETWEEN_MID_HIGH_AND_MID_LOW
            from = MID_LOW_SPEED_COLOR
            to = MID_HIGH_SPEED_COLOR
        } else {
            ratio = 0f
            from = LOW_SPEED_COLOR
            to = LOW_SPEED_COLOR
        }
        return sArgbEvaluator.evaluate(ratio, from, to) as Int
    }

    /**
     * These three report the motorcycle thresholds 60, 40 and 20 even when colors come from the
     * e-bike profile.
     */
    override fun getHighSpeedValue(): Float {
        return SD_HIGH_SPEED.toFloat()
    }

    override fun getMediumSpeedValue(): Float {
        return SD_MID_HIGH_SPEED.toFloat()
    }

    override fun getSlowSpeedValue(): Float {
        return SD_MID_LOW_SPEED.toFloat()
    }

    const val HIGH_SPEED_COLOR = -500633
    const val MID_HIGH_SPEED_COLOR = -17350
    const val MID_LOW_SPEED_COLOR = -6590
    const val LOW_SPEED_COLOR = -16524094

    //提速
    private const val SD_INTERVAL_BETWEEN_HIGH_AND_MID_HIGH = 20
    private const val SD_INTERVAL_BETWEEN_MID_HIGH_AND_MID_LOW = 20
    private const val SD_INTERVAL_BETWEEN_MID_LOW_AND_LOW = 20

    /**
     * Each lower threshold is the one above minus its interval, so changing SD_HIGH_SPEED shifts
     * all of them: 60, 40, 20, 0.
     */
    const val SD_HIGH_SPEED = 60
    const val SD_MID_HIGH_SPEED = SD_HIGH_SPEED - SD_INTERVAL_BETWEEN_HIGH_AND_MID_HIGH
    const val SD_MID_LOW_SPEED = SD_MID_HIGH_SPEED - SD_INTERVAL_BETWEEN_MID_HIGH_AND_MID_LOW
    const val SD_LOW_SPEED = SD_MID_LOW_SPEED - SD_INTERVAL_BETWEEN_MID_LOW_AND_LOW

    //助力车
    private const val EBIKE_INTERVAL_BETWEEN_HIGH_AND_MID_HIGH = 15
    private const val EBIKE_INTERVAL_BETWEEN_MID_HIGH_AND_MID_LOW = 15
    private const val EBIKE_INTERVAL_BETWEEN_MID_LOW_AND_LOW = 20

    const val EBIKE_HIGH_SPEED = 50
    const val EBIKE_MID_HIGH_SPEED = EBIKE_HIGH_SPEED - EBIKE_INTERVAL_BETWEEN_HIGH_AND_MID_HIGH
    const val EBIKE_MID_LOW_SPEED =
        EBIKE_MID_HIGH_SPEED - EBIKE_INTERVAL_BETWEEN_MID_HIGH_AND_MID_LOW
    const val EBIKE_LOW_SPEED = EBIKE_MID_LOW_SPEED - EBIKE_INTERVAL_BETWEEN_MID_LOW_AND_LOW

}
