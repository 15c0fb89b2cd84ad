/*
 * Holds lenient string-to-number parsing, dp-to-pixel conversion, drawable-to-bitmap rendering,
 * manifest meta-data lookup and a night-mode check. The parsers return 0 instead of throwing, and
 * formatLong falls back on formatDouble. isNight honours a forced AppCompat default night mode
 * first and reads the context's configuration only when that mode is neither forced on nor off.
 */
package cn.valsaro.library.map

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue

import androidx.appcompat.app.AppCompatDelegate

/**
 * Read once from the system resources, so it ignores per-context overrides. With density 2.0,
 * dp2px(8f) gives 16f.
 */
val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

/**
 * 格式化长整型
 *
 * @param param
 * @return
 */
fun formatLong(param: String?): Long = param?.toLongOrNull() ?: formatDouble(param).toLong()

/**
 * 格式化Float
 *
 * @param param
 * @return
 */
fun formatFloat(param: String?): Float {
    // Null, empty and unparsable input all give 0; the exception is only printed, so callers
    // cannot tell a failure from a real zero. formatLong parses whole numbers exactly and
    // otherwise goes through Double, so it truncates ("12.9" gives 12).
    var temp = 0f
    if (!param.isNullOrEmpty()) {
        try {
            temp = param.toFloat()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
    return temp
}

/**
 * Null, empty or unparsable input gives 0.0. Because formatLong falls back here, formatLong("1e3")
 * gives 1000 and formatLong("abc") gives 0.
 */
fun formatDouble(param: String?): Double {
    var temp = 0.0
    if (!param.isNullOrEmpty()) {
        try {
            temp = param.toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
    return temp
}

/**
 * dp转像素
 *
 * @param dp
 * @return
 */
fun dp2px(dp: Float): Float
        = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)

/**
 * A BitmapDrawable that holds a bitmap returns that same bitmap object, not a copy. Any other
 * drawable is drawn into a new bitmap.
 */
fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable) {
        if (this.bitmap != null) {
            return this.bitmap
        }
    }
    val bitmap: Bitmap
    // Drawables with no positive intrinsic size, such as one reporting -1, are rendered into a 1x1
    // bitmap.
    bitmap = if (this.intrinsicWidth > 0 && this.intrinsicHeight > 0) {
        Bitmap.createBitmap(this.intrinsicWidth, this.intrinsicHeight,
                if (this.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888
                else Bitmap.Config.RGB_565)
    } else {
        Bitmap.createBitmap(1, 1,
                if (this.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888
                else Bitmap.Config.RGB_565)
    }
    val canvas = Canvas(bitmap)
    // This replaces the drawable's existing bounds with the full canvas.
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)
    return bitmap
}

/**
 * 获取Application的meta节点
 */
internal fun getMeta(context: Context): Bundle? {
    // API 33 and later need the ApplicationInfoFlags overload. Any exception is swallowed and
    // gives null, and so does an app without meta-data.
    try {
        val pm: PackageManager = context.packageManager
        val info: ApplicationInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getApplicationInfo(context.packageName,
                            PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                } else {
                    pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                }
        return info.metaData
    } catch (ignored: Exception) {}
    return null
}

/**
 * Renamed on the JVM because the Context.isNight extension compiles to the same static
 * isNight(Context) signature.
 */
@JvmName("isNightOf")
fun isNight(context: Context): Boolean = context.isNight()

internal fun Context.isNight(): Boolean {

    val nightMode = AppCompatDelegate.getDefaultNightMode()

    if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
        return true
    }
    if (nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
        return false
    }

    // Reached for any other default mode, such as follow-system or unspecified. The mask keeps
    // only the night bits.
    val currentNightMode = this.resources.configuration?.uiMode?.and(
            Configuration.UI_MODE_NIGHT_MASK)
    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
        return true
    }

    return false

}
