/*
 * A span in an alert's text that opens the web page at the link's href, resolved through the
 * device config's strings. It is drawn in blue without an underline.
 */
package cn.valsaro.device

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.LinkConfig

class LinkClickableSpan(
    private val deviceConfig: DynamicDeviceConfig,
    private val link: LinkConfig
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // The href is resolved on each click from the config and link the span holds.
        DeviceApplication.navigate("/web/main", Bundle().apply {
            putString(
                "web_url",
                DynamicConfigManager.getInstance().getString(deviceConfig, link.href)
            )
        })
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(DeviceApplication.context, R.color.color_blue)
        ds.isUnderlineText = false
    }
}
