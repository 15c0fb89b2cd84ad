/*
 * Ties the Bluetooth dynamic view to SeekBarConfig and adds nothing else, so subclasses still
 * supply initView.
 */
package cn.valsaro.library.bluetooth.dynamic.view

import android.content.Context
import android.view.View
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig

abstract class DynamicSeekBar<T : SeekBarConfig>(context: Context, view: View, config: T, attachDeviceServerId: Int, deviceTag: String) :
    BtDynamicView<T>(context, view, config, attachDeviceServerId, deviceTag)
