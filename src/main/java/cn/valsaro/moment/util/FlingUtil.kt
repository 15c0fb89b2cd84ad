package cn.valsaro.moment.util

import android.content.Context
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln

/**
 * Converts between a fling velocity and the distance a scroller travels for it, with the same
 * spline physics as Android's OverScroller (deceleration from the scroll friction, gravity and the
 * screen density). Lets a nested scroll split one fling between two scrolling views.
 */
object FlingUtil {
    private const val INFLEXION = 0.35
    private val DECELERATION_RATE = ln(0.78) / ln(0.9)
    private const val GRAVITY_EARTH = 9.80665

    private fun physicalCoeff(context: Context): Double {
        val ppi = context.resources.displayMetrics.density * 160.0
        return GRAVITY_EARTH * 39.37 * ppi * 0.84
    }

    private fun splineDeceleration(context: Context, velocity: Int): Double {
        return ln(INFLEXION * abs(velocity) / (ViewConfiguration.getScrollFriction() * physicalCoeff(context)))
    }

    /**
     * The distance in pixels a fling of velocity (px/s) travels; the sign of velocity is ignored.
     */
    fun getDistanceByVelocity(context: Context, velocity: Int): Double {
        if (velocity == 0) return 0.0
        val l = splineDeceleration(context, velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        return ViewConfiguration.getScrollFriction() * physicalCoeff(context) *
                exp(DECELERATION_RATE / decelMinusOne * l)
    }

    /**
     * The velocity (px/s) of a fling that travels distance pixels; the inverse of
     * getDistanceByVelocity.
     */
    fun getVelocityByDistance(context: Context, distance: Double): Int {
        if (distance <= 0.0) return 0
        val friction = ViewConfiguration.getScrollFriction() * physicalCoeff(context)
        val decelMinusOne = DECELERATION_RATE - 1.0
        val l = ln(distance / friction) * decelMinusOne / DECELERATION_RATE
        return abs(exp(l) * friction / INFLEXION).toInt()
    }
}
