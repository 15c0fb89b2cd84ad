/*
 * Compares the phone's RSSI reading for the motor connection with the value the motor returns for
 * GET_RSSI_THRESHOLD, over up to three rounds. Each round reads the phone RSSI once and then asks
 * the motor. The reply stores both values and starts the next read. After three pairs, or when the
 * motor reports -1, it sends the averages through hfpRssiAnalyseEvent and stops. Otherwise a 10
 * second timer stops it without sending anything.
 */
package cn.valsaro.device.motor.beacon.hfp

import cn.valsaro.device.motor.beacon.hfpRssiAnalyseEvent
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkClient
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import com.valsaro.logger.NBlog
import java.util.Timer
import java.util.TimerTask

class HfpRssiAnalyser(val device: NbBluetoothDevice, val userIndex: Int) : BluetoothDeviceWrapper.RssiListener<NbBluetoothDevice> {
    private val analyseCount: Int = 3 //对比总次数

    private var timeoutTimer: Timer? = null
    private val deviceRssiArr = ArrayList<Int>()
    private val phoneRssiArr = ArrayList<Int>()

    /**
     * Stays set while a motor request is pending, so later RSSI callbacks are dropped until its
     * reply arrives.
     */
    private var queryDeviceRssi = false  // 避免同一个读取设备rssi回调触发多次

    private var isAnalysing = false
        private set

    fun isAnalysing(): Boolean {
        return isAnalysing
    }

    fun startAnalyse() {
        // State is reset before the listener is added, so an early callback starts from empty
        // lists.
        isAnalysing = true
        deviceRssiArr.clear()
        phoneRssiArr.clear()
        device.addRssiListener(this)
        // With the BLE SDK, the reading arrives in this callback, which copies it into device.rssi
        // and calls onReadRssi directly. Otherwise it arrives through the registered RssiListener.
        if (BleSdkConfig.useBleSdk){
            BleSdkClient.readRssiOnce(device.mac) {
                device.rssi = it
                onReadRssi(device)
            }
        }else{
            device.readRSSIOnce()
        }
        timeoutTimer = Timer()
        // The timer runs on its own thread and stops the analysis without sending an event, even
        // when some samples were collected.
        timeoutTimer!!.schedule(object : TimerTask() {
            override fun run() {
                NBlog.i("HfpRssiAnalyser", "startAnalyse: timeout")
                stopAnalyse()
            }
        }, 10000) //构建目前10秒超时
    }

    /**
     * Clearing isAnalysing makes any reply still in flight return without recording.
     */
    fun stopAnalyse() {
        isAnalysing = false
        queryDeviceRssi = false
        device.removeRssiListener(this)
        timeoutTimer?.cancel()
        timeoutTimer?.purge()
    }

    override fun onReadRssi(nbDevice: NbBluetoothDevice) {
        if (!isAnalysing || queryDeviceRssi) return
        val phoneRssi = nbDevice.rssi
        queryDeviceRssi = true
        device.writeResponse(HfpIndex.GET_RSSI_THRESHOLD, byteArrayOf(),  AirlockManager.CMD_HTP, callback = {
            if (!isAnalysing) return@writeResponse
            val deviceRssi = it?.data?.getOrNull(0)?.toInt()
            if (deviceRssi != null) {
                // deviceRssi 为 -1 时直接结束分析
                deviceRssiArr.add(deviceRssi)
                phoneRssiArr.add(phoneRssi)
                // Example: motor replies 60, 62 and 64 with phone values -70, -72 and -74 give
                // averages 62 and -72 after round three. A -1 reply ends the analysis after that
                // round, and -1 is included in the motor average.
                if (deviceRssi == -1 || phoneRssiArr.size >= analyseCount) {
                    hfpRssiAnalyseEvent(device, deviceRssiArr.average().toInt(), phoneRssiArr.average().toInt(), phoneRssiArr.size, userIndex)
                    stopAnalyse()
                    return@writeResponse
                }

            }
            queryDeviceRssi = false
            if (BleSdkConfig.useBleSdk){
                // A null reply or missing data skips recording but still starts another phone
                // read, so rounds go on until the limit or the timeout.
                BleSdkClient.readRssiOnce(device.mac) {
                    device.rssi = it
                    onReadRssi(device)
                }
            }else{
                device.readRSSIOnce()
            }
        })
    }
}
