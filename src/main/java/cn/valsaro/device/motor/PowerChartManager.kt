/*
 * Keeps a list of energy values read from a device's 1024-slot ring of history records and passes
 * it to listeners. start registers for responses and asks for the last written index. The first
 * answer resets state and starts backward block reads of at most 30 records each, until 500 are
 * covered or an empty slot ends the history. Later index answers then trigger reads of only the
 * new records. Each history response is matched to its request by a start index rebuilt from the
 * frame, and repeated responses are dropped. init must run before start so both command names are
 * set.
 */
package cn.valsaro.device.motor

import android.util.Log
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.library.nbbluetooth.shl
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.internal.and

const val COMPONENT_POWER_CHART = "power_chart"
private const val TAG = "PowerChartManager"

class PowerChartManager(val device: DynamicDevice) : NbBluetoothDevice.OnResponseListener, BluetoothComponent {

    /**
     * Serves as the command name to send and as the tag that marks its response in onResponse.
     */
    private var lastIndexCommand: String? = null
    private var historyDataCommandName: String? = null

    fun init(lastIndexCommand: String, historyDataCommandName: String) {
        this.lastIndexCommand = lastIndexCommand
        this.historyDataCommandName = historyDataCommandName
        historyDataCommand = device.getCommandConfig(historyDataCommandName)
    }

    private var commandQueue: CommandQueue? = null

    private var started = false
    fun start() {
        if (started)
            return
        started = true
        commandQueue = lastIndexCommand?.let { device.createCommandQueue(1500, listOf(it)) }
        device.addResponseListener(this)
        queryLastIndex()
    }

    fun getRecentPowerPoint(count: Int) {
        mQueryCount = minOf(count, initialEnergyLength)
        showData()
    }

    fun refresh() {
        reset()
        queryLastIndex()
    }

