/*
 * Reports which of three battery slots on a motor device hold a battery, using a status word read
 * from the device. Construction starts a thread that sends "rBool" once and caches the reply's
 * short. Each slot is then tested against its own mark on that cached value.
 */
package cn.valsaro.device.motor.component

import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.component.BatteryManageComponent
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking

class MotorBatManageComponent(val device: MotorDevice) :
    BatteryManageComponent {

    private var qukBool: Short? = null
    private val indexMarkMap = mapOf(
        0 to MotorBoolMark.LI_BAT_IN,
        1 to MotorBoolMark.LI_BAT2_IN,
        2 to MotorBoolMark.LI_BAT3_IN
    )

    init {
        // Until the first reply arrives, the cached value is null and every slot reads as not
        // installed.
        thread { runBlocking { update() } }
    }

    override val batteryCount: Int get() {
        var count = 0
        for (i in 0..supportBatteryCount) if (isBatteryInstalled(i)) count++
        return count
    }

    override val supportBatteryCount: Int get() = 3

    override fun isBatteryInstalled(index: Int): Boolean {
        // An index with no entry in the map reports false.
        qukBool?.let { bool -> return indexMarkMap[index]?.bool(bool) ?: false }
        return false
    }

    suspend fun update(): NbFrame? = suspendCoroutine { c ->
        device.sendCommand("rBool") { f ->
            qukBool = f?.getShort()
            // Resumes only while the caller's context is still active.
            if (c.context.isActive) c.resume(f)
        }
    }

    override fun release() {
    }
}
