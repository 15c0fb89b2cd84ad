/*
 * Builds and updates a panel that shows remaining distance, remaining duration and arrival time
 * for a screen-cast layout. getView picks one of three bindings by viewInfo.style and scales the
 * text by the ratio of the view's width to its origin's width. It then applies any font size,
 * background color, subview list and corner radius from the style data. Each getView call stores
 * only the binding for its style, so onNaviInfoUpdate writes text only into bindings that have
 * been created. Before any getView call every binding is null and updates do nothing.
 */
package cn.valsaro.library.screencast.view.vc

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.library.screencast.view.NaviScreenCastLayoutInflater
import cn.valsaro.library.screencast.view.R
import cn.valsaro.library.screencast.view.databinding.LayoutDistanceInfo241Binding
import cn.valsaro.library.screencast.view.databinding.LayoutDistanceInfoBinding
import cn.valsaro.library.screencast.view.databinding.LayoutDistanceInfoF43Binding
import cn.valsaro.screencast.ViewInfo

import com.google.gson.JsonElement

import java.text.SimpleDateFormat
import java.util.Calendar

internal class DistanceInfoViewController : NaviInfoViewController {
    /**
     * Set only by the default branch of getView. It is also the only binding whose visibility
     * onNaviInfoUpdate changes.
     */
    private var viewBinding: LayoutDistanceInfoBinding? = null
    private var viewBinding241: LayoutDistanceInfo241Binding? = null
    private var viewBindingF43: LayoutDistanceInfoF43Binding? = null
    private val dateFormat = SimpleDateFormat("HH:mm")