    private fun stop() {
        device.removeResponseListener(this)
        reset()
        started = false
        commandQueue?.run { device.stop(this) }
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    interface Listener {
        fun onAppendEnergyData(list: List<Float>)

        fun onInitialEnergyData(data: List<Float>)
    }

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun releaseIfNoListener() {
        if (listeners.isEmpty())
            release()
    }

    /**
     * Ring position where the next read or append starts; -1 means no index answer has arrived
     * since the last reset.
     */
    private var mLatestIndex = -1
    /**
     * Start indices of history responses already handled, so a resent or duplicated response is
     * parsed only once.
     */
    private val mReadedStartIndexs = HashSet<Int>()
    private val maxCountInSingleOperation = 30

    private val initialEnergyLength = 500
    private val dataList = CopyOnWriteArrayList<Float>()
    /**
     * Records still to fetch before the backward read ends; each block takes off its record count.
     */
    private var remainEnergyLength = initialEnergyLength
    private var historyDataReadFinish = false

    private var mQueryCount = 0

    private fun queryLastIndex() {
        lastIndexCommand?.run { device.sendCommand(this) }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        synchronized(this) {
            val tag = frame.command?.tag
            if (tag != null && tag == lastIndexCommand) {
                // The reply is read as the last written slot, so the next slot is one past it; a
                // frame without an int is ignored.
                val nextIndex = frame.getInt()?.let { it + 1 } ?: return
                Log.d(TAG, "onResponse: nextIndex = $nextIndex")
                if (mLatestIndex < 0) {
                    remainEnergyLength = initialEnergyLength
                    dataList.clear()
                    mReadedStartIndexs.clear()
                    // For example, a reply of 1023 gives nextIndex 1024, which wraps to 0.
                    mLatestIndex = nextIndex % 1024
                    readEnergyDataFromEnd(mLatestIndex)
                } else {
                    if (historyDataReadFinish) {
                        // While the backward read is still running, index answers are ignored;
                        // afterwards only a changed index triggers a read.
                        if (mLatestIndex != nextIndex % 1024)
                            readIncreaseEnergyData(mLatestIndex, nextIndex)
                    }
                }
            } else if (historyDataCommand?.s_cmd?.toByte() == frame.cmd)
                parseHistoryData(frame)
        }
    }

    private var historyDataCommand: CommandConfig? = null

    private fun parseHistoryData(frame: NbFrame) {
        val bs = frame.data ?: return
        if (bs.size < 1)
            return
        // Data is one leading byte followed by 4-byte records, so 121 bytes hold 30 records.
        val length = (bs.size - 1) / 4
        // Rebuilds the start from the high byte echoed in data[0] and the frame index as the low
        // byte, the reverse of readEnergyData: start 300 goes out as 1 and 44 and comes back as
        // 256 + 44.
        val startIndex = (bs[0] and 0xFF shl 8) or (frame.index and 0xFF)
        if (mReadedStartIndexs.contains(startIndex))
            return
        mReadedStartIndexs.add(startIndex)
        // A response starting at mLatestIndex answers an incremental read, not a backward one.
        if (mLatestIndex == startIndex) {
            val list = mutableListOf<Float>()
            // Records sit at offsets 1, 5, 9 and so on; this walks them from last to first and
            // reads each value as a little-endian 16-bit number from its first two bytes.
            var i = bs.size - 4
            while (i > 0) {
                val short = ((bs[i] and 0xFF) or (bs[i + 1].shl(8) and 0x00FF00)).toShort()
                // 0xFFFF, read as -1, marks an empty slot and is skipped.
                if (short.toInt() != -1) {
                    short.toFloat().run {
                        list.add(this)
                        dataList.add(0, this)
                    }
                }
                i -= 4
            }
            listeners.forEach { it.onAppendEnergyData(list) }
            // Moves the append point past this batch and wraps at 1024.
            mLatestIndex = (startIndex + length) % 1024
            return
        }
        var i = bs.size - 4
        var readMore = true
        while (i > 0) {
            val short = ((bs[i] and 0xFF) or (bs[i + 1].shl(8) and 0x00FF00)).toShort()
            // An empty slot found after values were collected means the history ends here; empty
            // slots before any value are skipped.
            if (short.toInt() == -1) {
                if (dataList.size != 0) {
                    readMore = false
                    break
                }
            } else
                dataList.add(short.toFloat())
            i -= 4
        }
        showDataIfNeeded()
        // A block cut short by the end of history finishes the read; otherwise its record count
        // comes off the remainder.
        if (readMore)
            remainEnergyLength -= length
        else
            remainEnergyLength = 0
        // Once finished, the whole list goes out unless an initial list was already delivered;
        // otherwise the next block ends just before this one's start.
        if (remainEnergyLength <= 0) {
            historyDataReadFinish = true
            if (!mDataShown) {
                mDataShown = true
                val initialList = ArrayList(dataList)
                listeners.forEach { it.onInitialEnergyData(initialList) }
            }
        } else
            readEnergyDataFromEnd(startIndex)
    }

    private var mDataShown = false

    /**
     * Reads from start up to end and adds 1024 when the ring wrapped: start 1020 and end 4 give 8
     * records.
     */
    fun readIncreaseEnergyData(start: Int, end: Int) {
        var increaseLength = end - start
        // A new read at this start replaces any earlier read seen there before the ring wrapped.
        mReadedStartIndexs.remove(start)
        if (increaseLength < 0)
            increaseLength += 1024
        readEnergyData(start, increaseLength)
    }

    fun readEnergyDataFromEnd(mLatestIndex: Int) {
        var latestIndex = mLatestIndex
        // Slot 0 counts as 1024 so reading continues from the top of the ring: latest 10 with 500
        // remaining reads 0..9, and the next call, at 0, reads 994..1023.
        if (latestIndex == 0)
            latestIndex = 1024
        val readLength = minOf(latestIndex, minOf(remainEnergyLength, maxCountInSingleOperation))
        readEnergyData(latestIndex - readLength, readLength)
    }

    fun readEnergyData(startIndex: Int, length: Int) {
        val cmd = historyDataCommand ?: return
        // The start's high byte and the record count travel as parameters, and the start's low
        // byte becomes the frame index.
        val param = byteArrayOf((startIndex shr 8).toByte(), length.toByte())
        val index = (startIndex and 0xFF).toByte()
        val board = device.getBoard(cmd.module) ?: return
        device.writeResponse(board, index, cmd.s_cmd.toByte(), cmd.r_cmd.toByte(), param)
    }

    private fun showDataIfNeeded() {
        if (mDataShown)
            return
        showData()
    }

    private fun showData() {
        val allDataSize = dataList.size
        // Delivers the first mQueryCount values once that many are held; with none held it clears
        // mDataShown; otherwise, when the backward read is done, it sends everything without
        // setting mDataShown.
        if (mQueryCount in 1..allDataSize) {
            mDataShown = true
            val initialList = ArrayList(dataList.subList(0, mQueryCount))
            listeners.forEach { it.onInitialEnergyData(initialList) }
        } else if (allDataSize == 0) {
            mDataShown = false
        } else if (remainEnergyLength <= 0) {
            val initialList = ArrayList(dataList)
            listeners.forEach { it.onInitialEnergyData(initialList) }
        }
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
        // Only history reads are resent on timeout; index queries are not.
        if (historyDataCommand?.s_cmd?.toByte() == command.cmd) {
            Log.d("chiemy", "onTimeout: resend")
            device.resend(command)
        }
    }

    private fun reset() {
        commandQueue?.pause()
        mLatestIndex = -1
        mReadedStartIndexs.clear()
        dataList.clear()
        // With 500 queried, showDataIfNeeded waits for a full 500 values or the end of history
        // before it sends the first initial list.
        mQueryCount = initialEnergyLength
        mDataShown = false
        historyDataReadFinish = false
        remainEnergyLength = mQueryCount
    }

    /**
     * Since stop clears started, a released manager can be started again, but it has no listeners
     * left.
     */
    override fun release() {
        Log.d(TAG, "release: ")
        stop()
        listeners.clear()
    }
}
