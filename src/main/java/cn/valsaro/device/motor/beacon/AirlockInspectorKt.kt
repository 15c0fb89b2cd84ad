/*
 * Builds the bond-missing description with a tappable tag. Tapping it runs the given callback or,
 * by default, navigates to the HID pairing page.
 */
@file:JvmName("AirlockInspectorKt")

package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.tools.span.NBTag
import cn.valsaro.tools.span.tagText

fun getHidBrBondMissDesc(context: Context, clickEvent: (() -> Unit)? = null): CharSequence {
    val stylizedSpan = NBTag()
    if (clickEvent != null) {
        stylizedSpan.onClick = clickEvent
    } else {
        stylizedSpan.onClick = { DeviceApplication.navigate("/device/hid_bt_pair") }
    }
    return tagText(context, R.string.nb_airlock_bond_miss_desc, listOf(stylizedSpan))
}
