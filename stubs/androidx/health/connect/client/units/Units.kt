// Stand-in for Health Connect (androidx.health.connect:connect-client, served only by Google's Maven
// repository, not Maven Central), and for the Health Connect app behind it: records live in memory
// for the process, and permissions are those that the permission screen's result granted.
package androidx.health.connect.client.units

class Length private constructor(private val meters: Double) : Comparable<Length> {
    val inMeters: Double get() = meters
    val inKilometers: Double get() = meters / 1000.0
    operator fun plus(other: Length) = Length(meters + other.meters)
    override fun compareTo(other: Length) = meters.compareTo(other.meters)

    companion object {
        @JvmStatic fun meters(value: Double) = Length(value)
        @JvmStatic fun kilometers(value: Double) = Length(value * 1000.0)
    }
}

class Energy private constructor(private val calories: Double) : Comparable<Energy> {
    val inCalories: Double get() = calories
    val inKilocalories: Double get() = calories / 1000.0
    operator fun plus(other: Energy) = Energy(calories + other.calories)
    override fun compareTo(other: Energy) = calories.compareTo(other.calories)

    companion object {
        @JvmStatic fun calories(value: Double) = Energy(value)
        @JvmStatic fun kilocalories(value: Double) = Energy(value * 1000.0)
    }
}

class Velocity private constructor(private val metersPerSecond: Double) : Comparable<Velocity> {
    val inMetersPerSecond: Double get() = metersPerSecond
    val inKilometersPerHour: Double get() = metersPerSecond * 3.6
    override fun compareTo(other: Velocity) = metersPerSecond.compareTo(other.metersPerSecond)

    companion object {
        @JvmStatic fun metersPerSecond(value: Double) = Velocity(value)
        @JvmStatic fun kilometersPerHour(value: Double) = Velocity(value / 3.6)
    }
}
