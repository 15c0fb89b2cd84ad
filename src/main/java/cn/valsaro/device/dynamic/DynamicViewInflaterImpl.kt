/*
 * Implements the library's DynamicViewInflater by forwarding every inflate request, with its
 * arguments unchanged, to DynamicViewModels.generateView.
 */
package cn.valsaro.device.dynamic

import android.view.View
import android.view.ViewGroup
import cn.valsaro.library.bluetooth.dynamic.DynamicViewInflater

class DynamicViewInflaterImpl : DynamicViewInflater {

    override fun inflate(
        parent: ViewGroup,
        viewType: String,
        viewConfigJson: String,
        deviceId: Int,
        deviceTag: String
    ): View? {
        return DynamicViewModels.generateView(parent, viewType, viewConfigJson, deviceId, deviceTag)
    }
}
