/*
 * Maps a switch setting onto bits of the shared gear byte buffer in GearCustomDataManager instead
 * of sending it as a Bluetooth command. writeByBt computes a Short from the on/off command config
 * and the current flag, then writes it at the offset given by parseStart. The holder registers as
 * a GearDataListener only while its view is attached. Buffer updates are turned into synthetic
 * frames and passed through onResponse, which caches the frame in mFrame and records this
 * setting's bytes with addMcuParam.
 */
package cn.valsaro.device.motor.gear

import android.content.Context
import android.view.View

import cn.valsaro.device.dynamic.viewHolder.DynamicSwitchSettingViewSubHolder
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

class GearCacheSwitchViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String
) :
    DynamicSwitchSettingViewSubHolder<T>(context, config, deviceServerId, deviceTag),
    GearDataListener {

    lateinit var mFrame: NbFrame

    /**
     * The value comes from one of two paths. When the command config has data, that data is merged
     * with the current flag under the command's own mask. When it has none and useFlag is set, the
     * bits of the transform mask are toggled in the current flag. Every other case leaves data
     * null.
     */
    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        val mFlag = mFlag
        val commandConfig = if (on) config!!.on else config!!.off
        var data = commandConfig?.data
        var mask = commandConfig?.mask
        // empty 不写bt，只缓存数据
        if (data != null) {
            // 先搜索指令自带的mask
            if (mask != null) {
                // Infix and/or evaluate left to right, so this is (mask and mFlag) or data.
                // Without a current flag the result is null and nothing is written.
                data = if (mFlag != null) mask and mFlag or data else null
            }
        }
        // 没搜索到开关指令，查询当前转台参数的mask
        else if (useFlag && mFlag != null) {
            if (mask == null) {
                mask = config!!.value?.transform?.mask?.toShort()
            }
            if (mask != null) {
                // This toggles the masked bits. For example, with flag 0x0004 and mask 0x0004 the
                // result is 0x0000, and with flag 0x0000 and mask 0x0004 it is 0x0004.
                data = if (mFlag and mask == 0.toShort()) {
                    mFlag or mask
                } else {
                    mFlag and mask.inv()
                }
            } else {
                data = null
            }
        } else {
            data = null
        }
        // A null data reaches replaceMcu, which returns early, so the buffer stays unchanged.
        if (attachDevice != null) {
            parseStart(config!!) { start, len ->
                updateData(config!!.id, start, data)
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        GearCustomDataManager.addDataListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        GearCustomDataManager.removeListener(this)
    }

    /**
     * The update is ignored only when both ids are present and differ. A null id from the manager
     * is accepted by every holder.
     */
    override fun onDataUpdate(id: String?, data: ByteArray) {
        if (id != null && config!!.id != null && config!!.id != id) {
            return
        }
        // mFrame is set only after onResponse has seen a frame whose tag matches commandName.
        // Until then, buffer updates cannot be replayed.
        if (attachDevice != null && ::mFrame.isInitialized) {
            val frame =
                NbFrame.obtain(
                    mFrame.length,
                    mFrame.id,
                    mFrame.cmd,
                    mFrame.index,
                    data
                )
            frame.command = mFrame.command
            onResponse(attachDevice!! as NbBluetoothDevice, frame)
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val command = frame.command ?: return
        val tag = command.tag ?: return
        val data = frame.data ?: return
        if (tag == config!!.commandName) {
            // This keeps the header of the latest matching frame, synthetic or real, so
            // onDataUpdate can rebuild frames around new data.
            mFrame = frame
            parseStart(config!!) { start, len ->
                addMcuParam(config!!, data, start, len)
            }
        }
    }
}
