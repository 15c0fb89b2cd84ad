/*
 * Defines callbacks for clicks on a range's start and end.
 */
package cn.valsaro.device.dynamic.viewHolder

interface IRangeListener{
    fun onStartClick()

    fun onEndClick()
}
