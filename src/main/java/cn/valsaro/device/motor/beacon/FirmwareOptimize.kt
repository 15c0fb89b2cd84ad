/*
 * Airlock problem entry that points to a firmware update. It exists only when the device's
 * firmware bundle has a part tagged "airlock". The companion factory does the lookup by serial
 * number, and desc ends in a clickable part name that opens the firmware preview.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.fwupdate.getFirmware
import cn.valsaro.device.fwupdate.showFirmwarePreview
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

class FirmwareOptimize(val context: Context, val firmware: FirmwareBundle, val part: FirmwareBundle.Firmware) : AirlockProblem() {
    override val title: CharSequence
        get() = ""

    /**
     * Rebuilt on every read: the format text followed by the part name and the firmware label; a
     * null partName leaves only the label as the link.
     */
    override val desc: CharSequence
        get() {
            val text = SpannableStringBuilder()
            val firmwareFormat = context.getString(R.string.airlock_firmware_format)
            val name = (part.partName ?: "") + context.getString(R.string.firmware)
            text.append(firmwareFormat).append(name)
            val sp = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A transparent highlight stops the tap from leaving a tinted background on
                    // the TextView.
                    if (widget is TextView) {
                        (widget as TextView).highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
                    }
                    showFirmwarePreview(firmware)
                }

                // Draws the link in blue without the default underline or shadow.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.color_blue)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }
            // name was just appended, so indexOf finds it and start is never -1.
            val start = text.toString().indexOf(name)
            text.setSpan(sp, start, start + name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return text
        }

    companion object {
        /**
         * Returns null when the device has no serial, no bean for that serial, no firmware, or no
         * valid part whose tags contain "airlock"; the first matching part is used.
         */
        fun checkFirmwareOptimize(context: Context, device: DynamicDevice): FirmwareOptimize? {
            val bean = device.sn?.let { DeviceManager.getDeviceBeanWithSn(it) }
            val firmware = bean?.getFirmware() ?: return null
            val part = firmware.validFirmwares?.firstOrNull { it.partTags?.contains("airlock") == true }
            part ?: return null
            return FirmwareOptimize(context, firmware, part)
        }
    }
}
