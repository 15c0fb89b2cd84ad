/*
 * Dispatches dynamic action requests by name to device operations, one enum constant per action.
 * Each handle call fills the scope's shared response with success and failReason, then passes it
 * to center.callDynamicActionResponse, once per path shown. OpenAlarm and PowerSwitch read the
 * current device first, then work inside ioScope, so their reply comes from that coroutine.
 * OpenTrunk instead looks up a registered implementation and replies from its callback.
 */
package cn.valsaro.valsaro.cap

import cn.valsaro.commonlibs.route.DynamicActionProvider
import cn.valsaro.commonlibs.route.IDynamicMotorOpenTrunk
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.motor.MotorDevice
import kotlinx.coroutines.launch

/**
 * actionName is the request name that from() matches exactly, case included.
 */
enum class CapabilityDynamicActionMethod(val actionName: String) {

    OpenAlarm("open_alarm") {
        override fun handle(scope: CapabilityDynamicActionScope) {
            scope.addLog("dynamicActionRequest: received open_alarm, intent=${scope.request.intent} featureId=${scope.request.featureId}")
            // The device is read on the calling thread before launch, but the null check runs
            // inside the coroutine, so a missing device is also reported from ioScope.
            val deviceBean = DeviceManager.getCurrentDeviceBean()
            scope.ioScope.launch {
                if (deviceBean == null) {
                    scope.response.success = false
                    scope.response.failReason = "当前未选择设备"
                    scope.center.callDynamicActionResponse(scope.response)
                    return@launch
                }
                MotorDevice.bell(deviceBean) { isOk, e ->
                    if (!isOk && e != null) {
                        e.message?.let { scope.response.failReason = it }
                    }
                    scope.response.success = isOk
                    scope.center.callDynamicActionResponse(scope.response)
                }
            }
        }
    },

    OpenTrunk("open_trunk") {
        override fun handle(scope: CapabilityDynamicActionScope) {
            val provider = DynamicActionProvider
            // The as? cast turns both a missing entry and one of another type into null, which is
            // reported as one failure.
            val impl = synchronized(DynamicActionProvider::class.java) {
            provider.get("MOTOR_OPEN_TRUNK") as? IDynamicMotorOpenTrunk
            }
            if (impl == null) {
                scope.response.success = false
                scope.response.failReason = "未找到开座桶的实现"
                scope.center.callDynamicActionResponse(scope.response)
                // Returning here keeps openTrunk from running and stops a second response from
                // being sent.
                return
            }

            impl.openTrunk { isOk, e ->
                if (!isOk && e != null) {
                    e.message?.let { scope.response.failReason = it }
                }
                scope.response.success = isOk
                scope.center.callDynamicActionResponse(scope.response)
            }
        }
    },

    PowerSwitch("power_switch") {
        override fun handle(scope: CapabilityDynamicActionScope) {
            scope.addLog("dynamicActionRequest: received open_acc, intent=${scope.request.intent} featureId=${scope.request.featureId}")
            val payload = scope.request.payload
            // A missing payload, a missing key, or a JSON null or non-primitive value yields null,
            // so lock is false; only the exact string "off" gives true.
            val operation = payload?.get("operation")
                ?.takeIf { it.isJsonPrimitive && !it.isJsonNull }
                ?.asString
            // "off" switches the engine into the locked state
            val lock = operation == "off"
            val deviceBean = DeviceManager.getCurrentDeviceBean()
            scope.ioScope.launch {
                if (deviceBean == null) {
                    scope.response.success = false
                    scope.response.failReason = "当前未选择设备"
                    scope.center.callDynamicActionResponse(scope.response)
                    return@launch
                }
                // A null result means success; any exception means failure.
                val e = MotorDevice.changeEngine(scope.context, deviceBean, lock)
                if (e != null) {
                    scope.response.success = false
                    // failReason becomes null here if the exception has no message.
                    scope.response.failReason = e.message
                } else {
                    scope.response.success = true
                    scope.response.failReason = null
                }
                scope.center.callDynamicActionResponse(scope.response)
            }
        }
    };

    abstract fun handle(scope: CapabilityDynamicActionScope)

    companion object {
        // Returns the first constant in declaration order whose name matches; a null or unknown
        // name gives null.
        fun from(actionName: String?): CapabilityDynamicActionMethod? {
            return entries.firstOrNull { it.actionName == actionName }
        }
    }
}
