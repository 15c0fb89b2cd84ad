/*
 * Process-wide store for the current device's gear data. It holds the main gear byte buffer,
 * per-id data for other gears, string parameter maps and a checked-mode count. Byte edits made
 * through replaceMcu or putOtherGearData are pushed to every registered GearDataListener.
 */
package cn.valsaro.device.motor.gear

import cn.valsaro.device.getDeviceTag
import android.graphics.Point

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.nbbluetooth.toByteArray

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object GearCustomDataManager {
    private var mGearData: ByteArray? = null
    val extraParams = mutableMapOf<String, Any>()
    val shareMcuParams = mutableMapOf<String, Any>()
    val shareOtherParams = mutableMapOf<String, String>()
    private val modeCacheMap = ConcurrentHashMap<String, Boolean>()
    /**
     * Writes the number of checked modes under "$gear_count" in the data map for the current
     * device tag. It does nothing when there is no current device.
     */
    private fun updateModeCount() {
        val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return
        val tag = deviceBean.getDeviceTag()
        val map = DeviceDataManager.getDataMap(tag)
        map["\$gear_count"] = modeCount
    }

    private val modeCount: Int
        get() = modeCacheMap.filter { it.value }.size

    fun putModeValue(key: String, isCheck: Boolean) {
        modeCacheMap[key] = isCheck
        updateModeCount()
    }


    private var otherGearDataMap =
        ConcurrentHashMap<String, Pair<String, ByteArray>>() // key-id 值-(commandName, data)

    /**
     * A copy-on-write list lets a listener add or remove itself, for example on view detach, while
     * a notification loop is iterating.
     */
    private val listeners = CopyOnWriteArrayList<GearDataListener>()

    fun setGearData(startIndex: Byte, array: ByteArray?) {
        array ?: return
        // When the buffer is still null, contentEquals is false, so the first array is always
        // stored. The array is copied so later changes by the caller do not alter the buffer.
        if (array.contentEquals(mGearData)) return
        mGearData = ByteArray(array.size)
        System.arraycopy(array, 0, mGearData, 0, array.size)
    }

    fun clearAllGearData() {
        // Listeners are not notified here, and the mode cache and shareMcuParams are kept.
        mGearData = null
        otherGearDataMap.clear()
        extraParams.clear()
    }

    // 更新某一段的缓冲字节数据
    fun replaceMcu(id: String, index: Int, data: Short?) {
        data ?: return
        replaceMcu(id, index, data.toByteArray())
    }

    fun replaceMcu(id: String, index: Int, newArray: ByteArray) {
        val gearData: ByteArray = mGearData ?: return
        // The slice must fit entirely inside the buffer. In a 10-byte buffer, 2 bytes at index 8
        // are written, while index 9 is skipped silently.
        if (index >= 0 && index + newArray.size <= gearData.size) {
            System.arraycopy(newArray, 0, gearData, index, newArray.size)
            // Listeners receive the live buffer itself, not a copy.
            updateData(id, gearData)
        }
    }

    private fun updateData(id: String, array: ByteArray) {
        listeners.forEach {
            it.onDataUpdate(id, array)
        }
    }

    val gearData: ByteArray?
        get() = mGearData

    var mGearName: String = ""
    var mPointArray: ArrayList<android.graphics.Point> = ArrayList()

    // 更新其他档位数据
    fun putOtherGearData(
        id: String?,
        command: String?,
        dataArray: ByteArray
    ) {
        if (id == null) return
        val copy = dataArray.copyOf()
        // A known id keeps its stored command and gets the new bytes, or returns early when they
        // are unchanged. An unknown id is stored only if a command is given. Either way, the
        // extraParams entry is set and listeners are notified.
        if (otherGearDataMap.containsKey(id)) {
            val pair = otherGearDataMap[id]
            if (pair != null) {
                if (copy.contentEquals(pair.second)) {
                    return
                }
                otherGearDataMap[id] = Pair(pair.first, copy)
            }
        } else if (command != null) {
            otherGearDataMap[id] = Pair(command, copy)
        }
        // Bytes are stored as signed decimals, so [1, -2] becomes "1,-2".
        extraParams[id] = copy.joinToString(separator = ",")
        updateData(id, copy)
    }

    /**
     * This returns the live map, not a snapshot.
     */
    fun getOtherGearData(): ConcurrentHashMap<String, Pair<String, ByteArray>> {
        return otherGearDataMap
    }

    fun addDataListener(listener: GearDataListener) {
        listeners.run {
            if (contains(listener)) return
            add(listener)
        }
    }

    fun removeListener(listener: GearDataListener) {
        listeners.remove(listener)
    }

}
