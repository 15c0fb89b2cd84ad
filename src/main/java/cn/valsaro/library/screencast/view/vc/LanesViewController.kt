/*
 * Builds and updates the lane-guidance view. getView creates a LanesView, keeps it, and styles it
 * from viewInfo. The background comes from the style data or falls back to bgColor. The 2_4_1 and
 * d1x styles get divider settings, and a corner radius gives a rounded background.
 * onNaviInfoUpdate passes each update's lane icons to that view and does nothing until getView has
 * run.
 */
package cn.valsaro.library.screencast.view.vc

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View

import cn.valsaro.library.screencast.view.LanesView
import cn.valsaro.screencast.ViewInfo

/**
 * bgColor is the fallback background when the style data has no color. entireBg is passed to
 * setEntireBg on every view this controller creates.
 */
internal class LanesViewController(
    val bgColor: Int = Color.parseColor("#FF2E70FF"),
    val entireBg: Boolean = false
) : NaviInfoViewController {
    private var lanesView: LanesView? = null

    override fun getView(context: Context, viewInfo: ViewInfo): View {
        // Only the 2_4_1 and d1x styles count as fill. LanesView receives the negation, so for
        // those two styles its second argument is false.
        val fill = viewInfo.style == "2_4_1" || viewInfo.style == "d1x"

        return LanesView(context, fill == false).apply {
            this@LanesViewController.lanesView = this

            setEntireBg(entireBg)

            val backgroundColor = viewInfo.ui_style?.backgroundColor?.let {
                Color.parseColor(it)
            } ?: bgColor

            setBackgroundColor(backgroundColor)

            // Fill styles set the divider top to 0.1, the bottom to 1 and the color to white.
            // Other styles keep LanesView's own values.
            if (fill) {
                dividerTopPosition = 0.1f
                dividerBottomPosition = 1f
                dividerColor = Color.parseColor("#FFFFFF")
            }

            // A corner radius swaps the flat background for a rounded ShapeDrawable of the same
            // color. RoundRectShape takes x and y radii for the top-left, top-right, bottom-right
            // and bottom-left corners in that order, so 2_4_1 rounds only the top two corners.
            viewInfo.ui_style?.let { viewStyle ->
                viewStyle.cornerRadius?.let { cornerRadius ->
                    ShapeDrawable().let { shape ->
                        shape.shape = RoundRectShape(
                            if (viewInfo.style == "2_4_1") {
                                floatArrayOf(
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    cornerRadius,
                                    0F,
                                    0F,
                                    0F,
                                    0F
                                )
                            } else {
                                FloatArray(8) { cornerRadius }
                            },
                            null,
                            null
                        )
                        shape.paint.color = backgroundColor
                        background = shape
                    }
                }
            }

        }
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        lanesView?.setData(naviInfo.lanesIcon)
    }
}
