/*
 * Builds a turn-by-turn panel in one of two layouts and keeps it updated from NaviInfo snapshots.
 * getView picks the layout from viewInfo.style and scales text and spacing by the ratio of target
 * height to origin height. It then applies the optional style overrides and stores the inflated
 * binding in a field. onNaviInfoUpdate writes only into bindings that are set, so updates before
 * getView have no visible effect. In the default layout, the road name and turn icon sit in
 * switchers. Their change animations run or are skipped depending on step changes and on a resumed
 * flag, which lifecycle callbacks registered while the view is attached keep current.
 */
package cn.valsaro.library.screencast.view.vc

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import cn.valsaro.library.screencast.view.NaviScreenCastLayoutInflater
import cn.valsaro.library.screencast.view.R
import cn.valsaro.library.screencast.view.dp2px
import cn.valsaro.library.screencast.view.databinding.LayoutNaviInfo1Binding
import cn.valsaro.library.screencast.view.databinding.LayoutNaviInfo241Binding
import cn.valsaro.screencast.ViewInfo

private const val TAG = "TurnInfoViewController"

class TurnInfoViewController : NaviInfoViewController {
    /**
     * Step distance from the previous update; a larger value now than before counts as a new step
     * and triggers the animated road-name switch. Null until the first update.
     */
    private var preStepRetainDistance: Int? = null
    /**
     * Set only when getView inflates the default layout; while null, onNaviInfoUpdate skips all
     * switcher logic.
     */
    private var binding: LayoutNaviInfo1Binding? = null
    /**
     * Set only for the d1x, 2_4_1 and d1x_1 styles. Neither binding field is cleared, so after
     * several getView calls both may be set and both get updated.
     */
    private var binding241: LayoutNaviInfo241Binding? = null
    /**
     * False between the matching activity's pause and resume; it starts true and stays true if the
     * view's context is never that activity.
     */
    private var resumed = true
    /**
     * Latest snapshot, kept so the pause handler can redraw the switchers without waiting for the
     * next update.
     */
    private var naviInfo: NaviInfo? = null
    /**
     * Turn type from the previous update; equal consecutive types replace the icon in place
     * instead of switching.
     */
    private var preTurnType: Int? = null

    var progressCornerRadii: FloatArray? = null // 进度条四角各自的圆角半径, 每角两个值, 顺序：左上右上右下左下
    /**
     * Uniform progress corner radius; used only when progressCornerRadii is null, and ahead of the
     * ui_style cornerRadius.
     */
    var progressCorner: Float? = null

    /**
     * Start margin for the turn icon, default layout only.
     */
    var turnIvMarginStart: Int? = null
    /**
     * When set, becomes the start margin of tvDistance in the default layout.
     */
    var turnIvMarginEnd: Int? = null
    /**
     * Percent height for the turn icon in the default layout; applied only when its layout params
     * are ConstraintLayout ones.
     */
    var turnIvHeightPercent: Float? = null
    private var preTurnIconName: String? = null

