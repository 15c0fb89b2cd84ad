/*
 * Shows an SVGA animation sized to the screen width and steps it to a position taken from
 * KartTurnEvent percentages on the event bus. The subscription starts at init, restarts on attach
 * if no longer active, and is cancelled on detach. The latest percentage is kept so it can be
 * reapplied once a network load finishes. The icon is either a network URL, completed with a dark
 * or light suffix, or an asset path resolved to a local uri.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils

import com.opensource.svgaplayer.SVGAImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TurningSvgaViewHolder(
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
    /**
     * Null until the first KartTurnEvent arrives.
     */
    private var mPercentage: Double? = null
    private val svgaView = view as SVGAImageView
    private var eventJob: Job? = null

    init {
        val w = DisplayUtils.getScreenWidth(context)
        // Height is a fixed ratio of the width. For example, a 1080px screen gives 1080 *
        // 0.85333335 = 921.6, truncated to 921.
        val h = (w * 0.85333335f).toInt()
        svgaView.layoutParams = ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(context), h)
        config.icon?.let { load(it) }
        startEvents()
    }

    private fun startEvents() {
        eventJob = view.getLifecycleScope().launch {
            NBEvent.receive {
                // Other event types are ignored.
                if (it is KartTurnEvent) {
                    mPercentage = it.percentage
                    stepTo(it.percentage)
                }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Restarts only when there is no job or it has ended, so two collectors never run at once.
        if (eventJob?.isActive != true) startEvents()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        eventJob?.cancel()
    }

    private fun stepTo(percentage: Double) {
        val scope: CoroutineScope = view.getLifecycleScope()
        // stepToPercentage touches the view, so it runs on the Main dispatcher.
        scope.launch(Dispatchers.Main) {
            svgaView.stepToPercentage(percentage, false)
        }
    }

    private fun load(svgaPath: String) {
        if (URLUtil.isNetworkUrl(svgaPath)) {
            // For example, "base/wheel" becomes "base/wheel_dark.svga" in dark mode and
            // "base/wheel.svga" otherwise.
            val url = "$svgaPath${if (context.isDarkMode()) "_dark.svga" else ".svga"}"
            svgaView.loadNet(url, false) {
                // A turn event may arrive before the download finishes, so the stored percentage
                // is applied once loading completes.
                mPercentage?.let {
                    svgaView.stepToPercentage(it, false)
                }
            }
        } else {
            coroutineScope().launch {
                // A null result or one that resolves to a network URL is skipped, so only local
                // files reach loadFile.
                this@TurningSvgaViewHolder.getAssetImageUri(svgaPath)
                    ?.takeIf { !URLUtil.isNetworkUrl(it) }
                    ?.let {
                        svgaView.loadFile(it, false)
                    }
            }
        }
    }
}
