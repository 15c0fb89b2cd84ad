package cn.valsaro.tools.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowInsets
import android.view.WindowManager
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Unit conversions (from the system display metrics) and screen, window and bar sizes.
 */
object DisplayUtils {

    /**
     * From this ratio of the short to the long screen side on, a screen counts as the unfolded,
     * tablet-like screen of a foldable.
     */
    private const val FOLD_TABLET_RATIO = 0.73f

    private val metrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun dp2px(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)

    @JvmStatic
    fun dp2px(dp: Int): Int = dp2px(dp.toFloat()).roundToInt()

    @JvmStatic
    fun sp2px(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)

    @JvmStatic
    fun sp2px(sp: Int): Int = sp2px(sp.toFloat()).roundToInt()

    @JvmStatic
    fun px2dp(px: Float): Float = px / metrics.density

    @JvmStatic
    fun px2dp(px: Int): Float = px2dp(px.toFloat())

    @JvmStatic
    @Suppress("DEPRECATION")
    fun px2sp(px: Float): Float = px / metrics.scaledDensity

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = getSystemDimension(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = getSystemDimension(context, "navigation_bar_height")

    private fun getSystemDimension(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Whether the activity's window shows a navigation bar now (it has a bottom or side inset for it).
     */
    @JvmStatic
    fun isNavigationBarExist(activity: Activity): Boolean {
        val insets = activity.window?.decorView?.rootWindowInsets ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bar = insets.getInsets(WindowInsets.Type.navigationBars())
            insets.isVisible(WindowInsets.Type.navigationBars()) && (bar.bottom > 0 || bar.left > 0 || bar.right > 0)
        } else {
            @Suppress("DEPRECATION")
            insets.stableInsetBottom > 0 || insets.stableInsetLeft > 0 || insets.stableInsetRight > 0
        }
    }

    private fun realMetrics(context: Context): DisplayMetrics {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            ?: return context.resources.displayMetrics
        val dm = DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(dm)
        return dm
    }

    /**
     * The whole screen, bars included.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = realMetrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = realMetrics(context).heightPixels

    /**
     * The area the app's windows get (the resources' display metrics), which can be less than the
     * screen in split-screen or on a folded device.
     */
    @JvmStatic
    fun getWindowWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getWindowHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Short screen side over long side, 0 to 1 (1 for a square screen).
     */
    @JvmStatic
    fun screenRatio(context: Context): Float {
        val dm = realMetrics(context)
        val longSide = max(dm.widthPixels, dm.heightPixels)
        if (longSide <= 0) return 0f
        return min(dm.widthPixels, dm.heightPixels).toFloat() / longSide
    }

    @JvmStatic
    fun foldType(context: Context): FoldType {
        val ratio = screenRatio(context)
        return when {
            ratio <= 0f -> FoldType.UNKNOWN
            ratio >= FOLD_TABLET_RATIO -> FoldType.FOLD_TABLET
            else -> FoldType.NORMAL
        }
    }

    /**
     * The color with its alpha multiplied by factor (0 makes it transparent, 1 keeps it).
     */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha = (Color.alpha(color) * factor).roundToInt().coerceIn(0, 255)
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Sets the brightness of the activity's window, 0 (darkest) to 1; a negative value gives it back
     * to the system setting.
     */
    @JvmStatic
    fun adjustBrightness(context: Context?, brightness: Float) {
        val window = findActivity(context)?.window ?: return
        val attributes = window.attributes
        attributes.screenBrightness = if (brightness < 0f) {
            WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            brightness.coerceAtMost(1f)
        }
        window.attributes = attributes
    }

    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx != null) {
            if (ctx is Activity) return ctx
            ctx = (ctx as? ContextWrapper)?.baseContext
        }
        return null
    }
}
