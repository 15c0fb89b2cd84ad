/*
 * Runs a timed BLE throughput test against one target. A start packet is written with retries; the
 * peer's notification of type 0x00 starts a loop that writes test packets until the requested
 * seconds pass, and then an end packet is written. The peer's type 0x03 notification carries the
 * byte count it received, from which the speed in KB/s is computed. All work runs in one IO
 * coroutine scope, and notifications arrive through the two listeners registered in init and
 * removed in stop. totalSeconds is shared with the send loop and the speed formula, so startTest
 * must run before the peer replies.
 */
package cn.valsaro.library.nbbluetooth.speed

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.TestDataUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.roundToLong

class BleTestManager(
    private val targetId: Byte,
    private val sender: NbBluetoothDevice,
    internal val listener: TestProgressListener?
) : NbBluetoothDevice.CharacteristicListener, NbBluetoothDevice.BleSdkRtpListener {

    /**
     * Callbacks are made from coroutines on the IO dispatcher, not the main thread.
     */
    interface TestProgressListener {
        fun onTestStart()
        fun onProgress(seconds: Int)
        fun onTestEnd(speed: Long)
        fun onTestError(code: Int)
        fun onParseError()
    }

    companion object {
        private const val TAG = "BleSpeedTestViewModel"

        private const val SIZE_RESPONSE = 512
        private const val MAX_RETRY_TIME = 5
        const val NORMAL_SPEED = 30   // 30KB/s
        const val EXCELLENT_SPEED = 60   // 60KB/s

        const val CODE_PARSE_ERROR = 10000
        const val CODE_TIME_OUT = 10001
        const val CODE_IS_TESTING = 10002

        const val TEST_TOTAL_SECOND = 5 //测试总时间 秒
    }

    /**
     * The speed formula divides by this value, so it must be set by startTest before a 0x03 reply
     * is parsed.
     */
    internal var totalSeconds = 0 // 总时间，以秒为单位，需要初始化以后在再使用
    private var totalSendSize = 0L // 总发送数据的大小，以byte为单位
    private var totalSendPack = 0L // 总发送数据的包数
    /**
     * After stop cancels this scope, later launches do not run, so the manager cannot be reused.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)

    private var mSendingJob: Job? = null
    private var mStartSendJob: Job? = null

    init {
        sender.addCharacteristicListener(this)
        sender.addBleSdkRtpListener(this)
    }

    fun startTest(totalSeconds: Int) {
        // Only the start-packet job is guarded, so a call made while its retries are still running
        // is ignored.
        if (mStartSendJob?.isActive == true) {
            return
        }
        reset()
        this.totalSeconds = totalSeconds
        mStartSendJob = mScope.launch {
            sendStartData()
        }
    }

    private fun reset() {
        totalSendSize = 0L
        totalSendPack = 0L
        totalSeconds = 0
    }

    /**
     * Makes up to 5 writes, 100 ms apart, and reports CODE_TIME_OUT only if all of them fail. A
     * thrown exception is caught by runCatching and ends the attempts without any callback.
     */
    private suspend fun sendStartData(): Result<Unit> = kotlin.runCatching {
        val startData = TestDataUtil.setPackCountResponse(SIZE_RESPONSE, targetId)
        var succeed = false
        for (times in 0 until MAX_RETRY_TIME) {
            succeed = sender.writeTestSpeed(startData)
            if (succeed) {
                break
            }
            delay(100)
        }

        if (!succeed) listener?.onTestError(CODE_TIME_OUT)
    }

    fun stop() {
        mScope.cancel()
        sender.removeCharacteristicListener(this)
        sender.removeBleSdkRtpListener(this)
    }

    private fun parsePacket(data: ByteArray) {
        mScope.launch {
            kotlin.runCatching {
                // Byte 6 holds the packet type, so at least 7 bytes are needed.
                if (data.size < 7) {
                    listener?.onParseError()
                    return@launch
                }
                val type = data[6]
                when (type.toInt()) {
                    0x00 -> {
                        sendTestSpeedData()
                    }
                    0x03 -> {
                        // Bytes 11 to 16 are read. Shorter data makes copyOfRange throw, and
                        // runCatching swallows that without calling onParseError.
                        val sizeMatrix =
                            data.copyOfRange(11, 17) // 接收端统计的总数据大小，共 6 个字节，小端序

                        val bleTotalSize = byteArrayToLong(sizeMatrix)

                        // For example, 153600 bytes over 5 seconds gives 153600 / 1024 / 5 = 30
                        // KB/s, which equals NORMAL_SPEED.
                        val speed =
                            ((bleTotalSize * 1.0f / 1024 / totalSeconds)).roundToLong()

                        listener?.onTestEnd(speed)
                    }
                    else -> {
                        Log.i(TAG, "data type :${type.toInt()}")
                    }
                }
            }
        }
    }

    /**
     * 发送测试速度的数据
     */
    internal fun sendTestSpeedData() {
        mSendingJob = mScope.launch {
            // This value only moves forward once 1000 ms or more have passed, and the loop
            // condition checks it. The loop therefore exits only after totalSeconds such steps,
            // which takes at least totalSeconds seconds.
            var calculateAvgSpeedTimestamp = System.currentTimeMillis()
            var sendingTimestamp: Long
            val shouldTimeOutTimestamp =
                calculateAvgSpeedTimestamp + totalSeconds * 1000 // 到时间就应该结束了
            var secondsSent = 0
            listener?.onTestStart()
            while (isActive && calculateAvgSpeedTimestamp < shouldTimeOutTimestamp) {
                kotlin.runCatching {
                    // Each payload is the MTU minus 10 bytes, and only successful writes are
                    // counted. The reported speed uses the receiver's count instead of these
                    // totals.
                    val dataPackLength = sender.getMtu() - 10
                    val testData = TestDataUtil.produceTestData(
                        dataPackLength,
                        targetId
                    )

                    val succeed =
                        sender.writeTestSpeed(testData)
                    if (succeed) {
                        totalSendPack++
                        totalSendSize += dataPackLength
                    }

                    sendingTimestamp = System.currentTimeMillis()
                    if (sendingTimestamp - calculateAvgSpeedTimestamp >= 1000) {
                        calculateAvgSpeedTimestamp = sendingTimestamp
                        // Counts down. With 5 seconds it reports 5, 4, 3, 2, 1, and max keeps the
                        // value at 1 or more.
                        listener?.onProgress(max(totalSeconds - secondsSent, 1))
                        secondsSent++
                    }
                }
            }

            // cancelSendingJob also leads here, because isActive turns false, so the end packet is
            // still attempted.
            sendEndData()
        }
    }

    /**
     * Makes up to 5 attempts, 200 ms apart.
     */
    private suspend fun sendEndData(): Result<Unit> = kotlin.runCatching {
        val endData = TestDataUtil.getEndData(targetId)
        var succeed = false
        for (times in 0 until MAX_RETRY_TIME) {
            succeed = sender.writeTestSpeed(endData)
            if (succeed) {
                break
            }
            delay(200)
        }

        if (!succeed) listener?.onTestError(CODE_TIME_OUT)
    }

    /**
     * 将字节数组（小端序）转成 Long 值
     */
    private fun byteArrayToLong(byteArray: ByteArray): Long {
        var result: Long = 0

        for (i in byteArray.indices) {
            // The 0xFF mask stops sign extension, and byte i is shifted by 8*i bits. For example,
            // bytes 00 58 02 00 00 00 give 0x25800 = 153600.
            result = result or (byteArray[i].toLong() and 0xFFL shl 8 * i)
        }
        return result
    }

    /**
     * Stops only the send loop, and the scope stays usable.
     */
    fun cancelSendingJob() {
        mSendingJob?.cancel()
    }

    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
        kotlin.runCatching {
            // Only this characteristic's notifications are parsed, and the UUID is compared
            // without regard to case.
            if ("6e400006-0000-0000-006e-696e65626f74".equals(characteristic.uuid.toString(), true)) {
                parsePacket(characteristic.value)
            }
        }
    }

    /**
     * Test notifications are parsed without any UUID filter.
     */
    override fun onTestNotification(data: ByteArray) {
        kotlin.runCatching {
            parsePacket(data)
        }
    }
    override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic) {}
    override fun onRtspNotification(data: ByteArray) {}
}
