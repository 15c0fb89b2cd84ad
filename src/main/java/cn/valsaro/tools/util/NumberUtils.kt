/*
 * Rounds floating-point values to a number of decimal places and parses strings into numbers,
 * returning a fallback instead of throwing. NumberUtils exposes these as static methods for Java.
 */
package cn.valsaro.tools.util

import android.text.TextUtils
import java.math.RoundingMode
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Scales by 10^count and rounds, with ties going toward positive infinity: 1.25.halfUp(1) = 13 /
 * 10.0 = 1.3, and -1.25 gives -1.2. A negative count returns the value unchanged, and NaN throws.
 */
fun Double.halfUp(count: Int): Double {
    if (count < 0) return this
    val multiple = 10.0.pow(count.toDouble())
    return (this * multiple).roundToLong() / multiple
}

/**
 * Floors through the float's decimal string: 1.29f gives 1.2 and -1.21f gives -1.3. Infinities and
 * NaN are returned unchanged.
 */
fun Float.abandon(count: Int): Float {
    if (count < 0 || !isFinite()) return this
    return toBigDecimal().setScale(count, RoundingMode.FLOOR).toFloat()
}

fun Float.scaleOne(): Float {
    return toDouble().halfUp(1).toFloat()
}

fun Float.scaleTwo(): Float {
    return toDouble().halfUp(2).toFloat()
}

fun String.toFloatSafe(): Float {
    return toFloatOrDefault(0.0F)
}

fun String.toFloatOrDefault(def: Float): Float {
    return if (TextUtils.isEmpty(this)) {
        def
    } else {
        try {
            this.toFloat()
        } catch (e: Exception) {
            def
        }
    }
}

fun String.toIntSafe(): Int {
    return toIntOrDefault(0)
}

/**
 * Empty text, or text that toInt rejects such as "12a", gives defValue.
 */
fun String.toIntOrDefault(defValue: Int): Int {
    return if (TextUtils.isEmpty(this)) {
        defValue
    } else {
        try {
            this.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            defValue
        }
    }
}

fun String.toLongSafe(): Long {
    return if (TextUtils.isEmpty(this)) {
        0L
    } else {
        try {
            this.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }
}

/**
 * The functions of this file under the name their callers (Kotlin and Java) use.
 */
object NumberUtils {
    @JvmStatic
    fun halfUp(value: Double, count: Int) = value.halfUp(count)

    @JvmStatic
    fun abandon(value: Float, count: Int) = value.abandon(count)

    @JvmStatic
    fun scaleOne(value: Float) = value.scaleOne()

    @JvmStatic
    fun toFloatSafe(value: String) = value.toFloatSafe()

    @JvmStatic
    fun toIntSafe(value: String) = value.toIntSafe()

    @JvmStatic
    fun toIntOrDefault(value: String, defValue: Int) = value.toIntOrDefault(defValue)

    @JvmStatic
    fun toLongSafe(value: String) = value.toLongSafe()
}