    @Suppress("DEPRECATION")
    override fun getView(context: Context, viewInfo: ViewInfo): View {
        // Ratio of this view's width to its origin entry's width, or 1 when there is no origin.
        // For example, 600 over 400 gives 1.5, so a 20 px dimension becomes 30 px.
        val scale = viewInfo.position.width.toFloat() / (viewInfo.origin?.position ?: viewInfo.position).width
        val viewToStyle: ConstraintLayout
        // Any style other than "2_4_1" or "f43", including null, falls to the else branch and uses
        // the default layout.
        when (viewInfo.style) {
            "2_4_1" -> {
                val viewBinding = LayoutDistanceInfo241Binding.inflate(LayoutInflater.from(context))
                viewBinding241 = viewBinding
                viewBinding.tvDistance.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.distance_info_text_size) * scale
                )
                viewBinding.tvDuration.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.distance_info_text_size) * scale
                )
                // The divider width is 2 px times the scale, truncated to an int: a scale of 1.5
                // gives 3 px, and a scale of 0.4 gives 0. Assigning layoutParams back is what
                // makes the view apply the new width.
                viewBinding.divider.layoutParams = viewBinding.divider.layoutParams.also {
                    it.width = (2 * scale).toInt()
                }


                // An explicit font size from the style data, in pixels, overrides the scaled size
                // because it is set afterwards. This branch does not apply backgroundColor here,
                // though the rounding step at the end can still use it.
                viewInfo.ui_style?.fontSize?.let { fontSize ->
                    viewBinding.tvDistance.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        fontSize
                    )
                    viewBinding.tvDuration.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        fontSize
                    )
                }

                viewToStyle = viewBinding.root
            }

            "f43" -> {
                val viewBinding = LayoutDistanceInfoF43Binding.inflate(LayoutInflater.from(context))
                viewBindingF43 = viewBinding
                viewBinding.tvDistance.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.distance_info_text_size) * scale
                )
                viewBinding.tvDuration.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.distance_info_text_size) * scale
                )
                viewBinding.tvArvTime.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.distance_info_text_size) * scale
                )

                // The font size again overrides the scaled sizes, this time for all three texts. A
                // background color gives a flat fill, which the rounding step below may replace.
                viewInfo.ui_style?.let { viewStyle ->
                    viewStyle.fontSize?.let { fontSize ->
                        viewBinding.tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                        viewBinding.tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                        viewBinding.tvArvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                    }

                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, so a malformed color makes getView fail.
                    viewStyle.backgroundColor?.let {
                        viewBinding.root.setBackgroundColor(Color.parseColor(it))
                    }
                }

                viewToStyle = viewBinding.root
            }

            else -> {
                val viewBinding = LayoutDistanceInfoBinding.inflate(LayoutInflater.from(context))
                this.viewBinding = viewBinding
                viewBinding.tvDistance.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.distance_info_text_size) * scale
                )
                viewBinding.tvDuration.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.distance_info_text_size) * scale
                )
                viewBinding.tvArvTime.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.distance_info_text_size) * scale
                )

                viewInfo.ui_style?.let { viewStyle ->
                    viewStyle.fontSize?.let { fontSize ->
                        viewBinding.tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                        viewBinding.tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                        viewBinding.tvArvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                    }

                    viewStyle.backgroundColor?.let {
                        viewBinding.root.setBackgroundColor(Color.parseColor(it))
                    }
                }
                viewToStyle = viewBinding.root
            }
        }
        val viewToSetVisibility = viewToStyle

        // Reads the optional subviewArrange array from the JSON style. runCatching turns a value
        // that is not an array into null, which falls back to the default list. The elements are
        // read with getAsInt outside that guard, so each one must be a number.
        val subviewArrange = viewInfo.uiStyle?.takeIf { it.has("subviewArrange") }?.run {
            runCatching { viewInfo.uiStyle?.getAsJsonArray("subviewArrange") }.getOrNull()
        }

        // 1 = arrival time, 2 = distance, 3 = duration; all shown by default
        val itemsToShow = subviewArrange?.map(JsonElement::getAsInt) ?: listOf(1, 2, 3)
        // Only membership counts, not order. For example, [2] hides the arrival time and the
        // duration and leaves the distance.
        if (itemsToShow.contains(1).not()) {
            viewToSetVisibility.setSubviewGone(R.id.tvArvTime)
        }
        if (itemsToShow.contains(2).not()) {
            viewToSetVisibility.setSubviewGone(R.id.tvDistance)
        }
        if (itemsToShow.contains(3).not()) {
            viewToSetVisibility.setSubviewGone(R.id.tvDuration)
        }

        NaviScreenCastLayoutInflater.setTypeface(viewToStyle)


        // A corner radius takes effect only together with a background color. In that case a
        // rounded ShapeDrawable with eight equal radii replaces any flat color set above. With a
        // radius but no color, the background is left as it was.
        return viewToStyle.apply {
            viewInfo.ui_style?.let { viewStyle ->
                viewStyle.cornerRadius?.let { cornerRadius ->
                    viewStyle.backgroundColor?.let {
                        Color.parseColor(it)
                    }?.also { background ->
                        ShapeDrawable().let { shape ->
                            shape.shape = RoundRectShape(
                                FloatArray(8) { cornerRadius },
                                null,
                                null
                            )
                            shape.paint.color = background
                            viewToStyle.background = shape
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the id up under this view with findViewById, so the id is expected to exist in the
     * chosen layout.
     */
    private fun View.setSubviewGone(id: Int) {
        findViewById<View>(id).visibility = View.GONE
    }

    /**
     * Only the default layout can be hidden. It becomes INVISIBLE, keeping its space, while the
     * shared hideDistanceInfoWhenLanesShow flag is on and lane icons are present. A null or empty
     * lane list makes it visible again.
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        viewBinding?.root?.visibility =
            if (NaviScreenCastLayoutInflater.hideDistanceInfoWhenLanesShow && !naviInfo.lanesIcon.isNullOrEmpty()) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

        viewBinding?.run {
            tvDistance.text = naviInfo.pathRetainDistanceShow
            tvDuration.text = naviInfo.pathRetainTimeShow
            tvArvTime.text = naviInfo.pathArriveTimeShow
        }

        // Only distance and duration text are written for the 2_4_1 layout.
        viewBinding241?.run {
            tvDistance.text = naviInfo.pathRetainDistanceShow
            tvDuration.text = naviInfo.pathRetainTimeShow

            Calendar.getInstance().apply {
                this.add(Calendar.SECOND, naviInfo.pathRetainTime)
            }
        }

        viewBindingF43?.run {
            tvDistance.text = naviInfo.pathRetainDistanceShow
            tvDuration.text = naviInfo.pathRetainTimeShow
            tvArvTime.text = naviInfo.pathArriveTimeShow
        }
    }
}