    /**
     * Replaces the generated rounded background in the default layout; like the generated one, it
     * is applied only when ui_style is present.
     */
    var background: Drawable? = null
    /**
     * Used as all four progress bar margins in the default layout, again only when ui_style is
     * present.
     */
    var progressMargin = 2.dp2px() // 进度条外边距
    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        // Stored before any binding work so the pause handler always redraws with the latest data.
        this.naviInfo = naviInfo
        binding?.apply {
            tvDistanceUnit.text = naviInfo.curStepRetainDistanceUnit
            tvDistance.text = naviInfo.curStepRetainDistanceShow

            val nextRoadName = naviInfo.nextRoadName
            val curStepRetainDistance = naviInfo.curStepRetainDistance
            val retainDistance = preStepRetainDistance
            // The first update always uses setText. Later, a grown distance or a paused activity
            // also goes through setText, which moves to the other child with the in/out
            // animations. Otherwise any running animation is cancelled and the text is replaced on
            // the shown child. For example, 300 then 250 updates in place, while 250 then 900
            // switches.
            if (retainDistance != null) {
                if (curStepRetainDistance > retainDistance || !resumed) {
                    tvNextRoad.setText(nextRoadName)
                } else {
                    tvNextRoad.clearAnimation()
                    tvNextRoad.setCurrentText(nextRoadName)
                }
            } else {
                tvNextRoad.setText(nextRoadName)
            }
            // Saved after the comparison so the next update compares against this one.
            preStepRetainDistance = curStepRetainDistance

            val turnIconType = naviInfo.turnIconType
            // Same non-null type as last time: swap the drawable on the shown child without
            // animation. A changed type, or null with nothing stored, switches with animation
            // while resumed and without it while paused. If turnIconType is always null, every
            // resumed update animates.
            if (preTurnType != null && preTurnType == turnIconType) {
                setTurnImage(this, naviInfo)
            } else if (resumed) {
                ivTurn.clearAnimation()
                ivTurn.setImageDrawable(naviInfo.turnIcon)
            } else {
                setTurnImage(this, naviInfo)
            }
            preTurnType = turnIconType

            // Progress grows as the step distance falls, with max as the distance where filling
            // starts. For max 1000, distance 250 gives ratio 0.25 and progress 750. Distance 1500
            // clamps to 1 and gives 0, and a negative distance clamps to 0 and gives a full bar.
            val curStepRetainDistance2 = naviInfo.curStepRetainDistance.toFloat() / progressBar.max
            val currentProgress = (1 - minOf(1f, maxOf(curStepRetainDistance2, 0f))) * progressBar.max
            progressBar.setProgress(currentProgress.toInt(), true)
        }

