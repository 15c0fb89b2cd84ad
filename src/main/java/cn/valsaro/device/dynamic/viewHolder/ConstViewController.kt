/*
 * Sends a one-byte count, taken from the config's global value, to the result callback the first
 * time the view becomes visible. If the callback is assigned after that, it gets the count right
 * away. Either path goes through updateCount.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.library.nbbluetooth.hexString

class ConstViewController(context: Context, config: IotUploadDataConfig, deviceId: Int, deviceTag: String)
    : IotUploadDataViewController(context, config, deviceId, deviceTag) {

    private var preVisibleState: Boolean? = null

    override var resultCallback: ((controller: IotUploadDataViewController, resultMap: Map<Int, String>) -> Unit)? = null
        set(value) {
            field = value
            // preVisibleState is only ever set to true, so this waits until the view has been
            // visible at least once.
            if (preVisibleState == true) {
                updateCount()
            }
        }

    override fun onVisibleChange(visible: Boolean) {
        // Only the first switch to visible triggers an update, because preVisibleState is never
        // reset to false here.
        if (visible && preVisibleState != visible) {
            preVisibleState = visible
            updateCount()
        }
        super.onVisibleChange(visible)
    }

    fun updateCount() {
        // A missing or non-numeric global value falls back to 10. toByte keeps only the low 8
        // bits, so for example 300 is sent as 44.
        val count = config.globalValue?.toIntOrNull() ?: 10
        resultCallback?.invoke(this, mapOf(0 to byteArrayOf(count.toByte()).hexString("")))
    }
}
