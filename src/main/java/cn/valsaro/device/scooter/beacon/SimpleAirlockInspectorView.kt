/*
 * Provides an inflatable inspector view that runs the simple airlock check for a DynamicDevice
 * assigned from outside. If no device is set, isDeviceNull reports true and check returns null.
 */
package cn.valsaro.device.scooter.beacon

import android.content.Context
import android.util.AttributeSet

import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.widget.AirlockInspectorView
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

class SimpleAirlockInspectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AirlockInspectorView(context, attrs, defStyleAttr) {

    override val inspector by lazy { SimpleDeviceAirlockInspector(context) }

    var dynamicDevice: DynamicDevice? = null

    override fun isDeviceNull(): Boolean {
        return dynamicDevice == null
    }

    override suspend fun check(): AirlockCheckResult? {
        // With showAlert false, the inspector only builds the result and leaves it to the view to
        // present.
        return dynamicDevice?.let { inspector.startCheck(it, showAlert = false) }
    }
}
