/*
 * Singleton log store: save accepts a record and the all property returns null.
 */
package cn.valsaro.health

object HealthLogManager {

    fun save(data: HealthLogData) {
    }

    val all: List<HealthLogData>?
        get() = try {
            null
        } catch (e: Exception) {
            null
        }
}
