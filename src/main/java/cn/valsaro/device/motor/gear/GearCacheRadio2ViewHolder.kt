/*
 * Shows one choice as a selectable item that can only be switched on, which makes it act like one
 * button in a radio group. Instead of sending commands straight to the device, writeByBt works out
 * the data word and stores it in GearCustomDataManager. While the view is attached, it listens to
 * that manager. onDataUpdate turns shared data into a frame built from the last matching device
 * reply and feeds it through onResponse. onResponse stores the reply's data, keeps the frame as a
 * template, and writes a parsed summary into shareOtherParams.
 */
package cn.valsaro.device.motor.gear

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import cn.valsaro.commonres.databinding.LayoutSingleSelect2Binding
import cn.valsaro.device.dynamic.viewHolder.CustomDynamicSwitchViewHolder
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.toByteArray

import com.bytedance.applog.tracker.Tracker

import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

class GearCacheRadio2ViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val binding: LayoutSingleSelect2Binding =
        LayoutSingleSelect2Binding.inflate(LayoutInflater.from(context)),
) : CustomDynamicSwitchViewHolder<SwitcherViewConfig>(
    context, binding.root, config, deviceServerId, deviceTag
), GearDataListener {

    /**
     * This is set only by onResponse when a reply's tag matches commandName. Until then,
     * onDataUpdate ignores updates.
     */
    lateinit var mFrame: NbFrame

    init {
        if (config.title.isNullOrEmpty()) {
            //占位不显示
            view.visibility = View.INVISIBLE
        }
        binding.tvSelectTitle.text = getTitle() ?: ""
        config.icon?.let { loadImage(it, binding.img) }
        view.setOnClickListener {
            Tracker.onClick(it)
            // An item that is already on ignores taps, so a tap can only switch it on.
            if (currentState) {
                return@setOnClickListener
            }
            sendSwitchCommand(true)
        }
    }

    override fun onSwitch(on: Boolean) {
        view.isSelected = on
    }

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        val mFlag = this.mFlag //使用指定标记的参数
        val currentCmdConfig = if (on) config.on else config.off
        var data = currentCmdConfig?.data
        var mask: Short? = currentCmdConfig?.mask
        if (data != null) {
            if (mask != null) {
                //当前使用标记
                data = if (mFlag != null) (data or (mask and mFlag)).toShort() else null
            }
        } else if (useFlag && mFlag != null) {
            if (mask == null) mask = (config.value?.transform?.mask)?.toShort()
            if (mask != null) {
                // This toggles the masked bits of the flag. With flag 0x01 and mask 0x04 the
                // result is 0x05, and with flag 0x05 and mask 0x04 it is 0x01.
                data = if ((mFlag and mask).toInt() == 0) {
                    (mFlag or mask).toShort()
                } else
                    (mFlag and mask.inv()).toShort()
            }
        }
        if (this.attachDevice != null && currentCmdConfig?.command != null && data != null) {
            // Data is stored under config.on's command even when the off command was chosen.
            GearCustomDataManager.putOtherGearData(config.id, config.on?.command, data.toByteArray())
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Registering only while attached keeps detached views from getting shared data updates.
        GearCustomDataManager.addDataListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        GearCustomDataManager.removeListener(this)
    }

    override fun onDataUpdate(id: String?, data: ByteArray) {
        // An update is dropped only when both ids are present and they differ, so a null id on
        // either side lets it through.
        if (id != null && config.id != null && config.id != id) return //非当前id
        if (this.attachDevice != null && ::mFrame.isInitialized) {
            val frame =
                NbFrame.obtain(mFrame.length, mFrame.id, mFrame.cmd, mFrame.index, data).apply {
                    command = mFrame.command
                }
            this.onResponse(this.attachDevice as NbBluetoothDevice, frame)
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (frame.command?.tag == null) return
        val data = frame.data ?: return
        if (frame.command!!.tag == config.commandName) {
            // This frame becomes the template that onDataUpdate later rebuilds.
            mFrame = frame
            //存储参数
            GearCustomDataManager.putOtherGearData(config.id, config.on?.command, data)
            parseStart(config) { i, j ->
                config.id?.let { GearCustomDataManager.shareOtherParams[it] = "$i,$j,${data.joinToString(",")}" }
            }
        }

    }
}
