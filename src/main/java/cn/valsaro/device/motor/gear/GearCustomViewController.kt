/*
 * Shared helpers that connect a view config to the gear buffer. parseStart reads a byte offset and
 * length from the config's parse string, updateData writes a Short there, and addMcuParam records
 * the slice as string parameters.
 */
package cn.valsaro.device.motor.gear

import android.util.Log

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

const val TAG = "DynamicCacheVH"

fun updateData(id: String?, start: Int, data: Short?) {
    id ?: return
    val toString = GearCustomDataManager.gearData.contentToString()
    Log.d(TAG, "updateData $toString")
    GearCustomDataManager.replaceMcu(id, start, data)
}


// 关联标准档位参数，获取start和len
fun parseStart(
    config: CommonViewConfig,
    defaultLen: Int? = 2,
    callback: (start: Int, len: Int) -> (Unit)
) {
    val parse = config.value?.transform?.parse ?: return
    var len = defaultLen ?: 2 // default
    // The second comma field is the start and the third is the length. For example, "x, 4, 2"
    // gives start 4 and length 2. Missing fields default to start 0 and the default length, and a
    // non-numeric field throws NumberFormatException.
    val parseList = if (parse.isNotEmpty() && parse.isNotBlank()) {
        parse.split(",".toRegex())
            .toTypedArray()
    } else {
        null
    }
    val startStr = parseList?.getOrNull(1)?.trim()
    val start = if (startStr != null) startStr.toInt() else 0
    val lenString = parseList?.getOrNull(2)?.trim()
    if (lenString != null) {
        len = lenString.toInt()
    }
    callback(start, len)
}

fun addMcuParam(config: CommonViewConfig, gearData: ByteArray, start: Int, len: Int = 2) {
    config.id ?: return
    // The range must lie within gearData, otherwise copyOfRange throws. For example, start 4,
    // length 2 and bytes [0, 5] store "0,5" and "4,2,0,5".
    val range = gearData.copyOfRange(start, start + len)
    GearCustomDataManager.extraParams[config.id!!] =
        range.joinToString(separator = ",")
    GearCustomDataManager.shareMcuParams[config.id!!] = // id,start,len,data
        "$start,$len," + range.joinToString(separator = ",")
}
