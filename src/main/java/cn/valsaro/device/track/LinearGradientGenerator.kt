/*
 * Builds a vertical shader whose color stops follow three speed thresholds scaled to a graph's
 * maximum speed; subclasses supply getSpeedMappingColor for the top stop only.
 */
package cn.valsaro.device.track

import android.graphics.LinearGradient
import android.graphics.Shader

abstract class LinearGradientGenerator(
    speeds: FloatArray, colors: IntArray
) {
    /**
     * Indices 0 to 2 are read, so both arrays need at least three entries, and speeds should
     * ascend so stop positions rise.
     */
    private val mLowSpeed = speeds[0]
    private val mMidSpeed = speeds[1]
    private val mHighSpeed = speeds[2]
    private val mLowSpeedColor = colors[0]
    private val mMidSpeedColor = colors[1]
    private val mHighSpeedColor = colors[2]

    abstract fun getSpeedMappingColor(speed: Float): Int

    fun createGraphLinearGradient(
        graphHeight: Float, maxSpeed: Float, paddingTop: Float
    ): LinearGradient {
        val resultColor: IntArray
        val resultPst: FloatArray
        val maxSpeedColor = getSpeedMappingColor(maxSpeed)
        // Stops sit at threshold/maxSpeed: thresholds 20, 40, 60 with maxSpeed 80 give positions
        // 0, 0.25, 0.5, 0.75, 1.
        if (maxSpeed >= mHighSpeed) {
            resultColor = intArrayOf(
                mLowSpeedColor, mLowSpeedColor, mMidSpeedColor, mHighSpeedColor, maxSpeedColor
            )
            resultPst = floatArrayOf(
                0f, mLowSpeed / maxSpeed, mMidSpeed / maxSpeed, mHighSpeed / maxSpeed, 1f
            )
        } else if (maxSpeed >= mMidSpeed) {
            resultColor = intArrayOf(mLowSpeedColor, mLowSpeedColor, mMidSpeedColor, maxSpeedColor)
            resultPst = floatArrayOf(0f, mLowSpeed / maxSpeed, mMidSpeed / maxSpeed, 1f)
        } else if (maxSpeed >= mLowSpeed) {
            resultColor = intArrayOf(mLowSpeedColor, mLowSpeedColor, maxSpeedColor)
            resultPst = floatArrayOf(0f, mLowSpeed / maxSpeed, 1f)
        } else {
            // Below the low threshold no division happens, giving one flat low color.
            resultColor = intArrayOf(mLowSpeedColor, mLowSpeedColor)
            resultPst = floatArrayOf(0f, 1f)
        }

        // Runs from the graph bottom up to paddingTop, so position 0, the low-speed end, is drawn
        // at the bottom.
        return LinearGradient(
            0f,
            graphHeight + paddingTop,
            0f,
            paddingTop,
            resultColor,
            resultPst,
            Shader.TileMode.CLAMP
        )
    }
}
