/*
 * Keeps one file-level list of TrackSpeedListener objects; adding skips listeners already present,
 * and removing drops one match.
 */
@file:JvmName("TrackSpeedViewControllerKt")

package cn.valsaro.device.dynamic.viewHolder

private val speedListeners = arrayListOf<TrackSpeedListener>()


fun addSpeedListener(listener: TrackSpeedListener) {
    if (!speedListeners.contains(listener)) speedListeners.add(listener)
}

fun removeSpeedListener(listener: TrackSpeedListener) {
    speedListeners.remove(listener)
}
