/*
 * Runs once a Bluetooth device finishes preparation. It blocks the callback thread while it
 * refreshes the dynamic device's data, page config, MTU, command conditions and activation state,
 * and only then flags preparation as done. Activation is decided by sending the config's
 * activation command and checking the reply frame. If there is no activation command, the device
 * counts as activated.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.SimplePrepareListener

import com.valsaro.logger.NBlog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class PreparatoryProcessorListener(
        private val dynamicDevice: DynamicDevice
): SimplePrepareListener() {

    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        super.onPrepareSuccess(device)
        // runBlocking keeps the callback from returning until every step, including the activation
        // command round-trip, has completed, so prepareSuccess is set only afterward.
        runBlocking {
            dynamicDevice.updateRetrofitDevice()
            // Stored before checkIsActivate, which reads the activation command from this config.
            dynamicDevice.verifyPageConfig = dynamicDevice.getVerifyPageConfig()

            dynamicDevice.requestMtuIfNeeded()
            dynamicDevice.updateCommandCondition()
            dynamicDevice.activate = checkIsActivate()
        }

        dynamicDevice.prepareSuccess = true
    }

    /**
     * 校验是否是激活
     */
    suspend fun checkIsActivate(): Boolean = withContext(Dispatchers.Default) {
        suspendCoroutine { con ->
            val config = dynamicDevice.verifyPageConfig

            val activation = config?.activation
            val command = activation?.command

            // 激活判断不存在 直接判定为激活
            if (activation == null || command == null) {
                con.resume(true)
                return@suspendCoroutine
            }

            dynamicDevice.sendCommand(command) {
                if (!con.context.isActive) return@sendCommand
                // A null reply falls back to defaultActivation; otherwise only a checkActivation
                // result of true counts as activated.
                val activate = it?.let { frame ->
                    activation.checkActivation(frame) == true
                } ?: dynamicDevice.defaultActivation()

                // Resuming a suspendCoroutine continuation twice throws, so a repeated callback is
                // logged instead of crashing.
                try {
                    con.resume(activate)
                } catch (e: Exception) {
                    NBlog.i("DynamicDevice", "createPreparatoryProcessor checkIsActivate con.resume error, $e")
                }

            }
        }
    }
}
