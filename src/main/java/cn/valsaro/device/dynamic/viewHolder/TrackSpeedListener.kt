package cn.valsaro.device.dynamic.viewHolder

/**
 * Implemented by objects registered through addSpeedListener to receive speed updates.
 */
interface TrackSpeedListener {
    // 速度变化回调
    fun onSpeedChanged(speed: Float)
}
