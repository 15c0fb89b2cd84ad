/*
 * Callback that receives the gear buffer bytes after an edit, together with the edited id.
 */
package cn.valsaro.device.motor.gear

/**
 * 标准档位mcu数据改变回调
 */
interface GearDataListener {
    fun onDataUpdate(id: String?, data: ByteArray)
}
