/*
 * Shows an SVGA animation as wide as the screen minus 25dp side margins, with a height in fixed
 * proportion to the screen width. It loads only when the config source format is "svga". Network
 * URLs get a dark-mode or light file suffix. Other paths are resolved to an asset location inside
 * coroutineScope() and loaded from file.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup
import android.webkit.URLUtil
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.launch

class SvgaViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : DynamicViewHolderImpl<CommonViewConfig>(
    context,
    SVGAImageView(context),
    config,
    attachDeviceServerId,
    deviceTag
) {

    private val svgaView: SVGAImageView

    init {
        svgaView = view as SVGAImageView
        val height =
            (DisplayUtils.getScreenWidth(context) * 0.5476923f).toInt()
        val margin = DisplayUtils.dp2px(25)
        svgaView.layoutParams =
            ViewGroup.MarginLayoutParams(DisplayUtils.getScreenWidth(context) - 2 * margin, height).apply {
                setMargins(margin, 0, margin, 0)
            }
        config.source?.let {
            it.uri?.let { path ->
                if (it.format == "svga") {
                    load(path)
                }
            }
        }
    }

    private fun load(svgaPath: String) {
        if (URLUtil.isNetworkUrl(svgaPath)) {
            // The URL is a base without extension. A base ending "anim" becomes "anim_dark.svga"
            // in dark mode and "anim.svga" otherwise.
            val path = svgaPath + if (context.isDarkMode()) "_dark.svga" else ".svga"
            svgaView.loadNet(path, true)
        } else {
            coroutineScope().launch {
                val path = getAssetImageUri(svgaPath)
                // The path loads only if it resolves to something non-null that is not a network
                // URL; otherwise nothing is shown.
                if (path != null && !URLUtil.isNetworkUrl(path)) {
                    svgaView.loadFile(path, true)
                }
            }
        }
    }
}
