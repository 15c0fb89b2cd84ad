/*
 * Process-wide measurement-unit setting plus helpers that convert and label values with it. init
 * restores the unit name stored in preferences. When nothing is stored and isLogin is false, the
 * choice waits for setUnitByLoginResult. Assigning unit persists its name and notifies listeners
 * when it changes. Every convert and append call reads unit at call time: INCH turns km into
 * miles, m into feet and Celsius into Fahrenheit, with optional rounding to a scale. Labels come
 * from string resources on the stored context, so init must run before any method that reads
 * context, or lateinit access throws.
 */
package cn.valsaro.commonlibs.app

import android.content.Context

import cn.valsaro.commonlibs.R
import cn.valsaro.tools.manager.ISharedPreferences

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.pow

object UnitManager {
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        private set
    /**
     * Null until init, so unit assignments made before init are not persisted.
     */
    private var mSP: ISharedPreferences? = null
    /**
     * True only when init found no stored unit and isLogin was false; cleared by the first
     * setUnitByLoginResult, so later calls are ignored.
     */
    private var needLoginResult = false
    private const val KEY_UNIT = "key_unit"

    fun init(context: Context, sp: ISharedPreferences, isLogin: Boolean = false) {
        UnitManager.context = context
        mSP = sp
        var unitStr: String? = sp.get(KEY_UNIT, "")
        // A missing or empty stored value both count as no saved unit.
        unitStr = if (unitStr.isNullOrEmpty()) null else unitStr
        if (unitStr != null) {
            // Case-insensitive match; any other stored text falls back to METRIC, and the setter
            // writes the normalised name back.
            unit = if (unitStr.uppercase() == "INCH") Unit.INCH else Unit.METRIC
        } else {
            if (isLogin) {
                unit = Unit.METRIC
            } else {
                // unit keeps its METRIC default here and nothing is persisted until the login
                // result arrives.
                needLoginResult = true
            }
        }
    }

    fun setUnitByLoginResult(metricType: Int) {
        if (!needLoginResult) {
            return
        }
        // metricType 1 selects INCH; every other value, including 0 or negatives, selects METRIC.
        unit = if (metricType == 1) {
            Unit.INCH
        } else {
            Unit.METRIC
        }
        needLoginResult = false
    }

    /**
     * Copy-on-write lets a listener add or remove listeners during onUnitChanged without breaking
     * the iteration.
     */
    private val listeners = CopyOnWriteArrayList<UnitListener>()

    fun convertSpeed(speed: Float): Float {
        return if (unit == Unit.INCH) {
            convertKmToMile(speed)
        } else {
            speed
        }
    }

    /**
     * Example: 10 km/h in INCH is 6.21; with scale 1 it becomes 62.1, rounds to 62 and gives 6.2.
     */
    fun convertSpeed(speed: Float, scale: Int): Float {
        val pow = 10.0.pow(scale.toDouble())
        return (Math.round(convertSpeed(speed) * pow) / pow).toFloat()
    }

    fun appendSpeedUnit(speed: Float) = "${convertSpeed(speed)}${getSpeedUnit()}"

    /**
     * Both branches build the same text.
     */
    fun appendSpeedUnit(speed: Float, scale: Int): String {
        return if (scale == 0) {
            "${convertSpeed(speed, scale)}${getSpeedUnit()}"
        } else {
            "${convertSpeed(speed, scale)}${getSpeedUnit()}"
        }
    }

    fun getSpeedUnit(): String {
        return if (unit == Unit.METRIC) {
            context.getString(R.string.unit_metric_speed)
        } else {
            context.getString(R.string.unit_inch_speed)
        }
    }

    fun convertMeter(distance: Float): Float {
        return if (unit == Unit.INCH) convertMToFt(distance) else distance
    }

    /**
     * A negative scale skips rounding and returns the plain converted value.
     */
    private fun convertMeter(distance: Float, scale: Int): Float {
        return if (scale >= 0) {
            val pow = 10.0.pow(scale.toDouble())
            (Math.round(convertMeter(distance) * pow) / pow).toFloat()
        } else {
            convertMeter(distance)
        }
    }

    /**
     * INCH ignores scale and rounds feet to a whole number, e.g. 10 m gives 32.8 then 33.0, so the
     * text always ends in .0.
     */
    fun appendMeterUnit(distance: Float, scale: Int) = if (unit == Unit.INCH) {
        "${convertMeter(distance, 0)}${getMeterUnit()}"
    } else {
        "${convertMeter(distance, scale)}${getMeterUnit()}"
    }

    fun appendMeterUnit(distance: Float) = "${convertMeter(distance, 0)}${getMeterUnit()}"

    /**
     * An explicit context wins over the stored one; forNavi true picks the navigation-specific
     * strings.
     */
    fun getMeterUnit(context: Context? = null, forNavi: Boolean? = null) =
        if (unit == Unit.METRIC) {
            (context ?: UnitManager.context).getString(
                if (forNavi == true) R.string.metre else R.string.unit_metric_mileage_m
            )
        } else {
            (context ?: UnitManager.context).getString(
                if (forNavi == true) R.string.feet else R.string.unit_inch_mileage_m
            )
        }

    fun convertDistance(distance: Float): Float {
        return if (unit == Unit.INCH) convertKmToMile(distance) else distance
    }

    /**
     * 依现有数据 只适合单位为km的总里程 不适合骑车过程当中的里程
     */
    fun convertDistance(distanceKm: String): Float {
        // Any text that is not a number, such as an empty string, yields 0f instead of throwing.
        return try {
            val distanceKmNum = distanceKm.toFloat()
            convertDistance(distanceKmNum)
        } catch (e: Exception) {
            0f
        }
    }

