/*
 * Starts the location manager on the main thread, suspending the caller until start() returns.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.map.location.NBLocationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NBLocationManager.blockStart() = withContext(Dispatchers.Main) { start() }
