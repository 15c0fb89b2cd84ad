/*
 * Callback receiving a shared location and an optional sn, null by default.
 */
package cn.valsaro.device.base

import cn.valsaro.library.map.location.NBLocation

interface MapShareDataListener {
    fun onMapShare(location: NBLocation, sn: String? = null)
}
