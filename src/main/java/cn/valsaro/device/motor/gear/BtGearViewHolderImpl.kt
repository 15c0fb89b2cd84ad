/*
 * Extends the dynamic Bluetooth view holder so gear data can arrive either as a device response or
 * from GearCustomDataManager. While attached, the holder listens to the manager. A real response
 * with the matching command tag is kept as a template, and its data is stored in the manager by
 * command index before parsing. Pushed data is wrapped into a copy of that template and run
 * through the same onResponse path, so it is ignored until one real frame has arrived.
 */
package cn.valsaro.device.motor.gear

import android.content.Context
import android.view.View
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

open class BtGearViewHolderImpl<T : CommonViewConfig>(
    context: Context,
    view: View,
    config: T,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<T>(
    context,
    view,
    config, deviceServerId, deviceTag
), GearDataListener {

    private lateinit var mFrame: NbFrame

    /**
     * 单个参数的len
     */
    open var valueLen = 2

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        GearCustomDataManager.addDataListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        GearCustomDataManager.removeListener(this)
    }

    override fun onDataUpdate(id: String?, data: ByteArray) {
        // An update is skipped only when both ids are set and differ; a null id on either side
        // lets it through.
        if (null != id && config.id != null && config.id != id) {
            return
        }
        val device = attachDevice ?: return
        if (!this::mFrame.isInitialized) return
        val frame = mFrame
        // Header fields and the command come from the last real frame; only the payload is new.
        val frame1 = NbFrame.obtain(
            frame.length, frame.id, frame.cmd,
            frame.index, data
        )
        frame1.command = frame.command
        onResponse(device as NbBluetoothDevice, frame1)
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        //检查必须的字段
        val tag = frame.command?.tag ?: return
        val data = frame.data ?: return
        if (tag != config.commandName) return
        // Saved before the index check, so later pushed data can reuse this frame even when
        // index() is null.
        mFrame = frame
        val index = frame.command?.index() ?: return
        GearCustomDataManager.setGearData(index, data)
        parseStart(config, valueLen){sourceV, minV ->
            addMcuParam(config, data, sourceV, minV)
        }
    }

}
