/*
 * Builds a horizontal traffic bar from a SeekBar, a multi-color background and a round dot. Each
 * traffic segment gets one background section, sized by its share of the total length. The
 * progress drawable overlays the traveled-path color, and a round dot ImageView moves with
 * progress. getView must run first, because update and setProgress depend on the stored viewInfo
 * and views. getView seeds the bar with one full-length smooth segment.
 */
package cn.valsaro.mapcapture

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import cn.valsaro.library.navi.NBTrafficStatus
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.NaviInfoViewController
import cn.valsaro.screencast.ViewInfo

class TrafficProgressViewController: NaviInfoViewController {
    private var viewInfo: ViewInfo? = null
    private var parent: FrameLayout? = null
    private var seekBar: SeekBar? = null
    private var dotIv: ImageView? = null

    override fun getView(context: Context, viewInfo: ViewInfo): View {
        this.viewInfo = viewInfo
        return FrameLayout(context).also { parent = it }.apply {
            // When the style gives no background color, it falls back to #101010.
            setBackgroundColor(Color.parseColor(viewInfo.ui_style?.backgroundColor ?: "#101010"))
        }.also { layout ->
            val height = viewInfo.position.height.toInt()
            SeekBar(context).also { seelBar ->
                seelBar.progressDrawable = viewInfo.ui_style?.traveledPathColor?.let { borderColor ->
                    ScaleDrawable(ColorDrawable(Color.parseColor(borderColor)), Gravity.START, 1f, -1f)
                }
                // The min and max height setters are only available on API 29 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    seelBar.maxHeight = height
                    seelBar.minHeight = height
                }
                // The padding is a fifth of the height, top and bottom. For example, a height of
                // 40 gives 8 each, leaving a 24 px track.
                val padding = height / 5
                seelBar.setPadding(0, padding, 0, padding)
            }.also { seelBar ->
                layout.addView(seelBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                // The thumb is removed because the dot ImageView marks the position instead.
                seelBar.thumb = null
                seekBar = seelBar
            }
            // 进度点
            ImageView(context).also { iv ->
                iv.setImageDrawable(CircleDrawable(height))
            }.also { iv ->
                layout.addView(iv, FrameLayout.LayoutParams(height, height))
                dotIv = iv
            }
        }.also {
            // This seeds one smooth segment (status 1) covering the whole bar until real data
            // arrives.
            update(listOf(NBTrafficStatus().apply {
                length = 100
                status = 1
            }))
        }
    }

    fun update(status: List<NBTrafficStatus>) {
        // An empty list keeps the previous background. Before getView has run, viewInfo is null
        // and the update is skipped.
        if (status.isEmpty()) return
        val uiStyle = viewInfo?.ui_style ?: return
        val totalLength = status.fold(0) { sum, s ->
            sum + (s.length)
        }
        MultiColorDrawable().also { drawable ->
            seekBar?.also { seekBar ->
                drawable.setPadding(seekBar.paddingStart, seekBar.paddingTop, seekBar.paddingEnd, seekBar.paddingBottom)
            }
        }.also { drawable ->
            status.forEach {
                // Status codes 0 to 4 map to the style colors; an unknown code or a missing color
                // falls back to #00ff00.
                val c = when(it.status) {
                    0 -> uiStyle.unknownPathColor
                    1 -> uiStyle.smoothPathColor
                    2 -> uiStyle.slowPathColor
                    3 -> uiStyle.jamPathColor
                    4 -> uiStyle.seriousJamPathColor
                    else -> null
                } ?: "#00ff00"

                // Each section's width is its fraction of the total; for example, lengths 30 and
                // 70 give 0.3 and 0.7.
                drawable.addColorSection(
                    Color.parseColor(c),
                    it.length / totalLength.toFloat()
                )
            }
        }.also { drawable ->
            seekBar?.background = drawable
        }
    }

    /**
     * Progress is treated as 0 to 100. The dot is height wide, so it travels width minus height.
     * For example, width 300, height 20 and progress 50 give a translation of 140.
     */
    fun setProgress(progress: Int) {
        seekBar?.progress = progress
        parent?.let { parent ->
            dotIv?.translationX =
                (progress * (parent.width - parent.height)/100f)
        }
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {

    }


}