    fun convertDistance(distance: Float, scale: Int): Float {
        // INCH always uses 2 decimals whatever scale is passed, e.g. 12.345 km gives 7.666 miles,
        // then 766.6, rounded to 767, giving 7.67.
        val realScale = if (unit == Unit.INCH) 2 else scale
        return if (realScale >= 0) {
            val pow = 10.0.pow(realScale).toFloat()
            (Math.round(convertDistance(distance) * pow)) / pow
        } else {
            convertDistance(distance)
        }
    }

    /**
     * In INCH the call below still rounds to 2 decimals, because the two-argument overload fixes
     * the scale for INCH.
     */
    fun convertDistance(distance: Float, scaleMetric: Int, scaleInch: Int): Float {
        return if (unit == Unit.INCH) {
            convertDistance(distance, scaleInch)
        } else {
            convertDistance(distance, scaleMetric)
        }
    }

    fun appendDistanceUnit(distance: Float): String {
        return "${convertDistance(distance)}${getDistanceUnit()}"
    }

    /**
     * INCH always shows 2 decimals; both metric branches are identical and use scale.
     */
    fun appendDistanceUnit(distance: Float, scale: Int) = if (unit == Unit.INCH) {
        "${convertDistance(distance, 2)}${getDistanceUnit()}"
    } else {
        if (scale == 0) {
            "${convertDistance(distance, scale)}${getDistanceUnit()}"
        } else {
            "${convertDistance(distance, scale)}${getDistanceUnit()}"
        }
    }

    fun appendDistanceUnit(distance: Float, scaleMetric: Int, scaleInch: Int) =
        if (unit == Unit.INCH) {
            appendDistanceUnit(distance, scaleInch)
        } else {
            appendDistanceUnit(distance, scaleMetric)
        }

    /**
     * Same context and forNavi rules as getMeterUnit.
     */
    fun getDistanceUnit(context: Context? = null, forNavi: Boolean? = null) =
        if (unit == Unit.METRIC) {
            (context ?: UnitManager.context).getString(
                if (forNavi == true) R.string.dash_navi_distance_km else R.string.unit_metric_mileage
            )
        } else {
            (context ?: UnitManager.context).getString(
                if (forNavi == true) R.string.mile else R.string.unit_inch_mileage
            )
        }

    fun appendCapacityUnit(capacity: Int): String {
        return "$capacity${context.getString(R.string.unit_capacity)}"
    }

    fun appendVoltageUnit(voltage: Float): String {
        return appendVoltageUnit(voltage.toString())
    }

    fun appendVoltageUnit(voltage: String): String {
        return "${voltage}V"
    }

    fun appendCurrentUnit(current: Float): String {
        return "${current}A"
    }

    fun appendWattUnit(watt: Float): String {
        return "${watt}W"
    }

    /**
     * Example: 20 in INCH converts to 68.0 and takes the Fahrenheit label.
     */
    fun appendTemperatureUnit(temp: Float): String {
        return "${if (unit == Unit.INCH) convertTemperature(temp) else temp}${getTemperatureUnit()}"
    }

    fun convertTemperature(temp: Float): Float {
        return if (unit == Unit.INCH) temp * 9 / 5 + 32 else temp
    }

    fun getTemperatureUnit(): String {
        return getTemperatureUnit(unit)
    }

    fun getTemperatureUnit(unit: Unit): String {
        return if (unit == Unit.METRIC) {
            context.getString(R.string.unit_metric_temperature)
        } else {
            context.getString(R.string.unit_inch_temperature)
        }
    }

    /**
     * Always labels with the metric temperature string and converts nothing, whatever the current
     * unit.
     */
    fun appendTempMetricUnit(temp: String) = "$temp${getTemperatureUnit(Unit.METRIC)}"

    fun appendAngleUnit(angle: Float): String {
        return "$angle°"
    }

    fun appendPercentUnit(angle: Float): String {
        return "$angle%"
    }

    fun appendPercentUnit(angle: Int): String {
        return "$angle%"
    }

    /**
     *  依现有数据 只适合单位为km的总里程 不适合骑车过程当中的里程
     */
    fun convertDistanceToCurrentUnit(distanceKm: Float): Float {
        return if (unit == Unit.INCH) {
            convertKmToMile(distanceKm)
        } else {
            distanceKm
        }
    }

    /**
     * Null and already registered listeners are ignored, so each listener is notified at most once
     * per change.
     */
    fun addListener(listener: UnitListener?) {
        if (listener == null) {
            return
        }
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun removeListener(listener: UnitListener?) {
        listeners.remove(listener)
    }

    /**
     * Every assignment is persisted, even an unchanged one. Listeners run synchronously on the
     * assigning thread, and only when the value differs, after the field has already been updated.
     */
    var unit: Unit = Unit.METRIC
        set(value) {
            mSP?.put(KEY_UNIT, value.name)
            if (field != value) {
                field = value
                listeners.forEach { it.onUnitChanged(value) }
            }
            field = value
        }

    /**
     * The property already produces a JVM getter named getUnit, so this function is exposed to
     * Java as unitValue to avoid a signature clash.
     */
    @JvmName("unitValue")
    fun getUnit(): Unit = unit

    /**
     * 1 km is taken as 0.621 miles; e.g. 100 km gives 62.1.
     */
    fun convertKmToMile(km: Float): Float {
        return km * 0.621f
    }

    fun convertKnotSpeedToKph(speed: Float): Float {
        return speed * 1.852f
    }

    fun convertMToFt(m: Float): Float {
        return m * 3.28f
    }

    fun convertMToYd(m: Float): Float {
        return m * 1.094f
    }


    /**
     * Callback fired by the unit setter with the new value.
     */
    interface UnitListener {
        fun onUnitChanged(unit: Unit)
    }

}