        binding241?.apply {
            ivTurn.setImageDrawable(naviInfo.turnIcon)
            tvDistance.text = naviInfo.curStepRetainDistanceShow
            tvDistanceUnit.text = naviInfo.curStepRetainDistanceUnit
            // The road name is written only when it differs from the shown text; this layout has
            // no switcher, so changes are not animated.
            if (tvNextRoad.text != naviInfo.nextRoadName) {
                tvNextRoad.text = naviInfo.nextRoadName
            }

            val curStepRetainDistance2 = naviInfo.curStepRetainDistance.toFloat() / progressBar.max
            val currentProgress = (1 - minOf(1f, maxOf(curStepRetainDistance2, 0f))) * progressBar.max
            progressBar.setProgress(currentProgress.toInt(), true)
        }
    }

    // Sets the icon on the currently displayed child without triggering the switch animation
    private fun setTurnImage(binding: LayoutNaviInfo1Binding, naviInfo: NaviInfo): Result<Unit> {
        // Takes the child at displayedChild, so only the visible child changes. A failure such as
        // a non-ImageView child is caught into the returned Result, which the callers here ignore.
        return runCatching {
            (binding.ivTurn.getChildAt(binding.ivTurn.displayedChild) as ImageView).setImageDrawable(naviInfo.turnIcon)
        }
    }

    override fun getView(context: Context, viewInfo: ViewInfo): View {
        val baseWidth = viewInfo.position.width
        val baseHeight = viewInfo.position.height
        val resources = context.resources
        // Scale is target height over origin height, or 1 without an origin. An origin height of
        // 100 shown at 150 gives 1.5, so a 30 px dimension becomes 45 px. Raw ui_style font sizes
        // below are not scaled.
        val scale = viewInfo.origin?.position?.height?.let { baseHeight / it } ?: 1f

        // These three styles use the compact layout stored in binding241; every other style falls
        // through to the default layout with switchers.
        val root = if (viewInfo.style == "d1x" || viewInfo.style == "2_4_1" || viewInfo.style == "d1x_1") {
            val d1x1 = viewInfo.style == "d1x_1"
            LayoutNaviInfo241Binding.inflate(LayoutInflater.from(context)).apply {
                binding241 = this
                // d1x and d1x_1 hide the top divider; 2_4_1 keeps it at 2 px times scale,
                // truncated, so scale 1.6 gives 3.
                if (viewInfo.style == "d1x" || d1x1) {
                    topDivider.visibility = View.GONE
                } else {
                    topDivider.layoutParams = topDivider.layoutParams.apply { height = (2f * scale).toInt() }
                }

                tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.turn_info_distance_text_size_241) * scale)
                tvDistance.includeFontPadding = false
                // The start margin becomes 10 px times scale; the other margins keep their layout
                // values.
                tvDistance.layoutParams = tvDistance.layoutParams.apply {
                    (this as? ViewGroup.MarginLayoutParams)?.apply { setMargins((10 * scale).toInt(), topMargin, rightMargin, bottomMargin) }
                }
                tvDistanceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.turn_info_distance_unit_size_241) * scale)
                tvDistanceUnit.includeFontPadding = false
                // The road name uses the unit's dimension, so both texts share one size unless
                // ui_style overrides it.
                val nextRoadSize = resources.getDimensionPixelSize(R.dimen.turn_info_distance_unit_size_241) * scale
                tvNextRoad.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextRoadSize)
                // A marquee ellipsis, if the layout sets one, scrolls only while the TextView is
                // selected.
                tvNextRoad.isSelected = true
                tvNextRoad.requestFocus()
                tvNextRoad.includeFontPadding = false

                // ui_style values replace the scaled defaults and are used as raw pixels. A color
                // string that Color.parseColor rejects throws out of getView.
                viewInfo.ui_style?.let { uiStyle ->
                    uiStyle.remainDistanceFontSize?.let {
                        tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                    }
                    uiStyle.roadNameFontSize?.let {
                        tvNextRoad.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                        // roadNameFontSize sizes both the road name and the distance unit.
                        tvDistanceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                    }
                    uiStyle.textColor?.let {
                        val color = Color.parseColor(it)
                        tvDistance.setTextColor(color)
                        tvDistanceUnit.setTextColor(color)
                        tvNextRoad.setTextColor(color)
                    }
                    // This layout always gets a generated background here, ignoring the background
                    // field; the color resource applies when backgroundColor is absent.
                    root.background = GradientDrawable().apply {
                        setColor(uiStyle.backgroundColor?.let { Color.parseColor(it) } ?: ContextCompat.getColor(context, R.color.color_turn_info_bg))
                        cornerRadius = uiStyle.cornerRadius ?: 0f
                    }
                    // A positive resource value is used as is. Zero means the origin width, or the
                    // view width without an origin, as an Int; a negative value means
                    // Int.MAX_VALUE. For example, 0 with origin width 480 gives max 480, so the
                    // bar starts filling 480 distance units before the turn. Without ui_style, the
                    // layout's own max stays.
                    var progressMax = context.resources.getInteger(R.integer.turn_progress_max)
                    progressBar.max = if (progressMax <= 0) if (progressMax == 0) viewInfo.origin?.position?.width?.toInt()
                            ?: viewInfo.position.width.toInt()
                    else Int.MAX_VALUE else progressMax
                    uiStyle.progressColor?.let { progressColormStr ->
                        val mColor = Color.parseColor(progressColormStr)
                        // Radius order is progressCorner, then the ui_style cornerRadius, then 0;
                        // progressCornerRadii, when set, overrides all of them.
                        val mRadius: Float = progressCorner ?: uiStyle.cornerRadius ?: 0f
                        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(mColor, mColor)).apply {
                            progressCornerRadii?.let { cornerRadii = it }
                                    ?: run { cornerRadius = mRadius }
                        }
                        // ScaleDrawable scales only the width by the progress level, from the
                        // start edge; -1 leaves the height unscaled.
                        progressBar.progressDrawable = ScaleDrawable(gradientDrawable, Gravity.START, 1f, -1f)
                    }
                }

                // Runs after the ui_style block, so a progressGradientColor array in uiStyle
                // replaces any progressColor drawable. A missing key gives null from Gson and
                // skips this step; a bad color string throws.
                viewInfo.uiStyle?.let { uiStyle ->
                    uiStyle.getAsJsonArray("progressGradientColor")?.map { it.asString.let { color -> Color.parseColor(color) } }?.let { progressGradientColor ->
                        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, progressGradientColor.toIntArray()).apply {
                            progressCornerRadii?.let { cornerRadii = it }
                                    ?: let { cornerRadius = progressCorner ?: viewInfo.ui_style?.cornerRadius ?: 0f }
                        }
                        progressBar.progressDrawable = ScaleDrawable(gradientDrawable, Gravity.START, 1f, -1f)
                    }
                }

                // Start margin is 9 px times scale; d1x_1 also sets the icon to 80% of the
                // constrained height.
                ivTurn.updateLayoutParams {
                    if (d1x1 && this is ConstraintLayout.LayoutParams) {
                        matchConstraintPercentHeight = 0.8f
                    }
                    (this as? ViewGroup.MarginLayoutParams)?.marginStart = (9 * scale).toInt()
                }
            }.root
        } else {
            LayoutNaviInfo1Binding.inflate(LayoutInflater.from(context)).apply {
                binding = this
                tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.turn_info_distance_text_size) * scale)
                turnIvMarginEnd?.let { marginStart ->
                    tvDistance.layoutParams = tvDistance.layoutParams.apply { (this as? ViewGroup.MarginLayoutParams)?.marginStart = marginStart }
                }
                tvDistanceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.turn_info_distance_unit_size) * scale)
                // Size and color live in locals because the switcher factory below reads them when
                // it builds its children, so ui_style overrides must be applied before it.
                var nextRoadSize = 24 * scale
                var nextRoadColor = context.resources.getColor(R.color.color_turn_road_7)

                bottomLine.layoutParams = bottomLine.layoutParams.apply {
                    width = 0
                    // Height is 2 px times scale but never below 2, then rounded: scale 0.5 gives
                    // 2, and scale 1.6 gives 3.7, truncated to 3.
                    height = (2 * 1.0f.coerceAtLeast(scale) + 0.5).toInt()
                }
                bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.color_turn_info_stroke))

                viewInfo.ui_style?.let { uiStyle ->
                    uiStyle.remainDistanceFontSize?.let {
                        tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                    }
                    uiStyle.roadNameFontSize?.let {
                        tvDistanceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                        nextRoadSize = it
                    }
                    uiStyle.textColor?.let {
                        val color = Color.parseColor(it)
                        tvDistance.setTextColor(color)
                        tvDistanceUnit.setTextColor(color)
                        nextRoadColor = color
                    }
                    val rootBackground = background ?: GradientDrawable().apply {
                        cornerRadius = uiStyle.cornerRadius ?: 0f
                        val backgroundColor = uiStyle.backgroundColor
                        setColor(backgroundColor?.let { Color.parseColor(it) }
                                ?: ContextCompat.getColor(context, R.color.color_turn_info_bg))
                    }
                    root.background = rootBackground
                    progressBar.layoutParams?.let { layoutParams ->
                        (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(progressMargin, progressMargin, progressMargin, progressMargin)
                    }
                    // Same max rule as the compact layout.
                    var progressMax = context.resources.getInteger(R.integer.turn_progress_max)
                    progressBar.max = if (progressMax <= 0) if (progressMax == 0) viewInfo.origin?.position?.width?.toInt()
                            ?: viewInfo.position.width.toInt()
                    else Int.MAX_VALUE else progressMax
                    val mRadius: Float = progressCorner ?: uiStyle.cornerRadius ?: 0f
                    val mColor: Int? = uiStyle.progressColor?.let { color -> Color.parseColor(color) }
                    // Style 7_1 uses the fixed start and end color resources and ignores
                    // progressColor. Other styles need progressColor; without it, the layout's
                    // drawable stays unless the gradient array below replaces it.
                    val isQuarter = viewInfo.style == "7_1"
                    val startColor = if (isQuarter) ContextCompat.getColor(context, R.color.color_progress_start) else mColor
                    val endColor = if (isQuarter) ContextCompat.getColor(context, R.color.color_progress_end) else mColor
                    if (startColor != null && endColor != null) {
                        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)).apply {
                            progressCornerRadii?.let { cornerRadii = it }
                                    ?: let { cornerRadius = mRadius }
                        }
                        progressBar.progressDrawable = ScaleDrawable(gradientDrawable, Gravity.START, 1f, -1f)
                    }
                }

                viewInfo.uiStyle?.let { uiStyle ->
                    uiStyle.getAsJsonArray("progressGradientColor")?.map { it.asString.let { color -> Color.parseColor(color) } }?.let { progressGradientColor ->
                        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, progressGradientColor.toIntArray()).apply {
                            progressCornerRadii?.let { cornerRadii = it }
                                    ?: let { cornerRadius = progressCorner ?: viewInfo.ui_style?.cornerRadius ?: 0f }
                        }
                        progressBar.progressDrawable = ScaleDrawable(gradientDrawable, Gravity.START, 1f, -1f)
                    }
                }

                tvNextRoad.apply {
                    // A switcher's setFactory builds its children right away, so they take the
                    // size and color settled above; each child is one line, ellipsized at the end.
                    setFactory {
                        TextView(context).apply {
                            ellipsize = TextUtils.TruncateAt.END
                            setLines(1)
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, nextRoadSize)
                            setTextColor(nextRoadColor)
                        }
                    }
                    // Road name and icon share these in/out animations with a linear interpolator.
                    // setText and setImageDrawable play them; setCurrentText and setTurnImage do
                    // not.
                    inAnimation = AnimationUtils.loadAnimation(context, R.anim.navi_bottom_in).apply {
                        interpolator = LinearInterpolator()
                    }
                    outAnimation = AnimationUtils.loadAnimation(context, R.anim.navi_top_out).apply {
                        interpolator = LinearInterpolator()
                    }
                }

                ivTurn.apply {
                    setFactory { ImageView(context).apply {} }
                    inAnimation = AnimationUtils.loadAnimation(context, R.anim.navi_bottom_in).apply {
                        interpolator = LinearInterpolator()
                    }
                    outAnimation = AnimationUtils.loadAnimation(context, R.anim.navi_top_out).apply {
                        interpolator = LinearInterpolator()
                    }
                }

                turnIvMarginStart?.let { marginStart ->
                    ivTurn.layoutParams = ivTurn.layoutParams.apply { (this as? ViewGroup.MarginLayoutParams)?.marginStart = marginStart }
                }

                // Applies only when the params are ConstraintLayout ones; other params are left as
                // they are.
                turnIvHeightPercent?.let { heightPercent ->
                    ivTurn.layoutParams = ivTurn.layoutParams.apply {
                        (this as? ConstraintLayout.LayoutParams)?.apply { if (turnIvHeightPercent != null) matchConstraintPercentHeight = heightPercent }
                    }
                }
            }.root
        }.apply {
            // Uses the context the view was inflated with. Lifecycle events change resumed only
            // when the activity equals that context, so a wrapping context never matches.
            val viewContext = this.context
            val applicationContext = viewContext.applicationContext
            // Callbacks are set up only when the application context is an Application; otherwise
            // resumed stays true.
            if (applicationContext is Application) {
                Log.d("TurnInfoViewController", "getView: Application")
                val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    }

                    override fun onActivityStarted(activity: Activity) {
                    }

                    override fun onActivityResumed(activity: Activity) {
                        Log.d("TurnInfoViewController", "onActivityResumed: $activity")
                        if (activity == viewContext) {
                            resumed = true
                        }
                    }

                    // On pause, the default layout is frozen. Running animations on every child
                    // are cleared, and the shown children are made visible with the latest icon
                    // and road name. runCatching swallows any failure, and the compact layout is
                    // not touched.
                    override fun onActivityPaused(activity: Activity) {
                        Log.d("TurnInfoViewController", "onActivityPaused: $activity")
                        if (activity == viewContext) {
                            resumed = false

                            binding?.let {
                                runCatching {
                                    for (i in 0 until it.ivTurn.childCount) {
                                        it.ivTurn.getChildAt(i).clearAnimation()
                                    }

                                    for (i in 0 until it.tvNextRoad.childCount) {
                                        it.tvNextRoad.getChildAt(i).clearAnimation()
                                    }

                                    (it.ivTurn.getChildAt(it.ivTurn.displayedChild) as ImageView).apply {
                                        visibility = View.VISIBLE
                                        setImageDrawable(naviInfo?.turnIcon)
                                    }
                                    it.tvNextRoad.currentView.visibility = View.VISIBLE
                                    it.tvNextRoad.setCurrentText(naviInfo?.nextRoadName)
                                }
                            }
                        }
                    }

                    override fun onActivityStopped(activity: Activity) {
                    }

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    }

                    override fun onActivityDestroyed(activity: Activity) {
                    }
                }
                // Registration follows attachment: callbacks are added on attach and removed on
                // detach, and each later attach adds them again.
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        Log.d("TurnInfoViewController", "onViewAttachedToWindow: ")
                        applicationContext.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        Log.d("TurnInfoViewController", "onViewDetachedFromWindow: ")
                        applicationContext.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
                    }
                })
            }
        }.apply {
            // Runs on the final root of either layout, after all the view setup above.
            NaviScreenCastLayoutInflater.setTypeface(this)
        }
        // The returned view is the one the binding fields now point to, so later updates reach it.
        return root
    }
}
