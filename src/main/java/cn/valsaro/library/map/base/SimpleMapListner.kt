/*
 * Implements every MapListener callback as a no-op, so subclasses override only the events they
 * need.
 */
package cn.valsaro.library.map.base

import cn.valsaro.library.map.location.NBLocation

/**
 * 空实现，方便覆盖需要的方法
 */
abstract class SimpleMapListner : MapListener {

    override fun onMapLoaded() {
    }

    override fun onMapCameraChangeFinish(location: NBLocation,zoom: Float?) {
    }

    override fun onTrackDrawFinish() {
    }

    override fun onTrackPlayFinish() {
    }
}
