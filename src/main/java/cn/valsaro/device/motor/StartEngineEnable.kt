/*
 * Queries the engine state by sending rBool ahead of queued commands. It passes the reply to
 * updateEngineEnable and resumes with the resulting engineEnable if still active, with no timeout.
 */
package cn.valsaro.device.motor

import com.valsaro.logger.NBlog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

//获取起动点火开关状态
private suspend fun MotorDevice.startEngineEnable() = suspendCancellableCoroutine<Boolean> { con ->
    NBlog.i("MotorDevice", "startEngineEnable")
    //rBool
    sendCommand("rBool", addToFirst = true) {
        NBlog.i("MotorDevice", "startEngineEnable: response = $it")
        updateEngineEnable(it)
        NBlog.i("MotorDevice", "startEngineEnable: engineEnable = $engineEnable")
        if (con.isActive) {
            con.resume(engineEnable)
        }
    }
}
