/*
 * Callback contract that receives a firmware update's state, result, firmware type, total progress
 * and current progress as one call.
 */
package cn.valsaro.commonlibs.route

interface FirmwareUpdateListener {
    fun onUpdate(state : Int, result : Int, firmwareType : String, totalProgress : Int, currentProgress : Int)
}
