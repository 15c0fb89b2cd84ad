/*
 * A problem card with an empty title whose description is the adjust-signal text. Its "nb"-tagged
 * span is drawn blue and plain, and clicking it navigates to the "/device/hid_br_rssi_adjust"
 * route.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import androidx.core.content.ContextCompat

import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.tools.span.DslSpannableStringBuilderImpl
import cn.valsaro.tools.span.buildTagString

class NeedAdjustRssi(
    val context: Context,
) : AirlockProblem() {

    override val title: CharSequence
        get() = ""

    override val desc: CharSequence
        get() {
            val builder = DslSpannableStringBuilderImpl()
            builder.addText(context.getString(R.string.need_adjust_rssi)) {
                // the "nb" tagged part of the text is the clickable link
                buildTagString("nb") {
                    setColor(ContextCompat.getColor(context, R.color.color_blue))
                    setUnderLine(false)
                    setBold(false)
                    setItalic(false)
                    onClick {
                        // SpsAdjustRssi shows the same text but navigates to a different route.
                        DeviceApplication.navigate("/device/hid_br_rssi_adjust")
                    }
                }
            }
            return builder.build()
        }
}
